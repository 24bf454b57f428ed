/*
 * Stand-in for the native device library (libclib), which talks to the devices on the LAN and to
 * their cloud and can't be had here. It simulates the cloud accounts and their devices (a
 * heat-pump thermostat and the other kinds CLibService handles) from stubs/clib-sim.properties,
 * keeps their state, answers the Cl* calls of CLib from it and reports events back through
 * CLib.nativeCallback. The calls after the Cl* ones let tests and tries make a device act on its
 * own (faults, alarms, going on or off line, any event).
 */
package com.ixnezo.clib;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Properties;

public class ClibNative {
	public static final int ERR_DEV = -1;
	public static final int ERR_PARAM = -2;
	public static final int ERR_LOGIN = -3;
	public static final int ERR_SERVER = -4;

	private static class Account {
		String username, password;
		ArrayList<DevInfo> devs = new ArrayList<DevInfo>();
	}

	private static class Session {
		int handle;
		String username, password;
		Account account;
	}

	private static String uuid;
	private static boolean inited, probing, connected;
	private static int nettype, nextUser, nextDev, nextObj;
	private static AppStatInfo pushedInfo;
	private static HashMap<Long, Integer> notifyExpect = new HashMap<Long, Integer>();
	private static ArrayList<Account> accounts = new ArrayList<Account>();
	// the simulated devices, kept as the library's own data classes and handed out as deep copies
	private static ArrayList<DevInfo> devs = new ArrayList<DevInfo>();
	private static ArrayList<Session> sessions = new ArrayList<Session>();
	private static Properties extra = new Properties();

	public static int ClInit(int zone, int flags, byte[] uuidBytes, String serverIp, String dir, int appType) {
		clear();
		inited = true;
		uuid = new String(uuidBytes);
		Properties p = settings();
		for (int i = 1; p.getProperty("account." + i + ".username") != null; i++) {
			Account a = new Account();
			a.username = p.getProperty("account." + i + ".username");
			a.password = p.getProperty("account." + i + ".password", "");
			for (String sn : p.getProperty("account." + i + ".devices", "").split(",")) {
				if (sn.trim().length() > 0) {
					a.devs.add(dev(p, Long.parseLong(sn.trim())));
				}
			}
			accounts.add(a);
		}
		return 0;
	}

	public static ClibInfo ClGetInfo() {
		if (!inited) {
			return null;
		}
		ClibInfo info = new ClibInfo();
		info.version = "1.0.0-sim";
		info.uuid = uuid;
		return info;
	}

	public static int ClStartProbeDevices() {
		probing = true;
		return 0;
	}

	public static int ClStopProbeDevices() {
		probing = false;
		return 0;
	}

	public static int ClSetNettype(int type) {
		nettype = type;
		return 0;
	}

	public static boolean ClGetAppServerInfo() {
		return connected;
	}

	public static int ClStartConnectAppServer() {
		connected = true;
		CLib.nativeCallback(2202, 0, 0);
		return 0;
	}

	// refused (ERR_SERVER) while the app server is not connected
	public static int ClPushAppStatInfo(AppStatInfo info) {
		if (!connected) {
			return ERR_SERVER;
		}
		pushedInfo = info;
		return 0;
	}

	public static int ClUserSetNotifyExpect(int devHandle, long sn, int expectId) {
		notifyExpect.put(sn, expectId);
		return 0;
	}

	// every call gives a new user handle (0 before ClInit); the result comes as event 1, then 4 for each
	// device and 2001 for each device with current faults, or as event 3
	public static int ClUserLogin(String username, String password, int type) {
		if (!inited) {
			return 0;
		}
		Session s = new Session();
		s.handle = nextUser++;
		s.username = username;
		s.password = password;
		for (Account a : accounts) {
			if (a.username.equals(username) && a.password.equals(password)) {
				s.account = a;
			}
		}
		sessions.add(s);
		if (s.account == null) {
			CLib.nativeCallback(3, s.handle, ERR_LOGIN);
			return s.handle;
		}
		CLib.nativeCallback(1, s.handle, 0);
		for (DevInfo d : s.account.devs) {
			CLib.nativeCallback(4, d.handle, 0);
		}
		for (DevInfo d : s.account.devs) {
			if (d.com_udp_info.err_info.push_err_items.length > 0) {
				CLib.nativeCallback(2001, d.handle, 0);
			}
		}
		return s.handle;
	}

