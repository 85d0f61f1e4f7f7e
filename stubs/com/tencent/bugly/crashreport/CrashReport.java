/*
 * Stand-in for the crash-reporting SDK (Tencent Bugly), which is not used here: the real one
 * uploads to its maker's host as soon as it starts. Only the member that the app calls; it sends
 * nothing anywhere.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

	public static void initCrashReport(Context context, String appId, boolean isDebug) {
	}
}
