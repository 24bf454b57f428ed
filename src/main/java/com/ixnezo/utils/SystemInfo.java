/*
 * Singleton holding the screen width, read once when it is built, and a network state code that
 * updateNetState refreshes. A new application context builds a new instance, with netState back at
 * -1.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.galmevo.airplug.CLibApplication;

public class SystemInfo {
	private static SystemInfo systemInfo;
	private Context context;
	public int netState = -1;
	public int widthPx;

	private SystemInfo(Context context) {
		this.context = context;
		// Read only here, so a later rotation is not reflected.
		widthPx = context.getResources().getDisplayMetrics().widthPixels;
	}

	public static synchronized SystemInfo getInstance() {
		Context app = CLibApplication.getAppContext();
		if (systemInfo == null || systemInfo.context != app) {
			systemInfo = new SystemInfo(app);
		}
		return systemInfo;
	}

	public void updateNetState(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// -1 when there is no network or it is not connected; this is also the value before the
		// first update.
		if (info == null || !info.isConnected()) {
			netState = -1;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			netState = 1;
		} else {
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				netState = 2;
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				netState = 4;
				break;
			default:
				netState = 3;
				break;
			}
		}
	}
}