	// a new UserInfo built from the simulated state; null for an unknown handle, no devices after a failed login
	public static UserInfo ClUserGetInfo(int userHandle) {
		for (Session s : sessions) {
			if (s.handle == userHandle) {
				UserInfo u = new UserInfo();
				u.UserHandle = s.handle;
				u.username = s.username;
				u.password = s.password;
				u.num_dev = s.account == null ? 0 : s.account.devs.size();
				u.dev = new DevInfo[u.num_dev];
				for (int i = 0; i < u.num_dev; i++) {
					u.dev[i] = snapshot(s.account.devs.get(i));
				}
				return u;
			}
		}
		return null;
	}

	// type: 0 power (stat1 0/1), 1 work mode (1 cold, refused on the hot-only ext types 7 and 9; 2 hot),
	// 2 eco (0/1), 3 cold set point (100..300), 4 hot set point (100..850), 5 timer switch (0/1)
	public static int ClBpThermostatCtrl(int devHandle, byte type, int value) {
		DevInfo d = thermostat(devHandle);
		if (d == null) {
			return done(devHandle, ERR_DEV);
		}
		BpThermostatStat s = bp(d).stat;
		boolean onoff = value == 0 || value == 1;
		if (type == 0 && onoff) {
			s.stat1 = (byte) value;
		} else if (type == 1 && (value == 2 || (value == 1 && d.ext_type != 7 && d.ext_type != 9))) {
			s.work_mode = (byte) value;
		} else if (type == 2 && onoff) {
			s.eco_mode = (byte) value;
		} else if (type == 3 && value >= 100 && value <= 300) {
			s.cold_temp = (short) value;
		} else if (type == 4 && value >= 100 && value <= 850) {
			s.hot_temp = (short) value;
		} else if (type == 5 && onoff) {
			s.timer_enable = value == 1;
		} else {
			return done(devHandle, ERR_PARAM);
		}
		return done(devHandle, 0);
	}

	public static int ClBpThermostatOnceTimer(int devHandle, boolean enable, boolean onoff, byte hour, byte min) {
		DevInfo d = thermostat(devHandle);
		int ret = d == null ? ERR_DEV : hour < 0 || hour > 23 || min < 0 || min > 59 ? ERR_PARAM : 0;
		if (ret == 0) {
			BpThermostatStat s = bp(d).stat;
			s.once_timer_enable = enable;
			s.once_timer_onoff = onoff;
			s.once_timer_hour = hour;
			s.once_timer_min = min;
		}
		return done(devHandle, ret);
	}

	public static int ClBpThermostatPeriodTimer(int devHandle, byte id, boolean enable, byte week, boolean onoff,
			byte hour, byte min) {
		DevInfo d = thermostat(devHandle);
		int ret = d == null ? ERR_DEV : id < 1 || id > 6 || week < 0 || hour < 0 || hour > 23 || min < 0 || min > 59
				? ERR_PARAM : 0;
		if (ret == 0) {
			BpThermostatTimer t = bp(d).timers[id - 1];
			t.valid = enable;
			t.week = week;
			t.onoff = (byte) (onoff ? 1 : 0);
			t.hour = hour;
			t.mins = min;
		}
		return done(devHandle, ret);
	}

	// ---- calls for tests and tries: the devices acting on their own ----

	// back to the state before ClInit, also dropping the devices added by addDevice
	public static void reset() {
		clear();
		extra = new Properties();
	}

	// adds a device to an account; dev: its settings keys without "device.<sn>.", kept until reset() (a later
	// ClInit keeps it); returns its handle once ClInit has run, else 0; each session of the account hears
	// event 4 with its user handle (its device list changed)
	public static int addDevice(String username, long sn, Properties dev) {
		for (String k : dev.stringPropertyNames()) {
			extra.setProperty("device." + sn + "." + k, dev.getProperty(k));
		}
		Properties p = settings();
		for (int i = 1; p.getProperty("account." + i + ".username") != null; i++) {
			if (p.getProperty("account." + i + ".username").equals(username)) {
				String key = "account." + i + ".devices";
				extra.setProperty(key, p.getProperty(key, "") + "," + sn);
			}
		}
		for (Account a : accounts) {
			if (a.username.equals(username)) {
				DevInfo d = dev(settings(), sn);
				a.devs.add(d);
				for (Session s : sessions) {
					if (s.account == a) {
						CLib.nativeCallback(4, s.handle, 0);
					}
				}
				return d.handle;
			}
		}
		return 0;
	}

