/*
 * Version and uuid strings returned by CLib.ClGetInfo.
 */
package com.ixnezo.clib;

public class ClibInfo {
	public String version;
	public String uuid;
}
