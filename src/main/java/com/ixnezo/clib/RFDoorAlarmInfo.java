/*
 * One door alarm record with a type and time stamp; toString prints both.
 */
package com.ixnezo.clib;

public class RFDoorAlarmInfo {
	public int type;
	public int time_stamp;

	@Override
	public String toString() {
		return "RFDoorAlarmInfo type=" + type + ", time_stamp=" + time_stamp;
	}
}
