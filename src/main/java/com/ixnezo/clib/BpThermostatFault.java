/*
 * One thermostat fault: its fault number and an int timestamp.
 */
package com.ixnezo.clib;

public class BpThermostatFault {
	public int fault_number;
	public int timestamp;
}
