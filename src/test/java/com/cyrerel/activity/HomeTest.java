/*
 * Tests the home screen against the service and the PC relay. Helpers read the app's "User"
 * preferences, wait for the PC online label to leave its loading text, click a grid feature by
 * position and read the next started activity. The tests cover install and daily-activity reports
 * in SoftLog and the update dialog that enqueues an APK download. They also cover the membership
 * check on features and the PC online state that decides whether surf settings open.
 */
package com.cyrerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.VelreVex.Awesome.R;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

public class HomeTest extends AppTestBase {

	private static SharedPreferences prefs() {
		return app().getSharedPreferences("User", Context.MODE_PRIVATE);
	}

	private static void waitOnline(HomeActivity home) {
		// The tests treat any label text that starts with 正在 as still loading, so this returns
		// once an online or offline text is shown.
		waitFor(() -> !online(home).startsWith("正在"));
	}

	private static String online(HomeActivity home) {
		return ((TextView) home.findViewById(R.id.tv_online)).getText().toString();
	}

	private static void clickFeature(HomeActivity home, int position) {
		// The features sit in a GridView on the ViewPager's first page, and positions count from
		// 0. The tests below expect 0 to open ChildLocationActivity and 1 to open
		// SurfSettingActivity.
		GridView grid = (GridView) ((ViewPager) home.findViewById(R.id.viewpager)).getChildAt(0)
				.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	private static String started(HomeActivity home) {
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	private void paidUser(String user) {
		signIn(user, "pw");
		// Moves the account's paid-until date 30 days past today. The tests call it before opening
		// home.
		service.setPaidUntil(user, LocalDate.now().plusDays(30).toString());
	}

	private List<String> reports(String user) {
		// Keeps only SoftLog entries that end with " id=<user>", so reports for other users in the
		// same log are left out.
		return service.log("SoftLog").stream().filter(e -> e.endsWith(" id=" + user)).collect(Collectors.toList());
	}

	@Test
	public void installReportedOnceAndActiveOncePerDay() {
		signIn("13700020001", "pw");
		waitOnline(open(HomeActivity.class));
		// Waits until both preference flags are written before it reads the log, so both report
		// requests have had time to arrive.
		waitFor(() -> prefs().getBoolean("Install", false) && prefs().getInt("Active_day", 0) > 0);
		assertEquals(List.of("act=I id=13700020001", "act=A id=13700020001"), reports("13700020001"));
		waitOnline(open(HomeActivity.class));
		assertEquals(2, reports("13700020001").size());
	}

	@Test
	public void newerVersionOffersApkDownload() {
		signIn("13700020002", "pw");
		service.setVersion("9.9");
		try {
			HomeActivity home = open(HomeActivity.class);
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowDownloadManager dm = shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE));
			waitFor(() -> dm.getRequestCount() == 1);
			// The positive button must enqueue exactly one DownloadManager request, for a URI
			// ending in health.apk.
			assertTrue(shadowOf(dm.getRequest(0)).getUri().toString().endsWith("health.apk"));
		} finally {
			// Sets the version back in finally, so a failed assert still leaves 1.0 for later
			// tests.
			service.setVersion("1.0");
		}
	}

	@Test
	public void featuresNeedMembership() {
		signIn("13700020003", "pw");
		HomeActivity unpaid = open(HomeActivity.class);
		// Waiting only for the isVip key to exist shows that the membership check has answered,
		// although its value is false for this unpaid user.
		waitFor(() -> prefs().contains("isVip"));
		clickFeature(unpaid, 0);
		assertEquals("会员已到期,请充值", latestToast());
		assertNull(shadowOf(unpaid).getNextStartedActivity());

		paidUser("13700020004");
		HomeActivity paid = open(HomeActivity.class);
		waitFor(() -> prefs().getBoolean("isVip", false));
		clickFeature(paid, 0);
		assertEquals(ChildLocationActivity.class.getName(), started(paid));
	}

	@Test
	public void pcOnlineStateShownAndGatesSurfSettings() {
		paidUser("13700020005");
		relay.setOnline("13700020005", false);
		HomeActivity off = open(HomeActivity.class);
		waitOnline(off);
		assertEquals("电脑已关机", online(off));
		clickFeature(off, 1);
		assertEquals("电脑未开机或账号未登录", latestToast());
		assertNull(shadowOf(off).getNextStartedActivity());

		// A second paid user, with no setOnline call, is expected to show as on and to open the
		// surf settings.
		paidUser("13700020006");
		HomeActivity on = open(HomeActivity.class);
		waitOnline(on);
		assertEquals("电脑已开机", online(on));
		clickFeature(on, 1);
		assertEquals(SurfSettingActivity.class.getName(), started(on));
	}
}
