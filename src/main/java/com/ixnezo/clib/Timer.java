package com.ixnezo.clib;

import java.util.TimeZone;

public class Timer {
	/**
	 * The phone's time zone offset from UTC in whole hours.
	 */
	public static int getZone() {
		return TimeZone.getDefault().getRawOffset() / 3600000;
	}
}
