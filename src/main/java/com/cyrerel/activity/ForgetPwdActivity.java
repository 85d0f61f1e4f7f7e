/*
 * Runs a two-step password reset by SMS. Tapping the code button requests a verification code for
 * the entered number and starts a 60-second countdown on that button. Tapping send checks the
 * typed code against the one the server returned, then asks the server to reset the password. Both
 * requests go through HttpConnectService and come back to getCallBack, told apart by Code_GetCode
 * and Code_GetPwd.
 */
package com.cyrerel.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.VelreVex.Awesome.R;
import com.VelreVex.http.GetCallBack;
import com.cyrerel.http.HttpConnectService;
import com.cyrerel.util.CheckUtil;
import com.cyrerel.util.ToolsUtil;
import com.cyrerel.view.MyToast;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener,
		GetCallBack {

	private TextView tvCode;
	private LinearLayout layoutSend;
	private EditText etPhone, etCode;
	private HttpConnectService hcs;
	/**
	 * serverCode starts empty, so send fails with the code-error toast until a code reply has
	 * arrived.
	 */
	private String phoneNumber, clientCode,serverCode="";
	private MyCountDownTimer timeCount;
	private int Code_GetCode = 1, Code_GetPwd = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		setTitle("找回密码");
		initView();
	}

	private void initView() {
		etPhone = (EditText) findViewById(R.id.et_phone);
		etCode = (EditText) findViewById(R.id.et_code);

		tvCode = (TextView) findViewById(R.id.tv_code);
		layoutSend = (LinearLayout) findViewById(R.id.layout_send);

		tvCode.setOnClickListener(this);
		layoutSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		ToolsUtil.hideSoftKeyboard(ForgetPwdActivity.this);
		switch (v.getId()) {
		case R.id.layout_send:
			phoneNumber = etPhone.getText().toString();
			clientCode = etCode.getText().toString();
			if ("".equals(phoneNumber)) {
				Toast.makeText(ForgetPwdActivity.this, "请输入手机号码",
						Toast.LENGTH_LONG).show();
				return;
			}else if ("".equals(clientCode)) {
				Toast.makeText(ForgetPwdActivity.this, "请输入验证码",
						Toast.LENGTH_LONG).show();
				return;
			}else if("".equals(serverCode) || !clientCode.equals(serverCode)){
				Toast.makeText(ForgetPwdActivity.this, "验证码错误",
						Toast.LENGTH_LONG).show();
				return;
			}
			httpGetPwd();
			break;
		case R.id.tv_code:
			phoneNumber = etPhone.getText().toString();
			if ("".equals(phoneNumber)) {
				Toast.makeText(ForgetPwdActivity.this, "请输入手机号码",
						Toast.LENGTH_LONG).show();
				return;
			} else if (!CheckUtil.isMobile(phoneNumber)) {
				Toast.makeText(ForgetPwdActivity.this, "手机号码格式不正确,请重新输入",
						Toast.LENGTH_LONG).show();
				return;
			}
			// The countdown starts as soon as the request is sent, whatever its outcome.
			httpGetCode();
			// Runs 60000 ms in 1000 ms ticks; the button shows the seconds left and stays
			// unclickable until onFinish.
			timeCount = new MyCountDownTimer(60000, 1000);
			timeCount.start();
			break;
		}
	}

	private void httpGetCode() {
		hcs = new HttpConnectService();
		String url = "http://api.service.example/sms?" + "&mobile="
				+ phoneNumber + "&app=ft" + "&type=phoneCode";
		hcs.setUrl(url);
		hcs.setResultCode(Code_GetCode);
		hcs.connectGet(ForgetPwdActivity.this, this, "正在获取...", true);
	}

	private void httpGetPwd() {
		hcs = new HttpConnectService();
		String url = "http://api.service.example/sms?" + "&mobile="
				+ phoneNumber + "&app=ft" + "&type=resetSecret" + "&code=" + clientCode;
		hcs.setUrl(url);
		hcs.setResultCode(Code_GetPwd);
		hcs.connectGet(ForgetPwdActivity.this, this, "", true);
	}

	@Override
	public void getCallBack(int resultCode, String result) {
		int count;
		if (resultCode == Code_GetCode) {
			// A reply that parses to a positive integer is kept as the code itself, e.g. "4821";
			// zero or a negative is ignored without a message.
			count = Integer.parseInt(result);
			if (count > 0) {
				serverCode = result;
				MyToast.showOkToast(ForgetPwdActivity.this, true, "获取成功");
			}
		} else if (resultCode == Code_GetPwd){
			count = Integer.parseInt(result);
			// A positive reply counts as success and closes the activity.
			if (count > 0) {
				MyToast.showOkToast(ForgetPwdActivity.this, true, "获取成功");
				finish();
			}
		}
	}

	private class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tvCode.setClickable(true);
			tvCode.setText("获取验证码");
			tvCode.setBackgroundResource(R.drawable.code_bg);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tvCode.setClickable(false);
			// The seconds shown are truncated, e.g. 59400 ms left displays "59".
			tvCode.setText(millisUntilFinished / 1000 + "");
			tvCode.setBackgroundResource(R.drawable.coding_bg);
		}

	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from touching the views after the activity is gone.
		if (timeCount != null)
			timeCount.cancel();
		super.onDestroy();
	}
}
