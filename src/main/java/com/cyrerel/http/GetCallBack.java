/*
 * Single-method callback that receives an integer code and a string content.
 */
package com.cyrerel.http;

public interface GetCallBack {

    public void getCallBack(int code, String content);
}
