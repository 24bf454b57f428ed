/*
 * One air sample: pm25 and co2 readings as shorts.
 */
package com.ixnezo.clib;

public class ZkCleannerSample {
	public short pm25;
	public short co2;
}
