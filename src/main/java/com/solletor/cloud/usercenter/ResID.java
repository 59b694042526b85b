/*
 * Looks up Android resource ids by type and name in the package given to init.
 */
package com.solletor.cloud.usercenter;

import android.content.res.Resources;
import android.util.Log;

public class ResID {
	private static Resources resources = null;
	private static String    packageName = null;
	
	// 必须先调用ResID.init传递Resource对象和包名才能正常使用
	public static int get(String type, String name) {
		// Returns -1 before init; returns 0, with an error log, when the name is not found.
		if (resources == null || packageName == null)
			return -1;
		int id = resources.getIdentifier(name, type, packageName);
		if (id == 0) {
			Log.e(UserCenterConfig.logTag, "Resource "+name+"(type="+type+", pkg="+packageName+") is not found");
		}
		return id;
	}
	
	public static void init(Resources res, String pkName) {
		resources = res;
		packageName = pkName;
	}
	
}
