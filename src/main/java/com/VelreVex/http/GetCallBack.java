package com.VelreVex.http;

public interface GetCallBack {
	/**
	 * Reports a response code together with a reason string for it.
	 */
	public void getCallBack(int responseCode, String reasonStr);
}
