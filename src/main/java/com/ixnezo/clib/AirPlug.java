/*
 * Holds a single on/off flag for a device's plug state.
 */
package com.ixnezo.clib;

public class AirPlug {
	public boolean onoff;
}
