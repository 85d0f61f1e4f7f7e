/*
 * Handles sign-in. If a user name is already stored in the "User" preferences, it goes straight to
 * HomeActivity; otherwise it shows the form. The login button checks the fields and the network,
 * then sends a GET whose reply is split into loginInfoMap. Nested checks on id, pw, version and
 * mac decide whether the credentials and VIP status are saved and HomeActivity opens. The other
 * two links open the password-reset and registration screens.
 */
package com.cyrerel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.VelreVex.Awesome.R;
import com.VelreVex.http.GetCallBack;
import com.cyrerel.http.HttpConnectService;
import com.cyrerel.util.GlobalSharedPreferences;
import com.cyrerel.util.ToolsUtil;
import com.cyrerel.view.MyToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class LoginActivity extends Activity implements OnClickListener,
		GetCallBack {

	private EditText etUserName, etpassword;
	private LinearLayout layoutLogin;
	private TextView tvFrogetPwd, tvRegister;
	/**
	 * Read from preferences in onCreate, then overwritten from the fields on each login click, and
	 * later saved.
	 */
	private String userName, password;
	private HttpConnectService hcs;
	private GlobalSharedPreferences sp;
	/**
	 * Filled from the login reply by key; saveToSharedPreferences and the checks in getCallBack
	 * read it.
	 */
	private Map<String, String> loginInfoMap = new HashMap<String, String>();
	/**
	 * Becomes true only when IsVipTime finds that enddate is after date.
	 */
	private boolean vip = false;// 是否是Vip会员

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = new GlobalSharedPreferences(this, "User");
		userName = sp.getString("userName", "");
		// An empty stored name means there is no saved login.
		if ("".equals(userName)) {
			setContentView(R.layout.activity_login);
			initView();
		} else {
			Intent intent = new Intent(LoginActivity.this,
					HomeActivity.class);
			startActivity(intent);
			// Finishing here keeps Back from returning to the login screen.
			finish();
		}
	}

	private void initView() {
		etUserName = (EditText) findViewById(R.id.et_username);
		etpassword = (EditText) findViewById(R.id.et_password);
		layoutLogin = (LinearLayout) findViewById(R.id.layout_login);
		tvFrogetPwd = (TextView) findViewById(R.id.tv_frogetpwd);
		tvRegister = (TextView) findViewById(R.id.tv_register);
		layoutLogin.setOnClickListener(this);
		tvFrogetPwd.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_login:
			ToolsUtil.hideSoftKeyboard(this);
			userName = etUserName.getText().toString();
			password = etpassword.getText().toString();
			// The checks run in order (name, then password, then network), and the first one that
			// fails shows its toast.
			if ("".equals(userName)) {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
			} else if ("".equals(password)) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
			} else if (!ToolsUtil.isNetworkAvailable(this)) {
				Toast.makeText(this, "网络不可用，请检查网路连接", Toast.LENGTH_LONG).show();
			} else {
				httpLogin();
			}
			break;

		case R.id.tv_frogetpwd:
			Intent intent = new Intent(LoginActivity.this,
					ForgetPwdActivity.class);
			startActivity(intent);
			break;

		case R.id.tv_register:
			Intent intent1 = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	// 登录
	private void httpLogin() {
		hcs = new HttpConnectService();
		// The password goes through ToolsUtil.EncryPassword, v is derived from userName by
		// ToolsUtil.CalcV, and mac and time are sent as fixed values.
		String uri = "http://server.example/ftservice.do?"
				+ "service=VipUser" + "&action=login" + "&id=" + userName
				+ "&mac=m" + "&pass=" + ToolsUtil.EncryPassword(password)
				+ "&v=" + ToolsUtil.CalcV(userName) + "&time=999999999";
		hcs.setUrl(uri);
		// No result code is set, and getCallBack does not look at resultCode.
		hcs.connectGet(this, this, "正在登录...", true);
	}

	@Override
	public void getCallBack(int resultCode, String result) {
		// The literal body "null" is treated the same as an empty reply.
		if (result.length() > 0 && !"null".equals(result)) {
			// The reply is expected as brace-wrapped segments. For example,
			// "{id=1}{pw=1}{version=3}" has its outer braces stripped and is split on "}{" into
			// "id=1", "pw=1" and "version=3".
			String[] arr = result.substring(1, result.length() - 1).split(
					"\\}\\{");
			for (String string : arr) {
				if (string.startsWith("id=")) {
					loginInfoMap
							.put("id", string.substring("id=".length(),
									string.length()));
				} else if (string.startsWith("startdate=")) {
					loginInfoMap.put("startdate", string.substring(
							"startdate=".length(), string.length()));
				} else if (string.startsWith("enddate=")) {
					loginInfoMap.put("enddate",
							string.substring("enddate=".length(),
									string.length()));
				} else if (string.startsWith("date=")) {
					loginInfoMap.put("date",
							string.substring("date=".length(), string.length()));
				} else if (string.startsWith("pw=")) {
					loginInfoMap.put("pw",
							string.substring("pw=".length(), string.length()));
				} else if (string.startsWith("mac=")) {
					loginInfoMap.put("mac",
							string.substring("mac=".length(), string.length()));
				} else if (string.startsWith("version=")) {
					loginInfoMap.put("version",
							string.substring("version=".length(),
									string.length()));
				}
			}
			// The checks apply in order: id must be "1", pw must be "1", version must be one of 1,
			// 3, 5, 6 or 7, and mac must be 0, 1 or 2.
			if (loginInfoMap.get("id").equals("1")) {
				if (loginInfoMap.get("pw").equals("1")) {
					if (loginInfoMap.get("version").equals("1")
							|| loginInfoMap.get("version").equals("3")
							|| loginInfoMap.get("version").equals("6")
							|| loginInfoMap.get("version").equals("5")
							|| loginInfoMap.get("version").equals("7")) {
						if (loginInfoMap.get("mac").equals("0")
								|| loginInfoMap.get("mac").equals("1")
								|| loginInfoMap.get("mac").equals("2")) {
							// Equal dates give a diff of 0, which leaves vip false while login
							// still continues.
							if (IsVipTime(loginInfoMap.get("date"),
									loginInfoMap.get("enddate"))) {
								vip = true;
							}
							// Credentials are saved before HomeActivity starts, so the next launch
							// of this activity skips the form.
							saveToSharedPreferences();
							Intent intent = new Intent(LoginActivity.this,
									HomeActivity.class);
							startActivity(intent);
							finish();
						}
					} else {
						MyToast.showOkToast(this, false, "对不起,该帐号不是家庭版本!");
					}
				} else {
					MyToast.showOkToast(this, false, "密码错误");
				}
			} else {
				MyToast.showOkToast(this, false, "帐号错误");
			}
		} else {
			Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private boolean IsVipTime(String dateStr, String endTime) {
		boolean result = false;
		// A null end date gives false, and a parse failure of either date is caught and also gives
		// false.
		if (endTime != null) {
			try {
				long diff;
				// Both dates must use the yyyy-MM-dd pattern.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date endDate = sdf.parse(endTime);
				Date ldate = sdf.parse(dateStr);
				diff = endDate.getTime() - ldate.getTime();
				if (diff > 0) {
					result = true;
				}
			} catch (Exception e) {
			}
		}
		return result;
	}
	
	private void saveToSharedPreferences() {
		sp.editOpen();
		sp.putString("userName", userName);
		sp.putString("password", password);
		// This stores the period as start and end joined by "-"; a missing key appears as the text
		// "null".
		sp.putString("vipTime", loginInfoMap.get("startdate") + "-" + loginInfoMap.get("enddate"));
		sp.putBoolean("isVip", vip);
		sp.editClose();
	}
}
