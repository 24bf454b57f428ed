/*
 * Tests the CLib layer against the library simulator directly, without screens. listen installs
 * CLib.ServiceHandler on the main looper to record the message codes posted there. For code 1297
 * it also captures the stat of the named device, and tests compare the recorded list after idle.
 * props turns "k=v;k=v" into Properties for ClibNative.addDevice, and dev finds a demo device by
 * sn. Covered are login, snapshot copies, handle lookups, control commands and their refusals, and
 * timers.
 */
package com.galmevo.oem.bangpu;

import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixnezo.clib.BpThermostatInfo;
import com.ixnezo.clib.BpThermostatStat;
import com.ixnezo.clib.BpThermostatTimer;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.ClibNative;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;

import org.junit.Test;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Properties;

public class LibraryTest extends AppTestBase {
	private ArrayList<Integer> heard = new ArrayList<Integer>();
	private BpThermostatStat seen;

	private void listen() {
		// Clears the log and replaces any earlier handler, so each call starts a new record.
		heard.clear();
		CLib.ServiceHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			public boolean handleMessage(Message m) {
				heard.add(m.what);
				if (m.what == 1297) {
					// The device is looked up when the message is handled, so seen is its stat at
					// that moment.
					seen = bp(CLib.DevLookup(m.getData().getInt("obj_handle"))).stat;
				}
				return true;
			}
		});
	}

	private static BpThermostatInfo bp(DevInfo d) {
		return (BpThermostatInfo) d.com_udp_info.device_info;
	}

	private static DevInfo dev(long sn) {
		for (DevInfo d : CLib.UserLookupbyUsername("demo").dev) {
			if (d.sn == sn) {
				return d;
			}
		}
		// Null when no demo device has that sn.
		return null;
	}

	static Properties props(String s) throws Exception {
		Properties p = new Properties();
		// "sub_type=112;ext_type=6" becomes two lines, so a value cannot itself contain ';'.
		p.load(new StringReader(s.replace(';', '\n')));
		return p;
	}

	@Test
	public void loginFillsUserList() {
		listen();
		loginDemo();
		UserInfo u = CLib.UserLookupbyUsername("demo");
		assertEquals(1, CLib.UserList.size());
		assertTrue(u.UserHandle != 0 && u.is_phone_user);
		assertEquals(1, u.num_dev);
		assertEquals(9, thermostat().ext_type);
		assertEquals(455, bp(thermostat()).stat.hot_temp);
		assertEquals(5, bp(thermostat()).fault_current[0].fault_number);
		assertEquals(3, bp(thermostat()).fault_history.length);
		assertEquals(1, (int) heard.get(0));
	}

	@Test
	public void wrongPasswordFails() {
		listen();
		login("demo", "654321");
		// A wrong password posts only code 3 and leaves the user with no devices.
		assertEquals(Arrays.asList(3), heard);
		assertEquals(0, CLib.UserLookupbyUsername("demo").num_dev);
		assertNull(thermostat());
	}

	@Test
	public void snapshotsAreFresh() {
		loginDemo();
		DevInfo held = thermostat();
		// Editing the held copy does not reach the library: both ClUserGetInfo and a later event
		// report 455 again.
		bp(held).stat.hot_temp = 600;
		UserInfo u = CLib.ClUserGetInfo(CLib.UserLookupbyUsername("demo").UserHandle);
		assertEquals(455, bp(u.dev[0]).stat.hot_temp);
		assertTrue(u.is_phone_user);
		ClibNative.raiseEvent(SN, 4);
		idle();
		assertEquals(455, bp(thermostat()).stat.hot_temp);
		UserInfo other = new UserInfo();
		// A second login through ClUserLogin with 0 as last argument is not a phone user.
		CLib.ClUserLogin(other, "demo", "123456", 0);
		assertFalse(CLib.ClUserGetInfo(other.UserHandle).is_phone_user);
	}

	@Test
	public void lookups() throws Exception {
		loginDemo();
		ClibNative.addDevice("demo", 9000, props("sub_type=30;slave.1=9001,2,1"));
		idle();
		UserInfo u = CLib.UserLookupbyUsername("demo");
		DevInfo gw = dev(9000);
		assertSame(u, CLib.UserLookup(u.UserHandle));
		// UserLookup accepts user, device and slave handles. DevLookup accepts only device
		// handles, and an unknown handle gives null.
		assertSame(u, CLib.UserLookup(gw.handle));
		assertSame(u, CLib.UserLookup(gw.objs[0].handle));
		assertNull(CLib.UserLookup(0x7fff));
		assertSame(gw, CLib.DevLookup(gw.handle));
		assertNull(CLib.DevLookup(gw.objs[0].handle));
	}

	@Test
	public void ctrlChangesDevice() throws Exception {
		ClibNative.addDevice("demo", 700, props("sub_type=112;ext_type=6"));
		loginDemo();
		int h = dev(700).handle;
		// Type t indexes these arrays: stat1, work_mode, eco_mode, cold_temp, hot_temp,
		// timer_enable. Each success posts 1297 then 4.
		String[] field = { "stat1", "work_mode", "eco_mode", "cold_temp", "hot_temp", "timer_enable" };
		int[] value = { 1, 1, 1, 120, 500, 1 };
		String[] expect = { "1", "1", "1", "120", "500", "true" };
		for (int t = 0; t < 6; t++) {
			listen();
			assertEquals(0, CLib.ClBpThermostatCtrl(h, (byte) t, value[t]));
			idle();
			assertEquals(Arrays.asList(1297, 4), heard);
			// getField reads the named public field of the captured stat, so the boolean
			// timer_enable prints as "true".
			assertEquals(expect[t], String.valueOf(BpThermostatStat.class.getField(field[t]).get(seen)));
		}
		assertEquals(500, bp(dev(700)).stat.hot_temp);
	}

	@Test
	public void ctrlErrors() {
		loginDemo();
		int h = thermostat().handle;
		// Each row is handle, type and value. Type 6, work_mode 1, cold_temp 99 and hot_temp 851
		// are refused on this thermostat, and h+9 names no device. Each returns non-zero and posts
		// only 1298.
		int[][] bad = { { h, 6, 1 }, { h, 1, 1 }, { h, 4, 851 }, { h, 3, 99 }, { h + 9, 0, 0 } };
		for (int[] b : bad) {
			listen();
			assertTrue(CLib.ClBpThermostatCtrl(b[0], (byte) b[1], b[2]) != 0);
			idle();
			assertEquals(Arrays.asList(1298), heard);
		}
		// Offline, the command fails and the state remains work_mode 2, hot_temp 455, stat1 1.
		ClibNative.setOnline(SN, false);
		assertTrue(CLib.ClBpThermostatCtrl(h, (byte) 0, 0) != 0);
		idle();
		BpThermostatStat s = bp(thermostat()).stat;
		assertEquals(2, s.work_mode);
		assertEquals(455, s.hot_temp);
		assertEquals(1, s.stat1);
	}

	@Test
	public void timers() {
		loginDemo();
		int h = thermostat().handle;
		for (int id = 1; id <= 6; id++) {
			// All six period timers are switched off first, so none of them can be the next timer.
			CLib.ClBpThermostatPeriodTimer(h, (byte) id, false, (byte) 0, false, (byte) 0, (byte) 0);
		}
		idle();
		Calendar c = Calendar.getInstance();
		// The once timer is set 3 minutes ahead, and next_timer_stamp must equal that minute at
		// second 0.
		c.add(Calendar.MINUTE, 3);
		listen();
		assertEquals(0, CLib.ClBpThermostatOnceTimer(h, true, true, hour(c), min(c)));
		idle();
		assertEquals(Arrays.asList(1297, 4), heard);
		BpThermostatStat s = bp(thermostat()).stat;
		assertTrue(s.once_timer_enable && s.once_timer_onoff && s.once_timer_hour == hour(c) && s.once_timer_min == min(c));
		assertEquals(stamp(c), s.next_timer_stamp);
		assertTrue(s.next_timer_onoff);
		c.add(Calendar.MINUTE, -1);
		// Period timer 3, stored at timers[2], is set for every day (0x7f) to turn off one minute
		// before the once timer. It becomes the next timer, so next_timer_onoff turns false.
		assertEquals(0, CLib.ClBpThermostatPeriodTimer(h, (byte) 3, true, (byte) 0x7f, false, hour(c), min(c)));
		idle();
		BpThermostatTimer t = bp(thermostat()).timers[2];
		assertTrue(t.valid && t.week == 0x7f && t.onoff == 0 && t.hour == hour(c) && t.mins == min(c));
		s = bp(thermostat()).stat;
		assertEquals(stamp(c), s.next_timer_stamp);
		assertFalse(s.next_timer_onoff);
		// Type 5 with 0 turns timers off, and next_timer_stamp drops to 0.
		CLib.ClBpThermostatCtrl(h, (byte) 5, 0);
		idle();
		assertEquals(0, bp(thermostat()).stat.next_timer_stamp);
		listen();
		// Timer id 7 and hour 24 are both refused, each posting 1298.
		assertTrue(CLib.ClBpThermostatPeriodTimer(h, (byte) 7, true, (byte) 1, true, (byte) 1, (byte) 0) != 0);
		assertTrue(CLib.ClBpThermostatOnceTimer(h, true, true, (byte) 24, (byte) 0) != 0);
		idle();
		assertEquals(Arrays.asList(1298, 1298), heard);
	}

	private static byte hour(Calendar c) {
		return (byte) c.get(Calendar.HOUR_OF_DAY);
	}

	private static byte min(Calendar c) {
		return (byte) c.get(Calendar.MINUTE);
	}

	private static int stamp(Calendar c) {
		// Changes c in place, so 12:03:41.250 becomes 12:03:00.000 before conversion to epoch
		// seconds.
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return (int) (c.getTimeInMillis() / 1000);
	}
}
