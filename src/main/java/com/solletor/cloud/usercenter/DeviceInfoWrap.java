package com.solletor.cloud.usercenter;

import android.app.Activity;

import org.json.JSONObject;

public class DeviceInfoWrap
{

    public static void getDeviceinfo(Activity act,JSONObject json)
    {
    }

    public static String getClientIP()
    {
        return "";
    }

    public static String getLocalinfo()
    {
        return "";
    }
}
