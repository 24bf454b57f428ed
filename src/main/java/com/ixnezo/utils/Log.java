/*
 * Fixed tagged loggers that pass debug, info and error messages to the Android log under their
 * tag.
 */
package com.ixnezo.utils;

public class Log {
	public static final Log CLibService = new Log("CLibService");
	public static final Log CLib = new Log("CLib");
	public static final Log Activity = new Log("Activity");
	private String tag;

	/**
	 * The private constructor limits the tags to the three instances above.
	 */
	private Log(String tag) {
		this.tag = tag;
	}

	public void d(String msg) {
		android.util.Log.d(tag, msg);
	}

	public void i(String msg) {
		android.util.Log.i(tag, msg);
	}

	public void e(String msg) {
		android.util.Log.e(tag, msg);
	}
}
