/*
 * Covers the emergency-number screen. withoutNumbers signs in a fresh user and waits for the toast
 * saying no numbers are set. Each test then types numbers, submits, and checks the service's
 * stored settings and what a newly opened screen loads.
 */
package com.cyrerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.VelreVex.Awesome.R;

import org.junit.Test;

public class HelpTest extends AppTestBase {

	private static String text(HelpActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Waiting for this toast makes the tests type only after the screen's first load has answered,
	 * so that load does not meet half-typed fields.
	 */
	private HelpActivity withoutNumbers(String user) {
		signIn(user, "pw");
		HelpActivity activity = open(HelpActivity.class);
		waitForToast("您尚未设置求救号码");
		return activity;
	}

	@Test
	public void numbersAreSavedAndReadBack() {
		String user = "13700030021";
		HelpActivity activity = withoutNumbers(user);
		type(activity, R.id.et_telnumber1, "13800138000");
		type(activity, R.id.et_telnumber2, "15900159000");
		click(activity, R.id.layout_submit);
		waitForToast("提交成功");
		assertEquals("13800138000", service.setting(user, "mobile1"));
		assertEquals("15900159000", service.setting(user, "mobile2"));

		// A second screen for the same signed-in user must load the saved pair into its fields,
		// which the wait for the load toast makes readable.
		HelpActivity again = open(HelpActivity.class);
		waitForToast("加载成功");
		assertEquals("13800138000", text(again, R.id.et_telnumber1));
		assertEquals("15900159000", text(again, R.id.et_telnumber2));
	}

	/** One number is enough, the second as well as the first. */
	@Test
	public void secondNumberAloneIsSaved() {
		String user = "13700030023";
		HelpActivity activity = withoutNumbers(user);
		type(activity, R.id.et_telnumber2, "15900159000");
		click(activity, R.id.layout_submit);
		waitForToast("提交成功");
		assertEquals("15900159000", service.setting(user, "mobile2"));
	}

	@Test
	public void malformedNumberIsRefused() {
		String user = "13700030022";
		HelpActivity activity = withoutNumbers(user);
		// This number differs from the accepted first number only in its second digit. The second
		// field holds a valid number, so the refusal comes from the first field alone. The asserts
		// expect that field to be cleared and mobile1 to stay unset.
		type(activity, R.id.et_telnumber1, "12800138000");
		type(activity, R.id.et_telnumber2, "15900159000");
		click(activity, R.id.layout_submit);
		assertEquals("手机号1格式不正确,请重新输入", latestToast());
		assertEquals("", text(activity, R.id.et_telnumber1));
		assertNull(service.setting(user, "mobile1"));
	}
}
