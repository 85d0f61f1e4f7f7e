package com.cyrerel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.VelreVex.Awesome.R;
import com.cyrerel.util.ActivityManager;
import com.cyrerel.util.GlobalSharedPreferences;

/** 设置: 修改密码, 意见反馈, 退出登录 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		setTitle("设置");
		findViewById(R.id.tv_changepwd).setOnClickListener(this);
		findViewById(R.id.tv_feedback).setOnClickListener(this);
		findViewById(R.id.layout_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_changepwd:
			startActivity(new Intent(this, ChangePwdActivity.class));
			break;
		case R.id.tv_feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.layout_logout:
			GlobalSharedPreferences sp = new GlobalSharedPreferences(this, "User");
			sp.editOpen();
			sp.putString("userName", "");
			sp.putString("password", "");
			sp.editClose();
			ActivityManager.finishAll();
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		}
	}
}
