package com.cyrerel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.VelreVex.Awesome.R;
import com.VelreVex.http.GetCallBack;
import com.cyrerel.http.HttpConnectService;
import com.cyrerel.util.CheckUtil;
import com.cyrerel.util.GlobalVariables;
import com.cyrerel.util.ToolsUtil;
import com.cyrerel.view.MyToast;

/** 注册 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
		GetCallBack {

	private EditText etUserName, etCode, etPassword, etConfirmPwd;
	private TextView tvCode;
	private LinearLayout layoutRegister;
	private HttpConnectService hcs;
	private String userName, password, serverCode = "";
	private int Code_GetCode = 1, Code_Register = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setTitle("注册");
		etUserName = (EditText) findViewById(R.id.et_username);
		etCode = (EditText) findViewById(R.id.et_code);
		etPassword = (EditText) findViewById(R.id.et_password);
		etConfirmPwd = (EditText) findViewById(R.id.et_confirmpwd);
		tvCode = (TextView) findViewById(R.id.tv_code);
		layoutRegister = (LinearLayout) findViewById(R.id.layout_register);
		tvCode.setOnClickListener(this);
		layoutRegister.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		ToolsUtil.hideSoftKeyboard(this);
		userName = etUserName.getText().toString();
		if ("".equals(userName)) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
		} else if (v.getId() == R.id.tv_code) {
			if (!CheckUtil.isMobile(userName)) {
				Toast.makeText(this, "手机号码格式不正确,请重新输入", Toast.LENGTH_LONG).show();
				return;
			}
			hcs = new HttpConnectService();
			hcs.setUrl(GlobalVariables.Url_GetSms + "&mobile=" + userName
					+ "&app=ft" + "&type=phoneCode");
			hcs.setResultCode(Code_GetCode);
			hcs.connectGet(this, this, "正在获取...", true);
		} else {
			String code = etCode.getText().toString();
			password = etPassword.getText().toString();
			String confirmPwd = etConfirmPwd.getText().toString();
			if ("".equals(code)) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
			} else if ("".equals(password)) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
			} else if ("".equals(confirmPwd)) {
				Toast.makeText(this, "请确认密码", Toast.LENGTH_LONG).show();
			} else if (!code.equals(serverCode)) {
				Toast.makeText(this, "验证码错误", Toast.LENGTH_LONG).show();
			} else if (!password.equals(confirmPwd)) {
				Toast.makeText(this, "密码确认错误，请重新确认", Toast.LENGTH_LONG).show();
			} else {
				hcs = new HttpConnectService();
				hcs.setUrl(GlobalVariables.Url_Register + "&id=" + userName
						+ "&pass=" + ToolsUtil.EncryPassword(password)
						+ "&v=" + ToolsUtil.CalcV(userName) + "&code=" + code);
				hcs.setResultCode(Code_Register);
				hcs.connectGet(this, this, "正在注册...", true);
			}
		}
	}

	@Override
	public void getCallBack(int resultCode, String result) {
		if (resultCode == Code_GetCode) {
			if (result.matches("\\d+")) {
				serverCode = result;
				MyToast.showOkToast(this, true, "获取成功");
			} else {
				MyToast.showOkToast(this, false, "获取失败");
			}
		} else if (resultCode == Code_Register) {
			if ("1".equals(result)) {
				MyToast.showOkToast(this, true, "注册成功");
				finish();
			} else if ("0".equals(result)) {
				MyToast.showOkToast(this, false, "该手机号已注册");
			} else {
				MyToast.showOkToast(this, false, "注册失败");
			}
		}
	}
}
