/*
 * Holds one process-wide DevTypeHelper and runs its setConfig as soon as it is set.
 */
package com.ixnezo.devtype;

public class ShareData {
	private static DevTypeHelper devTypeHelper;

	public static void setDevTypeCallback(DevTypeHelper helper) {
		devTypeHelper = helper;
		devTypeHelper.setConfig();
	}

	public static DevTypeHelper getDevTypeCallback() {
		return devTypeHelper;
	}
}
