/*
 * Lets the user change the password. Tapping the change area checks the three fields, then sends
 * the old and new passwords with the stored user name to the server. On a success reply it saves
 * the new password in the "User" preferences and closes. The user name is read once in initView
 * and reused by the request.
 */
package com.cyrerel.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.VelreVex.Awesome.R;
import com.VelreVex.http.GetCallBack;
import com.cyrerel.http.HttpConnectService;
import com.cyrerel.util.GlobalSharedPreferences;
import com.cyrerel.util.ToolsUtil;
import com.cyrerel.view.MyToast;

public class ChangePwdActivity extends BaseActivity implements
		View.OnClickListener, GetCallBack {
	private EditText etOldPwd, etNewPwd, etConfirmPwd;
	private LinearLayout layout_change;
	private String newPwd, oldPwd, confirmPwd;
	private HttpConnectService hcs;
	private GlobalSharedPreferences sp;
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		setTitle("修改密码");
		initView();
	}

	private void initView() {

		etOldPwd = (EditText) findViewById(R.id.et_old_password);
		etNewPwd = (EditText) findViewById(R.id.et_new_password);
		etConfirmPwd = (EditText) findViewById(R.id.et_confirmpwd);
		layout_change = (LinearLayout) findViewById(R.id.layout_changepwd);
		sp = new GlobalSharedPreferences(this, "User");
		// Empty when no user name was saved, and in that case the request is sent with an empty
		// id.
		userName = sp.getString("userName", "");
		layout_change.setOnClickListener(this);

	}

	public void onClick(View arg0) {
		oldPwd = etOldPwd.getText().toString();
		newPwd = etNewPwd.getText().toString();
		confirmPwd = etConfirmPwd.getText().toString();

		// Checks run in this order and only the first failing one is shown; for example, an empty
		// old field is reported even if the new fields also differ.
		if ("".equals(oldPwd)) {

			Toast.makeText(this, "请输入旧密码", Toast.LENGTH_SHORT).show();
		} else if ("".equals(newPwd)) {
			Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();

		} else if ("".equals(confirmPwd)) {
			Toast.makeText(this, "请确认密码", Toast.LENGTH_SHORT).show();
		} else if (!newPwd.equals(confirmPwd)) {
			Toast.makeText(this, "密码确认错误，请重新确认", Toast.LENGTH_SHORT).show();

		} else {
			HttpResetPw();
			ToolsUtil.hideSoftKeyboard(this);
		}

	}

	private void HttpResetPw() {
		hcs = new HttpConnectService();
		// Old and new passwords go through ToolsUtil.EncryPassword, the new one is also sent
		// URI-encoded as pwd, and v is derived from the user name by ToolsUtil.CalcV.
		String uri = "http://vip.service.example/ftservice.do?service=PwdLog&action=chPwd&oPwd="
				+ ToolsUtil.EncryPassword(oldPwd)
				+ "&epwd="
				+ ToolsUtil.EncryPassword(newPwd)
				+ "&pwd="
				+ Uri.encode(newPwd)
				+ "&id="
				+ userName
				+ "&v="
				+ ToolsUtil.CalcV(userName);
		hcs.setUrl(uri);
		hcs.connectGet(this, this, "正在修改...", true);

	}

	public void getCallBack(int resultCode, String result) {

		// Only this exact reply counts as success; any other text shows the failure toast and
		// leaves the screen open with nothing saved.
		if ("{pwd=1}".equals(result)) {
			MyToast.showOkToast(this, true, "修改成功");
			sp.editOpen();
			sp.putString("password", newPwd);
			sp.editClose();
			finish();
		} else {
			MyToast.showOkToast(this, false, "修改失败");
		}
	}

}
