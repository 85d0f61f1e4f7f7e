/*
 * Checks how the app starts. The package's launcher intent must resolve to LoginActivity, and a
 * new user must see its login form. After a sign-in, the login screen must start HomeActivity and
 * finish at once.
 */
package com.cyrerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.VelreVex.Awesome.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestBase {

	/**
	 * Asserts that the manifest declares a launcher entry, because getLaunchIntentForPackage
	 * returns null without one.
	 */
	private Intent launcherIntent() throws Exception {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		assertNotNull(intent);
		return intent;
	}

	@Test
	public void launcherOpensTheLoginScreen() throws Exception {
		Intent intent = launcherIntent();
		ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
		// The class comes from the resolved manifest entry. If it is any class other than
		// LoginActivity, assigning the built activity to login throws ClassCastException.
		Class<?> cls = Class.forName(info.activityInfo.name);
		LoginActivity login = Robolectric.buildActivity((Class<LoginActivity>) cls, intent).setup().get();
		assertNotNull(login.findViewById(R.id.layout_login));
		assertTrue(login.findViewById(R.id.tv_register).isShown());
	}

	@Test
	public void savedUserNameGoesStraightToHome() throws Exception {
		// signIn leaves a saved user name, and with it the login screen is expected to skip its
		// form.
		signIn("13900000001", "pw1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcherIntent()).setup().get();
		assertEquals(HomeActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}
}
