/*
 * Copies device properties from DeviceInfo into a request JSON object; the other two methods
 * return empty strings.
 */
package com.solletor.cloud.usercenter;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;
import org.welbetra.DeviceInfo;

public class DeviceInfoWrap
{

    public static void getDeviceinfo(Activity act,JSONObject json) throws JSONException
    {
        // Each key is both the name passed to DeviceInfo.getInfo and the JSON field name.
        String[] keys = {"android_id", "mac", "machine_code", "model", "system_name", "system_version", "app_version_name"};
        for (String key : keys) {
            json.put(key, DeviceInfo.getInfo(key));
        }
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
