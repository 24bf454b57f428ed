package com.ixnezo.utils;

import android.content.Context;

/**
 * Cell tracking for "wujia" apps; this app does no location work.
 */
public class CellIdInfoService {

	public static void startCellIfNecessary(Context context, boolean isPhoneUser) {
	}

	public static void stopCellTrackService() {
	}
}
