/*
 * Drives the feedback screen with one helper that fills the text and number and taps send. A valid
 * number must reach the service's feedback log and leave both fields empty. A malformed number
 * must bring a format toast and no log entry.
 */
package com.cyrerel.activity;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.VelreVex.Awesome.R;

import org.junit.Test;

public class FeedbackTest extends AppTestBase {

	private FeedbackActivity send(String content, String number) {
		FeedbackActivity a = open(FeedbackActivity.class);
		type(a, R.id.et_feedback, content);
		type(a, R.id.et_phonenumber, number);
		click(a, R.id.layout_send);
		return a;
	}

	@Test
	public void feedbackIsKeptAndFieldsCleared() {
		FeedbackActivity a = send("很好用, 谢谢", "13700010011");
		waitForToast("反馈成功");
		assertTrue(service.log("feedback").contains("content=很好用, 谢谢 phone=13700010011"));
		assertEquals("", ((TextView) a.findViewById(R.id.et_feedback)).getText().toString());
		assertEquals("", ((TextView) a.findViewById(R.id.et_phonenumber)).getText().toString());
	}

	@Test
	public void malformedNumberIsRefused() {
		// This number differs from the accepted one only in its second digit. The content is
		// unique, so any log entry that matches it could come only from this send.
		send("GoodApp12", "12700010012");
		assertEquals("手机号码格式不正确,请重新输入", latestToast());
		assertTrue(service.log("feedback").stream().noneMatch(e -> e.contains("GoodApp12")));
	}
}
