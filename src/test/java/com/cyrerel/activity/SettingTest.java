/*
 * Reaches the settings screen from home's settings icon and checks its entries. They must start
 * the password-change and feedback screens, and logout must start login and finish home. The home
 * field keeps that first screen so that the logout test can check it.
 */
package com.cyrerel.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.VelreVex.Awesome.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingTest extends AppTestBase {
	private HomeActivity home;

	/**
	 * Asserts the started intent first, then builds the settings screen from that same intent, so
	 * it runs with whatever home passed it.
	 */
	private SettingActivity fromHome(String user) {
		signIn(user, "pw");
		home = open(HomeActivity.class);
		click(home, R.id.iv_setting);
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(SettingActivity.class, i).setup().get();
	}

	private static String clicked(Activity a, int id) {
		click(a, id);
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void entriesOpenTheirScreens() {
		SettingActivity s = fromHome("13700010013");
		assertEquals(ChangePwdActivity.class.getName(), clicked(s, R.id.tv_changepwd));
		assertEquals(FeedbackActivity.class.getName(), clicked(s, R.id.tv_feedback));
	}

	@Test
	public void logoutReturnsToLoginForGood() {
		SettingActivity s = fromHome("13700010014");
		assertEquals(LoginActivity.class.getName(), clicked(s, R.id.layout_logout));
		assertTrue(home.isFinishing());
		LoginActivity login = open(LoginActivity.class);
		// A fresh login screen must show its form and start nothing. LaunchTest shows that a saved
		// user name would send it straight to home, so logout must leave no such name.
		assertTrue(login.findViewById(R.id.layout_login).isShown());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
