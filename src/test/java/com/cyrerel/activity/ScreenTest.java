/*
 * Signs a user in and opens the PC screen viewer. It waits until the viewer's hint layout is GONE,
 * then expects the ImageView to hold a bitmap of exactly PcRelay's screen width and height.
 */
package com.cyrerel.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.VelreVex.Awesome.R;
import com.cyrerel.standin.PcRelay;

import org.junit.Test;

public class ScreenTest extends AppTestBase {

	@Test
	public void showsThePcScreen() {
		signIn("13700030031", "pw");
		ScreenActivity activity = open(ScreenActivity.class);
		waitFor(() -> activity.findViewById(R.id.hint_layout).getVisibility() == View.GONE);
		// The cast expects a BitmapDrawable, so any other drawable fails the test with
		// ClassCastException.
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivScreen))
				.getDrawable()).getBitmap();
		assertEquals(PcRelay.SCREEN_WIDTH, bitmap.getWidth());
		assertEquals(PcRelay.SCREEN_HEIGHT, bitmap.getHeight());
	}
}
