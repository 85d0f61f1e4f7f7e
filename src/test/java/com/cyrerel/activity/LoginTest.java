/*
 * Drives the login form with one helper that types a name and password and taps login. The right
 * password must open home and store the user with isVip false. A wrong password and an unknown
 * number must each bring their own toast. Empty fields must be refused before anything is sent.
 */
package com.cyrerel.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.VelreVex.Awesome.R;
import com.cyrerel.util.GlobalSharedPreferences;

import org.junit.Test;

public class LoginTest extends AppTestBase {

	private LoginActivity login(String user, String password) {
		LoginActivity a = open(LoginActivity.class);
		type(a, R.id.et_username, user);
		type(a, R.id.et_password, password);
		click(a, R.id.layout_login);
		return a;
	}

	@Test
	public void rightPasswordOpensHomeAsUnpaidUser() {
		service.addAccount("13700010001", "pw1");
		LoginActivity a = login("13700010001", "pw1");
		waitFor(a::isFinishing);
		assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Reads the same "User" preferences file. The default for isVip is true, so only a stored
		// false passes.
		GlobalSharedPreferences sp = new GlobalSharedPreferences(app(), "User");
		assertEquals("13700010001", sp.getString("userName", ""));
		assertFalse(sp.getBoolean("isVip", true));
	}

	@Test
	public void wrongPasswordAndUnknownAccountAreNamed() {
		service.addAccount("13700010002", "pw2");
		login("13700010002", "bad");
		waitForToast("密码错误");
		// Reuses pw2 with a number that has no account, so only the unknown-account toast should
		// follow.
		LoginActivity a = login("13700010003", "pw2");
		waitForToast("帐号错误");
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** The last, wrong-password request flushes whatever the refused clicks might have sent. */
	@Test
	public void emptyFieldIsRefusedBeforeAnyRequest() {
		// This account's password is empty, so the empty-password refusal must come from the
		// screen itself and not from the service.
		service.addAccount("13700010004", "");
		LoginActivity a = login("", "");
		assertEquals("请输入手机号码", latestToast());
		type(a, R.id.et_username, "13700010004");
		click(a, R.id.layout_login);
		assertEquals("请输入密码", latestToast());
		type(a, R.id.et_password, "x");
		click(a, R.id.layout_login);
		waitForToast("密码错误");
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
