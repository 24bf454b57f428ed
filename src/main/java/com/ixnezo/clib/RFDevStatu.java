/*
 * Status of an RF device: its type plus untyped private data.
 */
package com.ixnezo.clib;

public class RFDevStatu {
	public int dev_type;
	public Object dev_priv_data;
}
