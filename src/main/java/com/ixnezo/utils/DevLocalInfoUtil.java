/*
 * Persists the values in a private preferences file held by a singleton tied to the application
 * context. The one method writes or reads depending on whether the library filled in sub_type.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixnezo.clib.DevInfo;

/**
 * Remembers each device's sub and ext type by sn, and gives them back when the library reports
 * none.
 */
public class DevLocalInfoUtil {
	private static DevLocalInfoUtil instance;
	private Context context;
	private SharedPreferences sp;

	private DevLocalInfoUtil(Context context) {
		this.context = context;
		sp = context.getSharedPreferences("dev_local_info", Context.MODE_PRIVATE);
	}

	public static synchronized DevLocalInfoUtil getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new DevLocalInfoUtil(appContext);
		}
		return instance;
	}

	public void setDevType(DevInfo dev) {
		if (dev == null) {
			return;
		}
		String subKey = "sub_type_" + dev.sn;
		String extKey = "ext_type_" + dev.sn;
		// A sub_type of 0 means unknown. A nonzero pair is saved only when either stored value
		// differs, so repeated identical reports cause no writes.
		if (dev.sub_type != 0) {
			if (sp.getInt(subKey, 0) != dev.sub_type || sp.getInt(extKey, 0) != dev.ext_type) {
				sp.edit().putInt(subKey, dev.sub_type).putInt(extKey, dev.ext_type).apply();
			}
		} else if (sp.contains(subKey)) {
			dev.sub_type = sp.getInt(subKey, 0);
			dev.ext_type = sp.getInt(extKey, 0);
		}
	}
}
