package com.cyrerel.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** 保存打开的界面, 退出登录时一并关闭 */
public class ActivityManager {
	private static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}
}