	// a new current fault (put first in fault_current, fault_history and push_err_items), pushed as event
	// 2001, on a thermostat then reported as changed data (event 4); on a yuyuan device it becomes
	// state.ERROR_INFO[0], reported as event 4
	public static int raiseFault(long sn, int faultNumber) {
		DevInfo d = find(sn);
		if (d == null) {
			return ERR_DEV;
		}
		if (d.com_udp_info.device_info instanceof YuYuanInfo) {
			((YuYuanInfo) d.com_udp_info.device_info).state.ERROR_INFO[0] = faultNumber;
			return raiseEvent(sn, 4);
		}
		BpThermostatFault f = new BpThermostatFault();
		f.fault_number = faultNumber;
		f.timestamp = (int) (System.currentTimeMillis() / 1000);
		DevErrInfo e = d.com_udp_info.err_info;
		e.push_err_items = (DevErrItem[]) prepend(errItem(f), e.push_err_items);
		if (bp(d) != null) {
			bp(d).fault_current = (BpThermostatFault[]) prepend(f, bp(d).fault_current);
			bp(d).fault_history = (BpThermostatFault[]) prepend(copy(f), bp(d).fault_history);
		}
		CLib.nativeCallback(2001, d.handle, 0);
		if (bp(d) != null) {
			CLib.nativeCallback(4, d.handle, 0);
		}
		return 0;
	}

	// the device goes on line (event 11) or off line (event 2)
	public static int setOnline(long sn, boolean online) {
		DevInfo d = find(sn);
		if (d != null) {
			d.is_online = d.is_login = online;
		}
		return raiseEvent(sn, online ? 11 : 2);
	}

	public static int raiseEvent(long sn, int event) {
		DevInfo d = find(sn);
		if (d == null) {
			return ERR_DEV;
		}
		CLib.nativeCallback(event, d.handle, 0);
		return 0;
	}

	// alarmType: 1 door opened, 2 low battery, 3 forced; event 1275 with the slave's object handle
	public static int raiseRfAlarm(long slaveSn, int alarmType) {
		for (DevInfo d : devs) {
			for (Obj o : d.objs) {
				if (((Slave) o).sn == slaveSn) {
					RFDoorAlarmInfo a = new RFDoorAlarmInfo();
					a.type = alarmType;
					a.time_stamp = (int) (System.currentTimeMillis() / 1000);
					Object priv = ((Slave) o).rfdev.dev_priv_data;
					if (priv instanceof RFDoorLockInfo) {
						((RFDoorLockInfo) priv).alarm_info = a;
					} else if (priv instanceof RFDoorMagnetInfo) {
						((RFDoorMagnetInfo) priv).alarm_info = a;
					}
					CLib.nativeCallback(1275, o.handle, 0);
					return 0;
				}
			}
		}
		return ERR_DEV;
	}

	public static int getNettype() {
		return nettype;
	}

	public static boolean isProbing() {
		return probing;
	}

	public static AppStatInfo getPushedInfo() {
		return pushedInfo;
	}

	public static Integer getNotifyExpect(long sn) {
		return notifyExpect.get(sn);
	}

	// ---- internals ----

	private static void clear() {
		inited = probing = connected = false;
		nettype = 0;
		pushedInfo = null;
		nextUser = 0x01000001;
		nextDev = 0x02000001;
		nextObj = 0x03000001;
		notifyExpect.clear();
		accounts.clear();
		devs.clear();
		sessions.clear();
	}

	private static int done(int devHandle, int ret) {
		if (ret != 0) {
			CLib.nativeCallback(1298, devHandle, ret);
			return ret;
		}
		CLib.nativeCallback(1297, devHandle, 0);
		CLib.nativeCallback(4, devHandle, 0);
		return 0;
	}

	private static Properties settings() {
		Properties p = new Properties();
		try {
			InputStream in = ClibNative.class.getResourceAsStream("/clib-sim.properties");
			p.load(in);
			in.close();
		} catch (Exception e) {
			throw new RuntimeException("clib-sim.properties not readable", e);
		}
		p.putAll(extra);
		return p;
	}

