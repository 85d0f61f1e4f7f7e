package com.cyrerel.util;

import android.content.Context;
import android.content.SharedPreferences;

/** 按名称打开的SharedPreferences; 写入放在 editOpen() 与 editClose() 之间 */
public class GlobalSharedPreferences {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public GlobalSharedPreferences(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void editOpen() {
		editor = sp.edit();
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
	}

	public void putInt(String key, int value) {
		editor.putInt(key, value);
	}

	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
	}

	public void editClose() {
		editor.commit();
		editor = null;
	}
}
