/*
 * Finds the WuDev that handles a device by its sub and ext type, and gives one fixed activity
 * class for history whatever the types.
 */
package com.ixnezo.devtype;

import com.galmevo.airplug.WujiaListActivity;
import com.ixnezo.clib.DevInfo;

import java.util.ArrayList;

public class DevTypeHelper {
	protected ArrayList<WuDev> wuDevs = new ArrayList<WuDev>();

	public void setConfig() {

	}

	public WuDev getDevTypeClass(DevInfo dev) {
		if (dev == null) {
			return null;
		}
		// The first entry in wuDevs that accepts the pair wins, so order matters; a null device or
		// no match gives null.
		for (WuDev wuDev : wuDevs) {
			if (wuDev.isMatch(dev.sub_type, dev.ext_type)) {
				return wuDev;
			}
		}
		return null;
	}

	public Class<?> getHistoryActivity(int subType, int extType) {
		return WujiaListActivity.class;
	}
}
