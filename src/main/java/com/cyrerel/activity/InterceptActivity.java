/*
 * Lets the stored user view and edit a start and end time for each of the seven weekdays, kept in
 * timeBeans and shown through MyAdapter. On creation it builds the seven rows, then fetches the
 * saved times with a GET, and doWithTime parses the reply into the rows. Tapping a start or end
 * time seeds mHourOfDay and mMinute from that row and opens a picker; the chosen time is written
 * back only when the flag field says the dialog was confirmed. Tapping the submit layout encodes
 * all fourteen values into one query parameter. getCallBack tells the two requests apart by their
 * result codes.
 */
package com.cyrerel.activity;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.VelreVex.Awesome.R;
import com.cyrerel.bean.TimeBean;
import com.VelreVex.http.GetCallBack;
import com.cyrerel.http.HttpConnectService;
import com.cyrerel.util.GlobalSharedPreferences;
import com.cyrerel.view.MyToast;

import java.util.ArrayList;
import java.util.List;

public class InterceptActivity extends BaseActivity implements OnClickListener, GetCallBack {

	/**
	 * Becomes visible only after a successful load in getCallBack.
	 */
	private LinearLayout layoutSubmit;
	private ListView listView;
	/**
	 * Index 0 to 6 maps to key suffix 1 to 7 in both the request string and the parsed reply.
	 */
	private List<TimeBean> timeBeans;
	private MyAdapter adapter;
	private HttpConnectService hcs;
	private GlobalSharedPreferences sp;
	private String userName;
	/**
	 * The codes are passed to HttpConnectService and come back in getCallBack, so the two must
	 * stay distinct.
	 */
	private int Code_Get_Time = 1;
	private int Code_Post_Time = 2;
	/**
	 * Written by a row's click listener just before showDateDialog, which reads them as the
	 * picker's initial time.
	 */
	private int mHourOfDay;
	private int mMinute;
	/**
	 * Set by MyTimePickerDialog's buttons; onTimeSet applies the picked time only while this is
	 * true.
	 */
	private boolean flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intercept);
		setTitle("拦截设置");
		// initView must run first, because the request needs userName and the reply handler uses
		// the adapter.
		initView();
		HttpGetHoldupTeleSmsData();
	}

	private void initView() {
		layoutSubmit = (LinearLayout) findViewById(R.id.layout_submit);
		listView = (ListView) findViewById(R.id.listview);
		layoutSubmit.setOnClickListener(this);
		sp = new GlobalSharedPreferences(this, "User");
		// Falls back to an empty user name when nothing is stored under "User".
		userName = sp.getString("userName", "");
		initData();
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(View.inflate(this, R.layout.item_headerview,
				null));
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
	}

	private void initData() {
		// The order fixes the day mapping, with Monday at index 0 and Sunday at index 6.
		timeBeans = new ArrayList<TimeBean>();
		timeBeans.add(new TimeBean("周一"));
		timeBeans.add(new TimeBean("周二"));
		timeBeans.add(new TimeBean("周三"));
		timeBeans.add(new TimeBean("周四"));
		timeBeans.add(new TimeBean("周五"));
		timeBeans.add(new TimeBean("周六"));
		timeBeans.add(new TimeBean("周日"));
	}

	@Override
	public void onClick(View v) {
		// Only layoutSubmit registers this listener, so every click here submits.
		HttpPostHoldupTeleSmsData();
	}

	/**
	 * 获取拦截时间
	 */
	private void HttpGetHoldupTeleSmsData() {
		hcs = new HttpConnectService();
		String url = "http://server.example/ftserviceNew.do?action=getInterceptTimes1&username="
				+ userName;
		hcs.setUrl(url);
		System.out.println(url);
		hcs.setResultCode(Code_Get_Time);
		// A new HttpConnectService is created per request, and its reply arrives in getCallBack
		// tagged with Code_Get_Time.
		hcs.connectGet(this, this, "正在加载...", true);
	}

	/**
	 * 提交拦截时间
	 */
	private void HttpPostHoldupTeleSmsData() {
		hcs = new HttpConnectService();
		// This builds the same key format that doWithTime parses, e.g.
		// {dayStart1=08:00,dayEnd1=22:00,...,dayEnd7=22:00}.
		String data = "{dayStart1=" + timeBeans.get(0).getStart() 
				+ ",dayEnd1=" + timeBeans.get(0).getEnd()
				+ ",dayStart2=" + timeBeans.get(1).getStart()
				+ ",dayEnd2=" + timeBeans.get(1).getEnd()
				+ ",dayStart3=" + timeBeans.get(2).getStart()
				+ ",dayEnd3=" + timeBeans.get(2).getEnd()
				+ ",dayStart4=" + timeBeans.get(3).getStart()
				+ ",dayEnd4=" + timeBeans.get(3).getEnd() 
				+ ",dayStart5=" + timeBeans.get(4).getStart() 
				+ ",dayEnd5=" + timeBeans.get(4).getEnd() 
				+ ",dayStart6=" + timeBeans.get(5).getStart() 
				+ ",dayEnd6=" + timeBeans.get(5).getEnd()
				+ ",dayStart7=" + timeBeans.get(6).getStart() 
				+ ",dayEnd7=" + timeBeans.get(6).getEnd() + "}";
		String url = "http://server.example/ftserviceNew.do?action=saveInterceptTimes1&username="
				+ userName + "&interceptTimes=" + data;
		// Only the braces are percent-escaped; the ':', ',' and '=' characters stay as written in
		// the query.
		url = url.replace("{", "%7B");
		url = url.replace("}", "%7D");
		hcs.setUrl(url);
		hcs.setResultCode(Code_Post_Time);
		hcs.connectGet(this, this, "正在提交...", true);
	}

	@Override
	public void getCallBack(int resultCode, String result) {
		// The two checks are independent ifs, but because the codes differ, at most one branch
		// runs.
		if (resultCode == Code_Get_Time) {
			// A load counts as successful when the body is non-empty and not exactly "0".
			if (result.length() > 0 && !"0".equals(result)) {
				MyToast.showOkToast(this, true, "加载成功");
				layoutSubmit.setVisibility(View.VISIBLE);
				doWithTime(result);
			} else {
				MyToast.showOkToast(this, false, "加载失败");
			}
		}

		if (resultCode == Code_Post_Time) {
			// Only an exact "1" counts as success; any other body, including empty, shows the
			// failure toast.
			if ("1".equals(result)) {
				MyToast.showOkToast(this, true, "提交成功");
			} else {
				MyToast.showOkToast(this, false, "提交失败");
			}
		}
	}

	private void doWithTime(String result) {
		// Null values become 00:00 before parsing, so later split(":") calls on that row always
		// find two parts.
		result = result.replace("null", "00:00");
		// This drops the first and last characters, which are the braces. For example,
		// "{dayStart1=null,dayEnd1=23:30}" becomes "dayStart1=00:00,dayEnd1=23:30" and splits into
		// two entries.
		result = result.substring(1, result.length() - 1);
		String[] arr = result.split(",");
		// Entries with unrecognised keys are ignored, and their rows keep their current values.
		for (String s : arr) {
			if (s.startsWith("dayStart1=")) {
				timeBeans.get(0).setStart(s.substring("dayStart1=".length(), s.length()));
			}else if (s.startsWith("dayEnd1=")) {
				timeBeans.get(0).setEnd(s.substring("dayEnd1=".length(), s.length()));
			}else if (s.startsWith("dayStart2=")) {
				timeBeans.get(1).setStart(s.substring("dayStart2=".length(), s.length()));
			}else if (s.startsWith("dayEnd2=")) {
				timeBeans.get(1).setEnd(s.substring("dayEnd2=".length(), s.length()));
			}else if (s.startsWith("dayStart3=")) {
				timeBeans.get(2).setStart(s.substring("dayStart3=".length(), s.length()));
			}else if (s.startsWith("dayEnd3=")) {
				timeBeans.get(2).setEnd(s.substring("dayEnd3=".length(), s.length()));
			}else if (s.startsWith("dayStart4=")) {
				timeBeans.get(3).setStart(s.substring("dayStart4=".length(), s.length()));
			}else if (s.startsWith("dayEnd4=")) {
				timeBeans.get(3).setEnd(s.substring("dayEnd4=".length(), s.length()));
			}else if (s.startsWith("dayStart5=")) {
				timeBeans.get(4).setStart(s.substring("dayStart5=".length(), s.length()));
			}else if (s.startsWith("dayEnd5=")) {
				timeBeans.get(4).setEnd(s.substring("dayEnd5=".length(), s.length()));
			}else if (s.startsWith("dayStart6=")) {
				timeBeans.get(5).setStart(s.substring("dayStart6=".length(), s.length()));
			}else if (s.startsWith("dayEnd6=")) {
				timeBeans.get(5).setEnd(s.substring("dayEnd6=".length(), s.length()));
			}else if (s.startsWith("dayStart7=")) {
				timeBeans.get(6).setStart(s.substring("dayStart7=".length(), s.length()));
			}else if (s.startsWith("dayEnd7=")) {
				timeBeans.get(6).setEnd(s.substring("dayEnd7=".length(), s.length()));
			}
		}
		// The rows were changed in place, so the list must be told to redraw them.
		adapter.notifyDataSetChanged();
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The header view is not counted here, because ListView adds it outside the adapter.
			return timeBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return timeBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(InterceptActivity.this,
						R.layout.item_listview, null);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The views are looked up on every bind, even for recycled rows.
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tvStart = (TextView) convertView
					.findViewById(R.id.tv_start);
			viewHolder.tvEnd = (TextView) convertView.findViewById(R.id.tv_end);
			viewHolder.tvTitle.setText(timeBeans.get(position).getTitle());
			viewHolder.tvStart.setText(timeBeans.get(position).getStart());
			viewHolder.tvEnd.setText(timeBeans.get(position).getEnd());
			// This is a final copy so the anonymous listeners below can capture it.
			final ViewHolder holder = viewHolder;
			// Listeners are replaced on every bind so that a recycled row acts on its current
			// position.
			viewHolder.tvStart.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This parses "HH:mm". For example, "08:05" gives mHour "08" and mMin "05";
					// after the leading zero is stripped they become 8 and 5, and "00" becomes "0"
					// and then 0.
					String mHour = timeBeans.get(position).getStart().split(":")[0];
					String mMin = timeBeans.get(position).getStart().split(":")[1];
					mHourOfDay = mHour.startsWith("0") ? Integer.parseInt(mHour.substring(1)) :Integer.parseInt(mHour);
					mMinute = mMin.startsWith("0") ? Integer.parseInt(mMin.substring(1)) :Integer.parseInt(mMin);
					// The "start" type makes onTimeSet call setStart; any other string sets the
					// end time.
					showDateDialog(holder.tvStart, timeBeans.get(position), "start");
				}
			});
			viewHolder.tvEnd.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String mHour = timeBeans.get(position).getEnd().split(":")[0];
					String mMin = timeBeans.get(position).getEnd().split(":")[1];
					mHourOfDay = mHour.startsWith("0") ? Integer.parseInt(mHour.substring(1)) :Integer.parseInt(mHour);
					mMinute = mMin.startsWith("0") ? Integer.parseInt(mMin.substring(1)) :Integer.parseInt(mMin);
					showDateDialog(holder.tvEnd, timeBeans.get(position), "end");
				}
			});

			return convertView;
		}

	}

	static class ViewHolder {
		TextView tvTitle, tvStart, tvEnd;
	}

	/**
	 * 时间选择器
	 */
	private void showDateDialog(final TextView textView,
			final TimeBean timeBean, final String type) {
		// is24HourView is false, so the picker shows a 12-hour clock, while onTimeSet still
		// receives hourOfDay from 0 to 23.
		TimePickerDialog dialog = new MyTimePickerDialog(this,
				AlertDialog.THEME_HOLO_LIGHT,
				new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						// When the dialog was cancelled, flag is false and nothing changes.
						if (flag) {
							// Zero-padding keeps the "HH:mm" form that the click listeners parse;
							// for example, 9 and 5 give "09:05".
							String hour = hourOfDay < 10 ? "0" + hourOfDay : hourOfDay + "";
							String min = minute < 10 ? "0" + minute :  minute + "";
							// The row view and the bean are updated directly, so the adapter does
							// not need notifyDataSetChanged.
							textView.setText(hour + ":" + min);							
							if ("start".equals(type)) {
								timeBean.setStart(hour + ":" + min);
							} else {
								timeBean.setEnd(hour + ":" + min);
							}
						}
					}

				}, mHourOfDay, mMinute, false);
		// FLAG_ALT_FOCUSABLE_IM is set on the dialog window to change how it interacts with the
		// soft keyboard.
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.show();

	}

	private class MyTimePickerDialog extends TimePickerDialog {

		public MyTimePickerDialog(Context context, int theme,
				OnTimeSetListener callBack, int hourOfDay, int minute,
				boolean is24HourView) {
			super(context, theme, callBack, hourOfDay, minute, is24HourView);
			// The positive button sets flag to true and the negative button clears it.
			setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
					
				@Override
				public void onClick(DialogInterface dialog, int which) {
					flag = true;
				}
			});
			setButton(BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					flag = false;
				}
			});
		}
		
		// 确定按钮的点击由TimePickerDialog自己处理, 只会调用这里
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// flag is set before super.onClick, so the gate in onTimeSet already sees true when
			// super delivers the time.
			flag = true;
			super.onClick(dialog, which);
		}
	}
}
