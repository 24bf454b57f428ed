package com.ixnezo.utils;

import android.content.Context;

import com.ixnezo.clib.DevInfo;

/**
 * Upgrade state of one device. There is no upgrade server, so it only follows the device's
 * events.
 */
public class PhoneHandleDevUpgrade {
	private long sn;
	private int handle;
	private int lastEvent;

	public PhoneHandleDevUpgrade(Context context, DevInfo dev) {
		refreshUpInfo(dev);
	}

	public void refreshUpInfo(DevInfo dev) {
		sn = dev.sn;
		handle = dev.handle;
	}

	public void filterEvent(int event, int obj_handle, int err_no, String vendor_id) {
		if (obj_handle == handle) {
			lastEvent = event;
		}
	}
}
