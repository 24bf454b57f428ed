/*
 * A time value with its array of pm25 and co2 samples.
 */
package com.ixnezo.clib;

public class ZkCleannerStatistics {
	public int time;
	public ZkCleannerSample[] items;
}
