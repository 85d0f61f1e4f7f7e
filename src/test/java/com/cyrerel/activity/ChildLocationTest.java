package com.cyrerel.activity;

import static org.junit.Assert.assertEquals;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.VelreVex.Awesome.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ChildLocationTest extends AppTestBase {
	private final String today = LocalDate.now().toString();

	private static LatLng marker(BaiduMap map) {
		List<?> overlays = map.getOverlays();
		return ((MarkerOptions) overlays.get(overlays.size() - 1)).getPosition();
	}

	private static void assertAt(BaiduMap map, double lat, double lon) {
		assertEquals(lat, marker(map).latitude, 1e-9);
		assertEquals(lon, marker(map).longitude, 1e-9);
		assertEquals(lat, map.getMapStatus().target.latitude, 1e-9);
		assertEquals(lon, map.getMapStatus().target.longitude, 1e-9);
	}

	/** Opening marks the newest record; a picked time then marks the record nearest to it. */
	@Test
	public void marksNewestThenNearestToPickedTime() {
		String user = "13700030001";
		signIn(user, "pw");
		service.addGps(user, today + " 06:00", 30.1, 120.1);
		service.addGps(user, today + " 08:00", 30.2, 120.2);
		service.addGps(user, today + " 20:00", 30.3, 120.3);
		ChildLocationActivity activity = open(ChildLocationActivity.class);
		BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
		waitForToast("定位成功");
		assertAt(map, 30.3, 120.3);
		assertEquals("定位时间:" + today + " 20:00",
				((TextView) activity.findViewById(R.id.tv_time)).getText().toString());

		click(activity, R.id.date);
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(9, 0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> map.getOverlays().size() == 2);
		assertAt(map, 30.2, 120.2);
		assertEquals("09:00", ((TextView) activity.findViewById(R.id.date)).getText().toString());
	}

	@Test
	public void noRecordFailsToLocate() {
		signIn("13700030002", "pw");
		ChildLocationActivity activity = open(ChildLocationActivity.class);
		waitForToast("定位失败");
		assertEquals(0, ((MapView) activity.findViewById(R.id.bmapView)).getMap().getOverlays().size());
	}
}
