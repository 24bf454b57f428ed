package com.ixnezo.utils;

import android.content.Context;

import com.ixnezo.clib.DevInfo;

/**
 * Upgrade state of one device. There is no upgrade server, so there is nothing to follow.
 */
public class PhoneHandleDevUpgrade {

	public PhoneHandleDevUpgrade(Context context, DevInfo dev) {
	}

	public void refreshUpInfo(DevInfo dev) {
	}

	public void filterEvent(int event, int obj_handle, int err_no, String vendor_id) {
	}
}
