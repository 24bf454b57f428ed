/*
 * Status fields stored as byte, short or boolean, so byte fields hold -128 to 127 and short fields
 * -32768 to 32767.
 */
package com.ixnezo.clib;

public class ZkCleannerStat {
	public  boolean 	onoff;
	public byte 	mode;
	public byte 	wind;
	public byte 	antibiosis;
	public byte 	fresh;
	public byte 	maintain;
	public short 	ontime;
	public short 	offtime;
	public byte 	type;
	public byte 	temp;
	public short 	pm25;
	public short 	co2;
	public short 	hcho;
	public short 	voc;
	public byte 	aqi;
	public short 	uptime;
	
	
}
