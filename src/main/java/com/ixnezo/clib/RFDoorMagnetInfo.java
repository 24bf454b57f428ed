/*
 * Holds a door magnet's alarm record.
 */
package com.ixnezo.clib;

public class RFDoorMagnetInfo {
	public RFDoorAlarmInfo alarm_info;
}
