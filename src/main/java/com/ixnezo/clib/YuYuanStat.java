/*
 * Flat record of int status fields plus the ERROR_INFO array. It has no logic, so every field is
 * set and read elsewhere.
 */
package com.ixnezo.clib;

public class YuYuanStat {
	public int WORK_STAT;
	public int WATER_LEVEL;
	public int WATER_BOX;
	public int WATER_USED_IMPULSE;
	public int INLET_TIMEOUT;
	public int IMPULSE_COUNT;
	public int IMPULSE_PERIOD;
	public int MCDELAY;
	public int NM_VALVE_DELAY;
	public int FUNC_VALVE_TIMEOUT;
	public int SPEED1;
	public int SPEED2;
	public int SPEED3;
	public int LOOP_ONOFF;
	public int LOOPD;
	public int LOOPH;
	public int LOOPM;
	public int LOOPT;
	public int MCCLEAN_D;
	public int MCCLEAN_H;
	public int MCCLEAN_M;
	public int MCCLEAN_RT;
	public int MCCLEAN_DT;
	public int NMCLEAN_D;
	public int NMCLEAN_H;
	public int NMCLEAN_M;
	public int NMCLEAN_RT;
	public int NMCLEAN_DT;
	/**
	 * The only array field; its length is not fixed here.
	 */
	public int[] ERROR_INFO;
}
