/*
 * A device's state as the library reports it. getUUID gives a per-install id, and
 * getShowNickorName picks the label used in lists and titles.
 */
package com.ixnezo.clib;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixnezo.utils.PhoneHandleDevUpgrade;

import java.util.UUID;

public class DevInfo {
	public int handle;
	public long sn;
	public String nickname;
	public String name;
	public int sub_type;
	public int ext_type;
	public boolean is_online;
	public boolean is_login;
	public int last_err;
	public String vendor_id;
	public ComUdpInfo com_udp_info;
	public AirPlug airPlug;
	public Obj[] objs;
	public int num_objs;
	public int num_slave;
	public int idx_slave;
	public int unreadLogs;
	public long onlineStatuChangeTime;
	public PhoneHandleDevUpgrade upInfo;

	/**
	 * One id per install: made on first use and kept in the app's preferences.
	 */
	public static String getUUID(Context context) {
		// MODE_PRIVATE keeps the id in this app's own preferences. commit writes it synchronously,
		// so a second call reads the same value.
		SharedPreferences sp = context.getSharedPreferences("clib_uuid", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", null);
		if (uuid == null) {
			// The four dashes are removed, so the id is 32 hex characters.
			uuid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	/**
	 * Falls back from nickname to name to the serial; with both null and sn 1234, it returns
	 * "1234".
	 */
	public String getShowNickorName() {
		if (nickname != null && nickname.length() > 0) {
			return nickname;
		}
		if (name != null && name.length() > 0) {
			return name;
		}
		return String.valueOf(sn);
	}
}
