/*
 * Creates, if needed, a clib folder under the app's internal files directory and returns its
 * absolute path.
 */
package com.ixnezo.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {
	private Context context;

	public FileUtils(Context context) {
		this.context = context;
	}

	public String initClibDir() {
		File dir = new File(context.getFilesDir(), "clib");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
