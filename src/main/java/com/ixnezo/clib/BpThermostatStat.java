/*
 * Plain status record of a thermostat; other code sets and reads its fields.
 */
package com.ixnezo.clib;

/**
 * Temperatures and currents are in tenths, uptime in hours, next_timer_stamp in seconds.
 */
public class BpThermostatStat {
	public byte stat1;
	public byte stat2;
	public byte work_mode;
	public byte eco_mode;
	/**
	 * Like the other temperature and current fields, the value is in tenths: 255 means 25.5.
	 */
	public short hot_temp;
	public short cold_temp;
	public short eco_hot_temp;
	public short eco_cold_temp;
	public short backwater_temp;
	public short water_temp;
	public short env_temp;
	public short coiler1_temp;
	public short coiler2_temp;
	public short current1;
	public short current2;
	/**
	 * Counted in hours.
	 */
	public int uptime;
	public byte[] unit_code;
	public String soft_ver1;
	public String soft_ver2;
	public boolean timer_enable;
	/**
	 * Counted in seconds, per the class note.
	 */
	public int next_timer_stamp;
	public boolean next_timer_onoff;
	public boolean once_timer_enable;
	public boolean once_timer_onoff;
	public byte once_timer_hour;
	public byte once_timer_min;
}
