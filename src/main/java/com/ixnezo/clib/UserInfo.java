/*
 * A user with credentials, a library handle and a device array, of which only the first num_dev
 * entries are used.
 */
package com.ixnezo.clib;

public class UserInfo {
	public String username;
	public String password;
	public int UserHandle;
	public boolean is_phone_user;
	public int num_dev;
	public DevInfo[] dev;
	public String local_nickname;

	public DevInfo getMasterDeviceInfo() {
		// Entry 0 counts as the master device; the result is null when there are no devices.
		if (num_dev > 0 && dev != null && dev.length > 0) {
			return dev[0];
		}
		return null;
	}

	/**
	 * Links every sub-object back to the device that holds it.
	 */
	public void resetAllSubObjectInfo() {
		// Only the first num_dev devices are linked, and null devices or devices with null objs
		// are skipped.
		for (int i = 0; i < num_dev && dev != null; i++) {
			if (dev[i] != null && dev[i].objs != null) {
				for (Obj obj : dev[i].objs) {
					obj.dev_info = dev[i];
				}
			}
		}
	}
}
