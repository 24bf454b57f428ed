/*
 * Empty data type passed to ClPushAppStatInfo; it has no fields.
 */
package com.ixnezo.clib;

public class AppStatInfo {
}
