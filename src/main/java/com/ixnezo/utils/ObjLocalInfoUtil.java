/*
 * Keeps the slave types in an in-memory map held by a singleton tied to the application context,
 * so unlike DevLocalInfoUtil they are lost when the process or the context changes.
 */
package com.ixnezo.utils;

import android.content.Context;

import com.galmevo.airplug.CLibApplication;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.Slave;

import java.util.HashMap;

/**
 * Remembers each slave's dev_type and ext_type by sn, and gives them back when the library
 * reports none.
 */
public class ObjLocalInfoUtil {
	private static ObjLocalInfoUtil instance;
	private Context context;
	private HashMap<Long, int[]> slaveTypes = new HashMap<Long, int[]>();

	private ObjLocalInfoUtil(Context context) {
		this.context = context;
	}

	public static synchronized ObjLocalInfoUtil getInstance() {
		Context appContext = CLibApplication.getAppContext();
		if (instance == null || instance.context != appContext) {
			instance = new ObjLocalInfoUtil(appContext);
		}
		return instance;
	}

	public void setDevAllObjType(DevInfo dev) {
		if (dev == null || dev.objs == null) {
			return;
		}
		for (Obj obj : dev.objs) {
			// Only Slave objects carry these types; every other obj is skipped.
			if (!(obj instanceof Slave)) {
				continue;
			}
			Slave slave = (Slave) obj;
			// A dev_type of 0 means unknown. A nonzero pair overwrites the remembered one, and a
			// zero dev_type restores it in place. Example: seen as 3 and 1, later reported as 0
			// and 0, the slave becomes 3 and 1 again.
			if (slave.dev_type != 0) {
				slaveTypes.put(slave.sn, new int[] { slave.dev_type, slave.ext_type });
			} else {
				int[] types = slaveTypes.get(slave.sn);
				if (types != null) {
					slave.dev_type = types[0];
					slave.ext_type = types[1];
				}
			}
		}
	}
}
