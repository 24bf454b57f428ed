/*
 * Holds a door lock's alarm record.
 */
package com.ixnezo.clib;

public class RFDoorLockInfo {
	public RFDoorAlarmInfo alarm_info;
}
