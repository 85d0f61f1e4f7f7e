/*
 * Tests the nine surf-control switches. openLoaded sets the chosen relay lines to 1, opens the
 * screen and waits for the load toast. Each switch is read by the drawable resource its icon was
 * made from. Taps and the refresh button show a dialog, and waitDone polls until it hides before
 * relay lines and icons are checked.
 */
package com.cyrerel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import com.VelreVex.Awesome.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SurfSettingTest extends AppTestBase {
	private static final int[] ICONS = { R.id.iv_control1, R.id.iv_control2, R.id.iv_control3, R.id.iv_control4,
			R.id.iv_control5, R.id.iv_control6, R.id.iv_control7, R.id.iv_control8, R.id.iv_control9 };

	private static int icon(SurfSettingActivity surf, int i) {
		return shadowOf(((ImageView) surf.findViewById(ICONS[i])).getDrawable()).getCreatedFromResId();
	}

	private static void waitDone() {
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private SurfSettingActivity openLoaded(String user, String onLines) {
		signIn(user, "pw");
		for (char c : onLines.toCharArray()) {
			relay.setLine(user, c - '0', "1");
		}
		SurfSettingActivity surf = open(SurfSettingActivity.class);
		waitForToast("加载成功");
		return surf;
	}

	@Test
	public void switchesLoadFromPcAndTapChangesIt() {
		SurfSettingActivity surf = openLoaded("13700020021", "038");
		for (int i = 0; i < 9; i++) {
			int expected = i == 0 || i == 3 || i == 8 ? R.drawable.switch_on : R.drawable.switch_off;
			assertEquals("icon " + (i + 1), expected, icon(surf, i));
		}
		click(surf, R.id.iv_control4);
		waitDone();
		assertEquals("TimeControl:EnableShutdownTime:0", relay.line("13700020021", 3));
		assertEquals(R.drawable.switch_off, icon(surf, 3));
		click(surf, R.id.iv_control2);
		waitDone();
		assertEquals("SurfControl:Enable:1", relay.line("13700020021", 1));
		assertEquals(R.drawable.switch_on, icon(surf, 1));
	}

	/** Refresh must show switches that went on and also those that went off. */
	@Test
	public void refreshFollowsChangesMadeElsewhere() {
		SurfSettingActivity surf = openLoaded("13700020022", "6");
		relay.setLine("13700020022", 2, "1");
		relay.setLine("13700020022", 6, "0");
		click(surf, R.id.right_imageview);
		waitDone();
		assertEquals(R.drawable.switch_on, icon(surf, 2));
		assertEquals(R.drawable.switch_off, icon(surf, 6));
	}
}
