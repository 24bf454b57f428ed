/*
 * Plain holder for a reminder's int validity flag, on/off value and remind time.
 */
package com.ixnezo.clib;

public class YuYuanRemind {
	public int valid;
	public int onoff;
	public int remind_time;
}
