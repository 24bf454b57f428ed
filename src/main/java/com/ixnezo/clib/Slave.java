/*
 * An Obj that also carries a serial, device type, extended type and RF status.
 */
package com.ixnezo.clib;

public class Slave extends Obj {
	public long sn;
	public int dev_type;
	public int ext_type;
	public RFDevStatu rfdev;
}
