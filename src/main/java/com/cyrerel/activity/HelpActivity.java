/*
 * Lets a user view and edit up to two emergency contact numbers stored on a server under the user
 * name saved in the "User" preferences. On creation the screen sends a get request to fill its
 * fields, and tapping the submit layout checks the fields and sends a save request. Both requests
 * report back to getCallBack, which uses each request's result code to tell them apart.
 */
package com.cyrerel.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.VelreVex.Awesome.R;
import com.VelreVex.http.GetCallBack;
import com.cyrerel.http.HttpConnectService;
import com.cyrerel.util.CheckUtil;
import com.cyrerel.util.GlobalSharedPreferences;
import com.cyrerel.util.ToolsUtil;
import com.cyrerel.view.MyToast;

public class HelpActivity extends BaseActivity implements OnClickListener,
		GetCallBack {
	private EditText et_telnumber1, et_telnumber2;
	private LinearLayout layoutSubmit;
	/**
	 * Each request carries one of these codes so the shared callback can tell a load reply from a
	 * save reply, so the two values must stay different.
	 */
	private int Code_GetHelp = 1, Code_SetHelp = 2;
	private GlobalSharedPreferences sp;
	private String userName;
	private HttpConnectService hcs;
	private String number1, number2;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		setTitle("设置求救号码");
		initView();
		HttpGetHelpPhone();
	}

	private void initView() {

		et_telnumber1 = (EditText) findViewById(R.id.et_telnumber1);
		et_telnumber2 = (EditText) findViewById(R.id.et_telnumber2);
		layoutSubmit = (LinearLayout) findViewById(R.id.layout_submit);
		sp = new GlobalSharedPreferences(this, "User");
		// The request URLs are built from this value, which is empty if no user name was stored.
		userName = sp.getString("userName", "");
		layoutSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		number1 = et_telnumber1.getText().toString();
		number2 = et_telnumber2.getText().toString();
		// At least one number is required, and a filled field must pass CheckUtil.isMobile or it
		// is cleared. An empty field is allowed and is sent as an empty value.
		if ("".equals(number1) && "".equals(number2)) {
			Toast.makeText(HelpActivity.this, "请至少设置一个号码", Toast.LENGTH_SHORT)
					.show();
		} else if (!"".equals(number1) && CheckUtil.isMobile(number1) == false) {
			Toast.makeText(HelpActivity.this, "手机号1格式不正确,请重新输入",
					Toast.LENGTH_LONG).show();
			et_telnumber1.setText("");
		} else if (!"".equals(number2) && CheckUtil.isMobile(number2) == false) {
			Toast.makeText(HelpActivity.this, "手机号2格式不正确,请重新输入",
					Toast.LENGTH_LONG).show();
			et_telnumber2.setText("");
		} else {
			HttpSetHelpPhone();
			ToolsUtil.hideSoftKeyboard(this);
		}

	}

	private void HttpSetHelpPhone() {
		hcs = new HttpConnectService();
		String uri = "http://service.example/ftserviceNew.do?action=saveChildHelpMobile&username=";
		uri += userName;
		// number1 and number2 hold the values read in the last onClick, so this must run only
		// after the checks there.
		uri += "&mobile1=" + number1 + "&mobile2=" + number2;
		hcs.setUrl(uri);
		hcs.setResultCode(Code_SetHelp);
		hcs.connectGet(this, this, "正在提交...", true);

	}

	private void HttpGetHelpPhone() {

		hcs = new HttpConnectService();
		String uri = "http://service.example/ftserviceNew.do?action=getUserHelpMobile&username=";
		uri += userName;
		hcs.setUrl(uri);
		hcs.setResultCode(Code_GetHelp);
		hcs.connectGet(this, this, "正在加载", true);
	}

	@Override
	public void getCallBack(int resultCode, String result) {
		if (resultCode == Code_GetHelp) {
			if (!result.equals("0")) {
				if (result.equals("null,null")) {
					MyToast.showOkToast(HelpActivity.this, true, "您尚未设置求救号码");
				} else {
					MyToast.showOkToast(HelpActivity.this, true, "加载成功");
					// For example, "13800000000,null" becomes "13800000000,", and split drops the
					// trailing empty piece to give length 1. "null,13900000000" becomes
					// ",13900000000", which gives length 2 with an empty first field.
					String[] data = result.replace("null", "").split(",");// 未设置的号码为null
					if (data.length == 1) {
						et_telnumber1.setText(data[0]);
					} else if (data.length == 2) {
						et_telnumber1.setText(data[0]);
						et_telnumber2.setText(data[1]);
					}
				}
			} else {
				MyToast.showOkToast(HelpActivity.this, false, "加载失败");
			}

		} else if (resultCode == Code_SetHelp) {
			// Only the exact reply "1" counts as a successful save.
			if ("1".equals(result)) {
				MyToast.showOkToast(HelpActivity.this, true, "提交成功");
			} else {
				MyToast.showOkToast(HelpActivity.this, false, "提交失败");
			}
		}

	}

}
