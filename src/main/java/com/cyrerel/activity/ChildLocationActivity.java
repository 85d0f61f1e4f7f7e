/*
 * Shows a child's position on a map. On start, and when the position text is tapped, it asks the
 * server for the latest fix. After a time is picked in the dialog, it fetches today's fixes and
 * shows the one closest to that time. Each request is tagged with Code_Lastest or Code_Specific so
 * the shared getCallBack can tell the replies apart. Both reply paths end in updateMapInfo, and
 * the map view is driven through the activity's resume, pause and destroy callbacks.
 */
package com.cyrerel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.TimePicker;

import com.VelreVex.Awesome.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.VelreVex.http.GetCallBack;
import com.cyrerel.http.HttpConnectService;
import com.cyrerel.util.GlobalSharedPreferences;
import com.cyrerel.view.MyToast;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class ChildLocationActivity extends Activity implements GetCallBack,
		View.OnClickListener {

	/**
	 * Marker icon used by every added overlay; it is recycled in onDestroy.
	 */
	private BitmapDescriptor bdChild = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gpschild);

	private HttpConnectService hcs;
	private GlobalSharedPreferences sp;
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	private String userName;
	private TextView tvDate, tvPostion, tvTime;
	private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Hour and minute last shown in the picker, kept by onTimeChanged. They seed the next dialog
	 * and build the requested time, and start at 0 and 0.
	 */
	private int mHourOfDay;
	private int mMinute;
	/**
	 * requestTime is the picked time today in milliseconds; gap is the smallest time distance
	 * found so far while scanning fixes.
	 */
	private long requestTime, gap;
	private double latitude, longitude;
	private int Code_Lastest = 1, Code_Specific = 2;
	/**
	 * Set by the dialog buttons; onTimeSet does nothing unless it is true.
	 */
	private boolean flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_location);
		mMapView = (MapView) findViewById(R.id.bmapView);
		tvDate = (TextView) findViewById(R.id.date);
		tvPostion = (TextView) findViewById(R.id.now_position);
		tvTime = (TextView) findViewById(R.id.tv_time);
		sp = new GlobalSharedPreferences(this, "User");
		userName = sp.getString("userName", "");
		tvDate.setOnClickListener(this);
		tvPostion.setOnClickListener(this);

		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		httpGetChildLocation();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.date:
			showDateDialog();
			break;
		case R.id.now_position:
			httpGetChildLocation();
			break;
		}

	}

	private void showDateDialog() {
		TimePickerDialog dialog = new MyTimePickerDialog(this,
				AlertDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {

					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {

						// Only act when the dialog was confirmed
						if (flag) {
							String mHour, mMin;
							// Pads each part to two digits, so hour 9 and minute 5 become "09:05".
							if (mHourOfDay < 10) {
								mHour = "0" + mHourOfDay;
							} else {
								mHour = mHourOfDay + "";
							}
							if (mMinute < 10) {
								mMin = "0" + mMinute;
							} else {
								mMin = mMinute + "";
							}

							tvDate.setText(mHour + ":" + mMin);

							try {

								// Joins today's date with the padded time and parses it with the
								// minute-level format; if parsing fails, requestTime keeps its
								// previous value.
								requestTime = sdf2.parse(
										sdf1.format(new Date()) + " " + mHour
												+ ":" + mMin).getTime();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Only the date is sent; the chosen time is applied locally when the
							// reply's records are compared.
							httpGetSpecificLocation(sdf1.format(new Date()));

						}

					}
				}, mHourOfDay, mMinute, false);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.show();
	}

	private void httpGetChildLocation() {
		hcs = new HttpConnectService();
		String uri = "http://vip.service.example/ftserviceNew.do?action=queryLastGPS&username="
				+ userName;
		hcs.setUrl(uri);
		hcs.setResultCode(Code_Lastest);
		hcs.connectGet(this, this, "正在定位...", true);
	}

	private void httpGetSpecificLocation(String date) {
		try {
			hcs = new HttpConnectService();
			String uri = "http://vip.service.example/ftserviceNew.do?action=queryGPS&username="
					+ userName + "&date=" + URLEncoder.encode(date, "utf-8");
			hcs.setUrl(uri);
			hcs.setResultCode(Code_Specific);
			hcs.connectGet(this, this, "正在定位...", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getCallBack(int resultCode, String result) {
		// A reply of "0" counts as a failure for either request and is checked before the tag.
		if ("0".equals(result)) {
			MyToast.showOkToast(this, false, "定位失败");

		} else if (resultCode == Code_Lastest) {
			MyToast.showOkToast(this, true, "定位成功");

			doWithLastest(result);

		} else if (resultCode == Code_Specific) {

			try {
				JSONArray jsonArray = new JSONArray(result);
				int length = jsonArray.length();
				if (length == 0) {
					MyToast.showOkToast(this, false, "没有找到位置消息");
				} else {
					MyToast.showOkToast(this, true, "定位成功");
					// Pick the record closest in time to the requested time
					int nearest = 0;
					// Starting gap at requestTime means index 0 stays selected unless a record
					// lies closer than requestTime milliseconds; ties keep the earlier index
					// because the test is strict.
					gap = requestTime;
					for (int i = 0; i < length; i++) {
						String createTime = jsonArray.optJSONObject(i)
								.getString("createTime");
						// createTime must match the yyyy-MM-dd HH:mm format, otherwise the
						// exception is caught below and the map is not updated.
						long time = sdf2.parse(createTime).getTime();

						if (Math.abs(requestTime - time) < gap) {
							gap = Math.abs(requestTime - time);
							nearest = i;
						}

					}

					JSONObject jsonObject = jsonArray.optJSONObject(nearest);
					String createTime = jsonObject.getString("createTime");
					String latitude = jsonObject.getString("latitude");
					String longitude = jsonObject.getString("longitude");
					updateMapInfo(createTime, latitude, longitude);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	// Parses the map-like string returned by the server for the latest position
	private void doWithLastest(String result) {
		String time = "", lat = "", lon = "";
		// Strips two characters from each end, splits on commas, and matches each part by key:
		// createTime at the start, latitude and longitude after one leading character.
		String[] arr = result.substring(2, result.length() - 2).split(",");
		for (String s : arr) {
			if (s.startsWith("createTime")) {
				// Keeps what follows the key plus three more characters and drops the last
				// character; the latitude and longitude cases skip four because of the extra
				// leading character.
				time = s.substring(("createTime".length() + 3), s.length() - 1);

			} else if (s.substring(1).startsWith("latitude")) {

				lat = s.substring(("latitude".length() + 4), s.length() - 1);

			} else if (s.substring(1).startsWith("longitude")) {

				lon = s.substring(("longitude".length() + 4), s.length() - 1);

			}

		}
		// A key that is not found leaves its value empty, and an empty latitude or longitude makes
		// Double.valueOf in updateMapInfo throw NumberFormatException.
		updateMapInfo(time, lat, lon);
	}

	private void updateMapInfo(String time, String lat, String lon) {

		tvTime.setVisibility(View.VISIBLE);
		tvTime.setText("定位时间:" + time);
		latitude = Double.valueOf(lat);
		longitude = Double.valueOf(lon);

		LatLng ll = new LatLng(latitude, longitude);
		OverlayOptions ooA = new MarkerOptions().position(ll).icon(bdChild)
				.zIndex(9);

		// Earlier markers are not removed, so each fix adds another one to the map.
		mBaiduMap.addOverlay(ooA);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();

		// Frees the marker icon after the map view is destroyed.
		bdChild.recycle();

		mMapView = null;
		super.onDestroy();
	}

	private class MyTimePickerDialog extends TimePickerDialog {

		public MyTimePickerDialog(Context context, int theme,
				OnTimeSetListener callBack, int hourOfDay, int minute,
				boolean is24HourView) {
			super(context, theme, callBack, hourOfDay, minute, is24HourView);
			// Replacing the buttons lets them set flag: confirm sets it true and cancel sets it
			// false.
			setButton(BUTTON_POSITIVE, "确定",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface arg0, int which) {
							flag = true;

						}
					});
			setButton(BUTTON_NEGATIVE, "取消",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface arg0, int which) {

							flag = false;
						}
					});
		}

		// 确定按钮的点击由TimePickerDialog自己处理, 只会调用这里
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// flag is set before super.onClick, which is where the picked time is delivered to
			// onTimeSet.
			flag = true;
			super.onClick(dialog, which);
		}

		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			super.onTimeChanged(view, hourOfDay, minute);
			// Keeps the picker's current values, because onTimeSet reads these fields instead of
			// its own arguments.
			mHourOfDay = hourOfDay;
			mMinute = minute;

		}

	}

}
