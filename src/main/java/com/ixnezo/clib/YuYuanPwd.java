/*
 * Plain holder for a password string, its length and an int validity flag.
 */
package com.ixnezo.clib;

public class YuYuanPwd {
	public int valid;
	public int pwd_len;
	public String pwd;
}
