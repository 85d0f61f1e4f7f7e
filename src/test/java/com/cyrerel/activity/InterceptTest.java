/*
 * Checks the weekly intercept-time screen. A fresh user loads 00:00 in the start label of list row
 * 1. The test picks 21:30 in the time dialog, submits, and expects the service to hold it under
 * dayStart1. A newly opened screen must show it again.
 */
package com.cyrerel.activity;

import static org.junit.Assert.assertEquals;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.VelreVex.Awesome.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class InterceptTest extends AppTestBase {

	/**
	 * Reads the tv_start label of the list's child at index 1, which the test treats as Monday.
	 */
	private static TextView mondayStart(InterceptActivity activity) {
		return (TextView) ((ListView) activity.findViewById(R.id.listview)).getChildAt(1)
				.findViewById(R.id.tv_start);
	}

	/** An unset user loads 00:00; a picked Monday start is saved and read back by a new screen. */
	@Test
	public void pickedTimeIsSavedAndReadBack() {
		String user = "13700030011";
		signIn(user, "pw");
		InterceptActivity activity = open(InterceptActivity.class);
		waitForToast("加载成功");
		assertEquals("00:00", mondayStart(activity).getText().toString());

		mondayStart(activity).performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(21, 30);
		// The positive button confirms the picked time into the label, and the submit that follows
		// sends it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(activity, R.id.layout_submit);
		waitForToast("提交成功");
		assertEquals("21:30", service.setting(user, "dayStart1"));

		InterceptActivity again = open(InterceptActivity.class);
		// Polls the label instead of waiting for a toast, because the saved value shows only once
		// the new screen's load has answered.
		waitFor(() -> "21:30".equals(mondayStart(again).getText().toString()));
	}
}
