package com.ixnezo.clib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Java side of the device library. The Cl* calls hand on to the native library (ClibNative),
 * which reports back through nativeCallback.
 */
public class CLib {
	public static Handler handler;
	public static Handler ServiceHandler;
	public static ArrayList<UserInfo> UserList = new ArrayList<UserInfo>();

	/**
	 * Called by the native library for every event; obj_handle is the user, device or object
	 * the event is about.
	 */
	public static void nativeCallback(int event, int obj_handle, int err_no) {
		Handler h = handler;
		if (h == null) {
			return;
		}
		Message msg = h.obtainMessage();
		msg.what = event;
		Bundle b = new Bundle();
		b.putInt("event", event);
		b.putInt("obj_handle", obj_handle);
		b.putInt("err_no", err_no);
		msg.setData(b);
		h.sendMessage(msg);
	}

	/**
	 * The user that owns the handle: the user itself, one of its devices or one of their objects.
	 */
	public static UserInfo UserLookup(int handle) {
		synchronized (UserList) {
			for (UserInfo user : UserList) {
				if (user.UserHandle == handle || findDev(user, handle) != null) {
					return user;
				}
			}
		}
		return null;
	}

	public static UserInfo UserLookupbyUsername(String username) {
		synchronized (UserList) {
			for (UserInfo user : UserList) {
				if (user.username != null && user.username.equals(username)) {
					return user;
				}
			}
		}
		return null;
	}

	public static void AddUser(UserInfo user) {
		synchronized (UserList) {
			UserList.add(user);
		}
	}

	public static DevInfo DevLookup(int handle) {
		synchronized (UserList) {
			for (UserInfo user : UserList) {
				for (int i = 0; i < user.num_dev && user.dev != null; i++) {
					if (user.dev[i] != null && user.dev[i].handle == handle) {
						return user.dev[i];
					}
				}
			}
		}
		return null;
	}

	/**
	 * The device of user that is the handle or holds an object with it.
	 */
	public static DevInfo findDev(UserInfo user, int handle) {
		for (int i = 0; i < user.num_dev && user.dev != null; i++) {
			DevInfo dev = user.dev[i];
			if (dev == null) {
				continue;
			}
			if (dev.handle == handle) {
				return dev;
			}
			for (int j = 0; dev.objs != null && j < dev.objs.length; j++) {
				if (dev.objs[j] != null && dev.objs[j].handle == handle) {
					return dev;
				}
			}
		}
		return null;
	}

	public static int ClInit(int zone, int flags, byte[] uuid, String serverIp, String dir, int appType) {
		return ClibNative.ClInit(zone, flags, uuid, serverIp, dir, appType);
	}

	public static ClibInfo ClGetInfo() {
		return ClibNative.ClGetInfo();
	}

	public static int ClStartProbeDevices() {
		return ClibNative.ClStartProbeDevices();
	}

	public static int ClStopProbeDevices() {
		return ClibNative.ClStopProbeDevices();
	}

	public static boolean ClGetAppServerInfo() {
		return ClibNative.ClGetAppServerInfo();
	}

	public static int ClStartConnectAppServer() {
		return ClibNative.ClStartConnectAppServer();
	}

	/**
	 * Gives user its handle; the result arrives as event 1 (login ok) or 3 (failed).
	 */
	public static int ClUserLogin(UserInfo user, String username, String password, int type) {
		user.UserHandle = ClibNative.ClUserLogin(username, password, type);
		return user.UserHandle == 0 ? -1 : 0;
	}

	/**
	 * A fresh snapshot of the user and its devices, built from the library's state.
	 */
	public static UserInfo ClUserGetInfo(int user_handle) {
		UserInfo user = ClibNative.ClUserGetInfo(user_handle);
		if (user != null) {
			synchronized (UserList) {
				for (UserInfo u : UserList) {
					if (u.UserHandle == user_handle) {
						user.is_phone_user = true;
					}
				}
			}
		}
		return user;
	}

	public static int ClUserSetNotifyExpect(int dev_handle, long sn, int expect_id) {
		return ClibNative.ClUserSetNotifyExpect(dev_handle, sn, expect_id);
	}

	public static int ClPushAppStatInfo(AppStatInfo info) {
		return ClibNative.ClPushAppStatInfo(info);
	}

	public static int ClSetNettype(int net_type) {
		return ClibNative.ClSetNettype(net_type);
	}

	/**
	 * type: 0 power, 1 work mode, 2 eco, 3 cold set point, 4 hot set point, 5 timer switch.
	 */
	public static int ClBpThermostatCtrl(int dev_handle, byte type, int value) {
		return ClibNative.ClBpThermostatCtrl(dev_handle, type, value);
	}

	public static int ClBpThermostatOnceTimer(int dev_handle, boolean enable, boolean onoff, byte hour, byte min) {
		return ClibNative.ClBpThermostatOnceTimer(dev_handle, enable, onoff, hour, min);
	}

	public static int ClBpThermostatPeriodTimer(int dev_handle, byte id, boolean enable, byte week, boolean onoff,
			byte hour, byte min) {
		return ClibNative.ClBpThermostatPeriodTimer(dev_handle, id, enable, week, onoff, hour, min);
	}
}
