/*
 * Stand-in for the Baidu map SDK, which is not served: only the members that the app calls.
 * The map draws no tiles; it keeps the markers and the map status that it is given.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
