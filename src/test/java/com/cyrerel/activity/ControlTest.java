package com.cyrerel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.VelreVex.Awesome.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ControlTest extends AppTestBase {

	private ControlActivity openLoaded() {
		ControlActivity control = Robolectric.buildActivity(ControlActivity.class,
				new Intent(app(), ControlActivity.class).putExtra("pcOnLine", true)).setup().get();
		waitForToast("加载成功");
		return control;
	}

	private static int icon(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void internetSwitchIsSavedAndReadBack() {
		signIn("13700020011", "pw");
		ControlActivity control = openLoaded();
		assertEquals(R.drawable.switch_on, icon(control, R.id.iv_control));
		click(control, R.id.iv_control);
		waitForToast("设置成功");
		assertEquals("0", service.setting("13700020011", "onOff"));
		assertEquals(R.drawable.switch_off, icon(control, R.id.iv_control));
		assertEquals(R.drawable.switch_off, icon(openLoaded(), R.id.iv_control));
	}

	@Test
	public void lockAndForbidFollowAndChangePcState() {
		signIn("13700020012", "pw");
		relay.setLine("13700020012", 9, "1");
		ControlActivity control = openLoaded();
		assertEquals(R.drawable.switch_on, icon(control, R.id.iv_lock));
		assertEquals(R.drawable.switch_off, icon(control, R.id.iv_forbit));
		click(control, R.id.iv_lock);
		waitFor(() -> icon(control, R.id.iv_lock) == R.drawable.switch_off);
		assertEquals("Key:LockScreen:0", relay.line("13700020012", 9));
		click(control, R.id.iv_forbit);
		waitFor(() -> icon(control, R.id.iv_forbit) == R.drawable.switch_on);
		assertEquals("Key:CanSurf:1", relay.line("13700020012", 10));
	}

	/** Shutting down must not flip the switch that was toggled last. */
	@Test
	public void shutdownTurnsPcOffAndLeavesSwitchesAlone() {
		signIn("13700020013", "pw");
		ControlActivity control = openLoaded();
		click(control, R.id.iv_lock);
		waitFor(() -> icon(control, R.id.iv_lock) == R.drawable.switch_on);
		click(control, R.id.layout_shutdown);
		waitFor(() -> !relay.isOnline("13700020013") && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(R.drawable.switch_on, icon(control, R.id.iv_lock));
	}
}
