/*
 * A plain holder for a flag, a write time, a count and a short array.
 */
package com.ixnezo.clib;

public class YuYuanWaterHistory {
	
	
	public int valid;
	public int last_write_time;
	public int count;
	public short[] data;
	 
}
