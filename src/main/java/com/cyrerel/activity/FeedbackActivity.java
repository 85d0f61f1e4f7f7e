/*
 * Collects feedback text and a mobile number, checks both when send is tapped, and submits them as
 * an HTTP GET through HttpConnectService; the server reply comes back to getCallBack, where "501"
 * counts as success and clears both fields.
 */
package com.cyrerel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.VelreVex.Awesome.R;
import com.VelreVex.http.GetCallBack;
import com.cyrerel.http.HttpConnectService;
import com.cyrerel.util.CheckUtil;
import com.cyrerel.view.MyToast;

import java.net.URLEncoder;

/** 意见反馈 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener,
		GetCallBack {
	private LinearLayout layoutSend;
	private EditText etFeedback, etPhoneNumber;
	private HttpConnectService hcs;
	private String content, number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setTitle("意见反馈");
		initView();
	}

	private void initView() {
		etFeedback = (EditText) findViewById(R.id.et_feedback);
		etPhoneNumber = (EditText) findViewById(R.id.et_phonenumber);
		layoutSend = (LinearLayout) findViewById(R.id.layout_send);
		layoutSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Checks run in order: empty content, empty number, then the number format via
		// CheckUtil.isMobile; the first failure shows a toast and stops.
		content = etFeedback.getText().toString();
		number = etPhoneNumber.getText().toString();
		if ("".equals(content)) {
			Toast.makeText(FeedbackActivity.this, "请输入你的反馈意见",
					Toast.LENGTH_LONG).show();
			return;
		} else if ("".equals(number)) {
			Toast.makeText(FeedbackActivity.this, "请输入你的手机号码",
					Toast.LENGTH_LONG).show();
			return;
		} else if (!CheckUtil.isMobile(number)) {
			Toast.makeText(FeedbackActivity.this, "手机号码格式不正确,请重新输入",
					Toast.LENGTH_LONG).show();
			return;
		}
		postComment();
	}

	private void postComment() {
		try {
			hcs = new HttpConnectService();
			// Only the free text is URL-encoded as UTF-8; the phone number is sent as typed once
			// it has passed isMobile.
			String url = "http://feedback.example/add.do?&content="
					+ URLEncoder.encode(content, "utf-8") + "&phone=" + number
					+ "&product=health-Android";
			hcs.setUrl(url);
			hcs.connectGet(FeedbackActivity.this, this, "正在发送...", true);
		} catch (Exception e) {
			// If encoding fails, no request is sent and the user sees no message.
			e.printStackTrace();
		}
	}

	@Override
	public void getCallBack(int resultCode, String result) {
		// resultCode is not checked because this activity makes just one kind of request.
		if ("501".equals(result)) {
			MyToast.showOkToast(FeedbackActivity.this, true, "反馈成功");
			etFeedback.setText("");
			etPhoneNumber.setText("");
		} else {
			MyToast.showOkToast(FeedbackActivity.this, false, "反馈失败");
		}
	}
}
