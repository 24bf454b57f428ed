package com.ixnezo.utils;

import android.content.Context;

/**
 * Cell tracking for "wujia" apps; this app does no location work.
 */
public class CellIdInfoService {
	private static boolean started = false;

	public static void startCellIfNecessary(Context context, boolean isPhoneUser) {
		started = true;
	}

	public static void stopCellTrackService() {
		started = false;
	}
}
