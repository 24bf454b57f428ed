/*
 * One timer slot: hour, minutes, week and on/off bytes, plus a valid flag.
 */
package com.ixnezo.clib;

public class BpThermostatTimer {
	public byte hour;
	public byte mins;
	public byte week;
	public byte onoff;
	public boolean valid;
}
