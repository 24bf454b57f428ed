/*
 * Base of device sub-objects: a handle plus a link to the holding device, set by
 * resetAllSubObjectInfo.
 */
package com.ixnezo.clib;

public class Obj {
	public int handle;
	public DevInfo dev_info;
}