	private static DevInfo find(long sn) {
		for (DevInfo d : devs) {
			if (d.sn == sn) {
				return d;
			}
		}
		return null;
	}

	private static BpThermostatInfo bp(DevInfo d) {
		Object info = d.com_udp_info.device_info;
		return info instanceof BpThermostatInfo ? (BpThermostatInfo) info : null;
	}

	// an online thermostat of a logged-in user, else null
	private static DevInfo thermostat(int handle) {
		for (Session s : sessions) {
			for (int i = 0; s.account != null && i < s.account.devs.size(); i++) {
				DevInfo d = s.account.devs.get(i);
				if (d.handle == handle) {
					return d.is_online && bp(d) != null ? d : null;
				}
			}
		}
		return null;
	}

	private static DevInfo dev(Properties p, long sn) {
		DevInfo d = find(sn);
		if (d != null) {
			return d;
		}
		String pre = "device." + sn + ".";
		String kind = p.getProperty(pre + "kind", "");
		d = new DevInfo();
		d.sn = sn;
		d.handle = nextDev++;
		d.sub_type = Integer.parseInt(p.getProperty(pre + "sub_type", "0"));
		d.ext_type = Integer.parseInt(p.getProperty(pre + "ext_type", "0"));
		d.nickname = p.getProperty(pre + "nickname");
		d.name = p.getProperty(pre + "name");
		d.vendor_id = p.getProperty(pre + "vendor_id");
		d.is_online = d.is_login = "1".equals(p.getProperty(pre + "online", "1"));
		d.airPlug = new AirPlug();
		d.airPlug.onoff = "1".equals(p.getProperty(pre + "airplug"));
		d.com_udp_info = new ComUdpInfo();
		d.com_udp_info.err_info = new DevErrInfo();
		BpThermostatFault[] faults = faults(p.getProperty(pre + "faults", ""));
		d.com_udp_info.err_info.push_err_items = new DevErrItem[faults.length];
		for (int i = 0; i < faults.length; i++) {
			d.com_udp_info.err_info.push_err_items[i] = errItem(faults[i]);
		}
		if (kind.equals("yuyuan")) {
			YuYuanInfo y = YuYuanInfo.getDefaultVlue();
			y.pwd.valid = 1;
			y.state.ERROR_INFO[0] = Integer.parseInt(p.getProperty(pre + "yy_error", "0"));
			d.com_udp_info.device_info = y;
		} else if (kind.equals("pdcjcx")) {
			d.com_udp_info.device_info = new PdcJCXInfo();
		} else {
			BpThermostatInfo b = new BpThermostatInfo();
			b.stat = new BpThermostatStat();
			setFields(b.stat, p, pre);
			b.fault_current = faults;
			b.fault_history = faults(p.getProperty(pre + "fault_history", ""));
			b.timers = new BpThermostatTimer[6];
			for (int i = 0; i < 6; i++) {
				String[] v = p.getProperty(pre + "timer." + (i + 1), "0:00,0,0,0").split("[:,]");
				b.timers[i] = new BpThermostatTimer();
				b.timers[i].hour = Byte.parseByte(v[0].trim());
				b.timers[i].mins = Byte.parseByte(v[1].trim());
				b.timers[i].week = Byte.parseByte(v[2].trim());
				b.timers[i].onoff = Byte.parseByte(v[3].trim());
				b.timers[i].valid = "1".equals(v[4].trim());
			}
			d.com_udp_info.device_info = b;
		}
		ArrayList<Slave> slaves = new ArrayList<Slave>();
		for (int i = 1; p.getProperty(pre + "slave." + i) != null; i++) {
			String[] v = p.getProperty(pre + "slave." + i).split(",");
			Slave s = new Slave();
			s.handle = nextObj++;
			s.sn = Long.parseLong(v[0].trim());
			s.dev_type = Integer.parseInt(v[1].trim());
			s.ext_type = Integer.parseInt(v[2].trim());
			s.rfdev = new RFDevStatu();
			s.rfdev.dev_type = s.dev_type;
			s.rfdev.dev_priv_data = s.dev_type == 2 ? new RFDoorLockInfo()
					: s.dev_type == 3 ? new RFDoorMagnetInfo() : null;
			slaves.add(s);
		}
		d.objs = slaves.toArray(new Obj[slaves.size()]);
		d.num_objs = d.num_slave = d.objs.length;
		devs.add(d);
		return d;
	}

