package com.cyrerel.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.MessageDigest;

public class ToolsUtil {
	public final static int HEADER_LENGTH = 72;

	public static void hideSoftKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 密码的MD5值(小写十六进制) */
	public static String EncryPassword(String password) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					password.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 帐号校验值: 各字符按位置加权求和, 取模 9973 */
	public static int CalcV(String userName) {
		int v = 0;
		for (int i = 0; i < userName.length(); i++) {
			v = (v + userName.charAt(i) * (i + 1)) % 9973;
		}
		return v;
	}

	/** 报文头: 消息类型(int), 长度(int), 用户名, 共72字节, int为小端序 */
	public static byte[] DataHeader(int message, int length, String userName) {
		byte[] header = new byte[HEADER_LENGTH];
		System.arraycopy(IntGet(message), 0, header, 0, 4);
		System.arraycopy(IntGet(length), 0, header, 4, 4);
		byte[] name = userName.getBytes();
		System.arraycopy(name, 0, header, 8,
				Math.min(name.length, HEADER_LENGTH - 8));
		return header;
	}

	/** 报文头之后接上命令文本 */
	public static byte[] sendCmd(byte[] header, String cmd) {
		byte[] text = cmd.getBytes();
		byte[] data = new byte[header.length + text.length];
		System.arraycopy(header, 0, data, 0, header.length);
		System.arraycopy(text, 0, data, header.length, text.length);
		return data;
	}

	/** 发送到电脑中转服务器, 返回等待应答(10秒超时)的socket, 用完需关闭 */
	public static DatagramSocket sendToPc(byte[] data) throws Exception {
		DatagramSocket socket = new DatagramSocket();
		socket.setSoTimeout(10000);
		socket.send(new DatagramPacket(data, data.length,
				InetAddress.getByName(GlobalVariables.Ip), GlobalVariables.Port));
		return socket;
	}

	/** 复制 bytes[from, to) */
	public static byte[] CopyByte(byte[] bytes, int from, int to) {
		byte[] result = new byte[to - from];
		System.arraycopy(bytes, from, result, 0, to - from);
		return result;
	}

	/** 小端序的前4个字节转为int */
	public static int IntPut(byte[] bytes) {
		return (bytes[0] & 0xff) | (bytes[1] & 0xff) << 8
				| (bytes[2] & 0xff) << 16 | (bytes[3] & 0xff) << 24;
	}

	/** int转为小端序的4个字节 */
	public static byte[] IntGet(int value) {
		return new byte[] { (byte) value, (byte) (value >> 8),
				(byte) (value >> 16), (byte) (value >> 24) };
	}
}
