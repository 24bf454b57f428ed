/*
 * Turns RF door alarm records and RF slave devices into display strings taken from string
 * resources.
 */
package com.ixnezo.devtype;

import android.content.Context;

import com.galmevo.oem.bangpu.R;
import com.ixnezo.clib.RFDoorAlarmInfo;
import com.ixnezo.clib.Slave;

public class RFSlaveDev {

	public static String getDevAlarmMsg(Context ctx, RFDoorAlarmInfo info) {
		// Any type other than 1, 2 or 3 gives null, so callers must handle a missing message.
		switch (info.type) {
		case 1:
			return ctx.getString(R.string.rf_alarm_msg_door_open);
		case 2:
			return ctx.getString(R.string.rf_alarm_msg_low_battery);
		case 3:
			return ctx.getString(R.string.rf_alarm_msg_forced);
		default:
			return null;
		}
	}

	public static String getAlarmName(Context ctx, Slave slave) {
		String name;
		if (slave.dev_type == 2) {
			name = ctx.getString(R.string.rf_alarm_name_door_lock);
		} else if (slave.dev_type == 3) {
			name = ctx.getString(R.string.rf_alarm_name_door_magnet);
		} else {
			return null;
		}
		// Example: a slave with dev_type 3 and sn 1234 gives the rf_alarm_name_door_magnet string
		// followed by (1234); other dev_types give null.
		return name + "(" + slave.sn + ")";
	}
}
