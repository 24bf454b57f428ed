/*
 * Groups a thermostat's status with its current faults, fault history and timers.
 */
package com.ixnezo.clib;

public class BpThermostatInfo {
	public BpThermostatStat stat;
	public BpThermostatFault[] fault_current;
	public BpThermostatFault[] fault_history;
	public BpThermostatTimer[] timers;
}
