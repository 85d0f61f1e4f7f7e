package com.cyrerel.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.VelreVex.Awesome.R;

import org.junit.Test;

public class ChangePwdTest extends AppTestBase {

	private ChangePwdActivity change(String user, String confirm) {
		signIn(user, "old9");
		ChangePwdActivity a = open(ChangePwdActivity.class);
		type(a, R.id.et_old_password, "old9");
		type(a, R.id.et_new_password, "new 9");
		type(a, R.id.et_confirmpwd, confirm);
		click(a, R.id.layout_changepwd);
		return a;
	}

	private static void login(LoginActivity a, String user, String password) {
		type(a, R.id.et_username, user);
		type(a, R.id.et_password, password);
		click(a, R.id.layout_login);
	}

	@Test
	public void onlyTheNewPasswordLogsIn() {
		ChangePwdActivity a = change("13700010009", "new 9");
		waitForToast("修改成功");
		assertTrue(a.isFinishing());
		click(open(SettingActivity.class), R.id.layout_logout);
		LoginActivity login = open(LoginActivity.class);
		login(login, "13700010009", "old9");
		waitForToast("密码错误");
		login(login, "13700010009", "new 9");
		waitFor(login::isFinishing);
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void differingConfirmationIsRefused() {
		ChangePwdActivity a = change("13700010010", "other");
		assertEquals("密码确认错误，请重新确认", latestToast());
		assertFalse(a.isFinishing());
	}
}
