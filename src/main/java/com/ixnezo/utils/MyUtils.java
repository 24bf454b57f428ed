package com.ixnezo.utils;

import android.content.Context;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;

/**
 * Small static helpers over the device library, the display metrics and strings.
 */
public class MyUtils {

	public static DevInfo getDevByHandle(int handle, boolean isPhoneUser) {
		// A local user tries its master device first and falls back to the library when the user
		// or the device is missing. A phone user goes straight to the library.
		if (!isPhoneUser) {
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
			if (user != null && user.getMasterDeviceInfo() != null) {
				return user.getMasterDeviceInfo();
			}
		}
		return CLib.DevLookup(handle);
	}

	public static String FormatSn(long sn) {
		return String.valueOf(sn);
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 to round to the nearest value: 45 px at density 2.0 gives 22.5 + 0.5, which
		// truncates to 23.
		return (int) (pxValue / scale + 0.5f);
	}

	public static int getGuideScreenWidth() {
		return SystemInfo.getInstance().widthPx;
	}
}
