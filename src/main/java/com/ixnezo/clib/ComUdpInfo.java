/*
 * Pairs untyped device info with the device's error info.
 */
package com.ixnezo.clib;

public class ComUdpInfo {
	public Object device_info;
	public DevErrInfo err_info;
}
