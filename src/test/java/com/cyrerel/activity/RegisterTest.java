/*
 * Tests registration. withCode opens the form, types a number and requests its code. submit fills
 * in that code and a matching password pair, then taps register. A correct code must give an
 * account that can log in, while a wrong code or another number's code must leave the form open.
 */
package com.cyrerel.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.VelreVex.Awesome.R;

import org.junit.Test;

public class RegisterTest extends AppTestBase {

	/**
	 * Waits for the code toast, so smsCode holds a code for this number before submit reads it.
	 */
	private RegisterActivity withCode(String user) {
		RegisterActivity a = open(RegisterActivity.class);
		type(a, R.id.et_username, user);
		click(a, R.id.tv_code);
		waitForToast("获取成功");
		return a;
	}

	private void submit(RegisterActivity a, String code) {
		type(a, R.id.et_code, code);
		type(a, R.id.et_password, "pw5");
		type(a, R.id.et_confirmpwd, "pw5");
		click(a, R.id.layout_register);
	}

	@Test
	public void registeredAccountCanLogIn() {
		RegisterActivity a = withCode("13700010005");
		submit(a, service.smsCode("13700010005"));
		waitForToast("注册成功");
		assertTrue(a.isFinishing());
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_username, "13700010005");
		type(login, R.id.et_password, "pw5");
		click(login, R.id.layout_login);
		waitFor(login::isFinishing);
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	/** A code sent to one number registers no other number typed in its place. */
	@Test
	public void codeHoldsOnlyForItsNumber() {
		RegisterActivity a = withCode("13700010017");
		// The number is changed after the code was requested, so the code typed next belongs to a
		// different number.
		type(a, R.id.et_username, "13700010018");
		submit(a, service.smsCode("13700010017"));
		waitForToast("注册失败");
		assertFalse(a.isFinishing());
	}

	@Test
	public void wrongCodeIsRefused() {
		RegisterActivity a = withCode("13700010006");
		submit(a, "000000");
		// The toast is read right after the click with no wait, so the wrong code must be refused
		// during the click itself.
		assertEquals("验证码错误", latestToast());
		assertFalse(a.isFinishing());
	}
}