	// sets every field of stat that the settings name (booleans 1/0, byte[] from ASCII text)
	private static void setFields(BpThermostatStat stat, Properties p, String pre) {
		try {
			for (Field f : BpThermostatStat.class.getFields()) {
				String v = p.getProperty(pre + f.getName());
				Class<?> t = f.getType();
				if (v != null) {
					f.set(stat, t == byte.class ? (Object) Byte.valueOf(v)
							: t == short.class ? (Object) Short.valueOf(v)
							: t == int.class ? (Object) Integer.valueOf(v)
							: t == boolean.class ? (Object) "1".equals(v)
							: t == String.class ? v : v.getBytes("US-ASCII"));
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// "number:timestamp,..." to faults
	private static BpThermostatFault[] faults(String list) {
		String[] items = list.trim().length() == 0 ? new String[0] : list.split(",");
		BpThermostatFault[] faults = new BpThermostatFault[items.length];
		for (int i = 0; i < items.length; i++) {
			String[] v = items[i].trim().split(":");
			faults[i] = new BpThermostatFault();
			faults[i].fault_number = Integer.parseInt(v[0]);
			faults[i].timestamp = Integer.parseInt(v[1]);
		}
		return faults;
	}

	// err_obj_type 0 = the device itself, err_type 1 = fault, err_id = fault number, err_data = its time (s)
	private static DevErrItem errItem(BpThermostatFault f) {
		DevErrItem e = new DevErrItem();
		e.err_obj_type = 0;
		e.err_type = 1;
		e.err_id = f.fault_number;
		e.err_data = f.timestamp;
		return e;
	}

	private static Object prepend(Object item, Object array) {
		int n = Array.getLength(array);
		Object a = Array.newInstance(array.getClass().getComponentType(), n + 1);
		Array.set(a, 0, item);
		System.arraycopy(array, 0, a, 1, n);
		return a;
	}

	private static DevInfo snapshot(DevInfo d) {
		DevInfo di = (DevInfo) copy(d);
		if (bp(di) != null) {
			nextTimer(bp(di).stat, bp(di).timers);
		}
		for (Obj o : di.objs) {
			o.dev_info = di;
		}
		return di;
	}

	// a deep copy of the library's data classes and arrays; anything else (String, boxed values) as is
	private static Object copy(Object src) {
		try {
			if (src != null && src.getClass().isArray()) {
				int n = Array.getLength(src);
				Object a = Array.newInstance(src.getClass().getComponentType(), n);
				for (int i = 0; i < n; i++) {
					Array.set(a, i, copy(Array.get(src, i)));
				}
				return a;
			}
			if (src == null || !src.getClass().getName().startsWith("com.ixnezo.clib.")) {
				return src;
			}
			Object dst = src.getClass().getConstructor().newInstance();
			for (Field f : src.getClass().getFields()) {
				if (!Modifier.isStatic(f.getModifiers())) {
					f.set(dst, copy(f.get(src)));
				}
			}
			return dst;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// the next time (s) an enabled timer fires and its on/off, none (0) while the master switch is off;
	// the once timer fires at its next hour:min, a period timer on its week days
	private static void nextTimer(BpThermostatStat s, BpThermostatTimer[] timers) {
		long now = System.currentTimeMillis();
		long next = 0;
		boolean onoff = false;
		if (s.timer_enable && s.once_timer_enable) {
			next = fireTime(now, s.once_timer_hour, s.once_timer_min, 0x7f);
			onoff = s.once_timer_onoff;
		}
		for (int i = 0; s.timer_enable && i < timers.length; i++) {
			long at = timers[i].valid ? fireTime(now, timers[i].hour, timers[i].mins, timers[i].week) : 0;
			if (at != 0 && (next == 0 || at < next)) {
				next = at;
				onoff = timers[i].onoff == 1;
			}
		}
		s.next_timer_stamp = (int) (next / 1000);
		s.next_timer_onoff = onoff;
	}

	private static long fireTime(long now, int hour, int min, int week) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, min);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		for (int i = 0; i < 8; i++) {
			if (c.getTimeInMillis() > now && (week & (1 << (c.get(Calendar.DAY_OF_WEEK) - 1))) != 0) {
				return c.getTimeInMillis();
			}
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return 0;
	}
}
