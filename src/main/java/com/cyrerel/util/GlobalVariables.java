/*
 * Shared constants: a relay host and port that can be overridden through system properties, two
 * integer message codes, a name string, and HTTP endpoint strings, most of them built by prefixing
 * IP_ADDRESS.
 */
package com.cyrerel.util;

public class GlobalVariables {
    /**
     * System.getProperty falls back to the default when "relay.ip" is unset; the value is read
     * once, when the class initializes, so later property changes have no effect.
     */
    public final static String Ip = System.getProperty("relay.ip", "203.0.113.10");
    /**
     * Integer.getInteger returns 5923 when "relay.port" is absent or cannot be parsed as an
     * integer.
     */
    public final static int Port = Integer.getInteger("relay.port", 5923);
    public final static String IP_ADDRESS = "http://vip.parentservice.example";

    public final static int Message_Window_Voice = 303;
    public final static int Message_Window_Voice_Reply = 407;

    public final static String NameOfSP = "User";

    /**
     * IP_ADDRESS is a compile-time constant, so these concatenations are too and get inlined into
     * calling classes, which must be recompiled when the prefix changes.
     */
    public final static String Url_Register = IP_ADDRESS + "/ftservice.do?service=VipUser&action=regist";
    public final static String Url_Get_Login = IP_ADDRESS + "/ftservice.do?service=VipUser&action=login";
    /**
     * Ends with "?" so callers append query parameters directly.
     */
    public final static String Url_GetSms = IP_ADDRESS + "/sms?";
    public final static String Url_Post_Count_Function = IP_ADDRESS + "/ftservice.do?service=SoftFunc&action=log";

    public final static String Url_Get_Version = IP_ADDRESS + "/ftserviceNew.do?action=getAppVersion&v=2";
    public final static String Url_Get_Price = IP_ADDRESS + "/ftservice.do?service=Price&action=query&limit=0";
    public final static String Url_Get_Holdup_Time = IP_ADDRESS + "/ftserviceNew.do?action=getInterceptTimes1";

    public final static String Url_Get_Help_Phone = IP_ADDRESS + "/ftserviceNew.do?action=getUserHelpMobile";
    public final static String Url_Get_State_Surf = IP_ADDRESS + "/ftserviceNew.do?action=getInternetOnOff";
    /**
     * Ends with "paramall=" so the caller appends the value; this line and the next do not use
     * IP_ADDRESS, so changing IP_ADDRESS leaves them unchanged.
     */
    public final static String Url_Get_VideoInfo = "http://203.0.113.20/jk/Video?paramall=";
    public final static String Url_Post_Comment = "http://feedback.example/add.do?";

    public final static String Url_Get_Specific_Location = IP_ADDRESS + "/ftserviceNew.do?action=queryGPS";
    public final static String Url_Get_Child_Location = IP_ADDRESS + "/ftserviceNew.do?action=queryLastGPS";
    public final static String Url_Post_State_Surf = IP_ADDRESS + "/ftserviceNew.do?action=saveInternetOnOff";
    public final static String Url_Post_Holdup_Time = IP_ADDRESS + "/ftserviceNew.do?action=saveInterceptTimes1";
    public final static String Url_Post_Help_Phone = IP_ADDRESS + "/ftserviceNew.do?action=saveChildHelpMobile";
    public final static String Url_Upload = IP_ADDRESS + "/ftservice.do?service=SoftLog&action=softLog";
    public final static String Url_ResetPw = IP_ADDRESS + "/ftservice.do?service=PwdLog&action=chPwd";

}
