package com.cyrerel.util;

public class CheckUtil {

	/** 中国大陆手机号: 1开头, 第二位3-9, 共11位数字 */
	public static boolean isMobile(String number) {
		return number != null && number.matches("1[3-9]\\d{9}");
	}
}
