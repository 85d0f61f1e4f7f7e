/*
 * Checks the password-reset screen against the service. Each test creates an account, requests a
 * code for it and waits for the success toast. It then submits and checks which numbers appear in
 * the service's reset log.
 */
package com.cyrerel.activity;

import static org.junit.Assert.*;

import com.VelreVex.Awesome.R;

import org.junit.Test;

public class ForgetPwdTest extends AppTestBase {

	/**
	 * This helper must run before any submit: it creates the account and requests the code that
	 * the tests later read back with smsCode.
	 */
	private ForgetPwdActivity withCode(String user) {
		service.addAccount(user, "pw");
		ForgetPwdActivity a = open(ForgetPwdActivity.class);
		type(a, R.id.et_phone, user);
		click(a, R.id.tv_code);
		waitForToast("获取成功");
		return a;
	}

	@Test
	public void codeTypedBackSendsTheReset() {
		ForgetPwdActivity a = withCode("13700010007");
		type(a, R.id.et_code, service.smsCode("13700010007"));
		click(a, R.id.layout_send);
		waitFor(a::isFinishing);
		assertTrue(service.log("reset").contains("13700010007"));
	}

	/** A code sent to one number resets no other number typed in its place. */
	@Test
	public void codeHoldsOnlyForItsNumber() {
		ForgetPwdActivity a = withCode("13700010015");
		service.addAccount("13700010016", "pw");
		type(a, R.id.et_phone, "13700010016");
		type(a, R.id.et_code, service.smsCode("13700010015"));
		// This submit pairs the second number with the first number's code, and the final asserts
		// expect it to leave no reset for the second number.
		click(a, R.id.layout_send);
		// Typing the original number back pairs the code with its own number again, and the screen
		// finishing shows this second submit went through.
		type(a, R.id.et_phone, "13700010015");
		click(a, R.id.layout_send);
		waitFor(a::isFinishing);
		assertTrue(service.log("reset").contains("13700010015"));
		assertFalse(service.log("reset").contains("13700010016"));
	}

	@Test
	public void wrongCodeIsRefused() {
		ForgetPwdActivity a = withCode("13700010008");
		type(a, R.id.et_code, "000000");
		click(a, R.id.layout_send);
		assertEquals("验证码错误", latestToast());
		assertFalse(a.isFinishing());
		assertFalse(service.log("reset").contains("13700010008"));
	}
}
