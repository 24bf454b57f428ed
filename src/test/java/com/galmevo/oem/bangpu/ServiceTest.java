/*
 * Runs CLibService against the simulated device library and checks what it sends to the library
 * and to the status bar. Each test either starts the service or logs the demo account in, makes a
 * simulated device act through ClibNative calls, lets pending work run with idle(), then reads the
 * result back. Notifications are looked up by id through the shadow NotificationManager; device
 * notes use the device handle as their id, so handle() maps a serial to the handle that login gave
 * it. Shared preferences and Config are changed between events to switch pushes off.
 */
package com.galmevo.oem.bangpu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.galmevo.airplug.AirPlugTabActivity;
import com.galmevo.airplug.CLibService;
import com.galmevo.airplug.WujiaListActivity;
import com.ixnezo.clib.AppStatInfo;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.ClibNative;
import com.ixnezo.clib.DevErrItem;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Get6621ErrDesp;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.clib.YuYuanInfo;
import com.ixnezo.utils.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;

public class ServiceTest extends AppTestBase {
	/**
	 * The what codes of messages delivered to the handler that networkChange puts in
	 * CLib.ServiceHandler, in arrival order.
	 */
	private ArrayList<Integer> heard = new ArrayList<Integer>();

	private NotificationManager nm() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private Notification note(int id) {
		// Null when no notification with that id is posted; the negative checks rely on this.
		return shadowOf(nm()).getNotification(id);
	}

	private String text(int id) {
		return note(id).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	private void pref(String file, String key, boolean b) {
		// commit writes synchronously, so the value is stored before the next simulated event is
		// raised.
		app.getSharedPreferences(file, 0).edit().putBoolean(key, b).commit();
	}

	/**
	 * Scans a fresh device list from the library; 0 means the serial is absent, and ClibNative
	 * never hands out 0 since device handles start at 0x02000001.
	 */
	private static int handle(long sn) {
		for (DevInfo d : CLib.UserLookupbyUsername("demo").dev) {
			if (d.sn == sn) {
				return d.handle;
			}
		}
		return 0;
	}

	@Test
	public void startInitsLibraryAndLogsIn() {
		CLibService service = loginDemo();
		// ClInit stores the uuid bytes unchanged and ClGetInfo returns them, so this holds only if
		// the service passed DevInfo.getUUID to ClInit.
		assertEquals(DevInfo.getUUID(app), Config.getInstance(app).getCLibInfo().uuid);
		assertTrue(ClibNative.isProbing());
		UserInfo u = CLib.UserLookupbyUsername("demo");
		assertEquals(SN, u.getMasterDeviceInfo().sn);
		assertEquals(Integer.valueOf(1), ClibNative.getNotifyExpect(SN));
		// ClUserLogin gives a new user handle on every call, so an unchanged UserHandle after a
		// second start command shows no second login.
		service.onStartCommand(null, 0, 2);
		idle();
		assertEquals(u.UserHandle, CLib.UserLookupbyUsername("demo").UserHandle);
	}

	@Test
	public void networkChange() {
		startService();
		// Returning true consumes each message after recording its what.
		CLib.ServiceHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			public boolean handleMessage(Message m) {
				heard.add(m.what);
				return true;
			}
		});
		// Each row holds connectivity type, subtype and the nettype the service must pass to
		// ClSetNettype; type -1 sets no active network. Wi-Fi gives 1, LTE mobile gives 2, none
		// gives 0.
		int[][] nets = { { ConnectivityManager.TYPE_WIFI, 0, 1 },
				{ ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, 2 }, { -1, 0, 0 } };
		for (int[] n : nets) {
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
					n[0] < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, n[0], n[1],
							true, NetworkInfo.State.CONNECTED));
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			idle();
			assertEquals(n[2], ClibNative.getNettype());
		}
		assertEquals(Arrays.asList(65537, 65537, 65537), heard);
	}

	@Test
	public void thermostatFaultNotification() {
		loginDemo();
		int h = thermostat().handle;
		DevErrItem e = new DevErrItem();
		e.err_id = 5;
		// Login already posted a note for the thermostat's current fault, whose description
		// matches err_id 5.
		assertEquals(Get6621ErrDesp.getBpErrNoDesp(e), text(h));
		assertEquals(thermostat().getShowNickorName(), note(h).extras.getString(Notification.EXTRA_TITLE));
		assertEquals(WujiaListActivity.class.getName(),
				shadowOf(note(h).contentIntent).getSavedIntent().getComponent().getClassName());
		// raiseFault puts fault 12 first in push_err_items and sends event 2001, so the note under
		// the same handle now shows fault 12.
		ClibNative.raiseFault(SN, 12);
		idle();
		e.err_id = 12;
		assertEquals(Get6621ErrDesp.getBpErrNoDesp(e), text(h));
		// Two faults must then stay silent: one raised while the device is offline, and one raised
		// after pushes are switched off in Config.
		nm().cancelAll();
		ClibNative.setOnline(SN, false);
		ClibNative.raiseFault(SN, 3);
		ClibNative.setOnline(SN, true);
		Config.getInstance(app).setPushOnoff(false);
		ClibNative.raiseFault(SN, 3);
		idle();
		assertNull(note(h));
	}

	@Test
	public void pdcJcxFaultNotification() throws Exception {
		// Added before login, so the login's event 2001 for devices with current faults covers
		// serial 300 too.
		ClibNative.addDevice("demo", 300, LibraryTest.props("kind=pdcjcx;sub_type=112;ext_type=6;faults=2:1719000000"));
		loginDemo();
		int h = handle(300);
		DevErrItem e = CLib.DevLookup(h).com_udp_info.err_info.push_err_items[0];
		assertEquals(" " + Get6621ErrDesp.getErrTypeDesp(app, e) + app.getString(R.string.pdc_jcx_err),
				note(h).extras.getString(Notification.EXTRA_TITLE));
		assertEquals(Get6621ErrDesp.getErrDesp(app, e), text(h));
		nm().cancelAll();
		// Per-device push switch, keyed by "push_enable_" plus the serial.
		pref("airplug_config", "push_enable_300", false);
		ClibNative.raiseFault(300, 1);
		idle();
		assertNull(note(h));
	}

	@Test
	public void yuYuanErrorNotification() throws Exception {
		ClibNative.addDevice("demo", 400, LibraryTest.props("kind=yuyuan;sub_type=112;ext_type=1;yy_error="
				+ YuYuanInfo.ERROR_DATA[15]));
		// The error prompt switch is set before login so the existing error is reported.
		pref("Prompt", "isErrorPromptOn", true);
		loginDemo();
		int h = handle(400);
		assertEquals(app.getResources().getStringArray(R.array.yy_error_info_desp)[15], text(h));
		assertEquals(WujiaListActivity.class.getName(),
				shadowOf(note(h).contentIntent).getSavedIntent().getComponent().getClassName());
		nm().cancelAll();
		// On a yuyuan device raiseFault only sets ERROR_INFO[0] and sends event 4; 99999 must post
		// nothing, and with the prompt off even ERROR_DATA[15] posts nothing.
		ClibNative.raiseFault(400, 99999);
		idle();
		assertNull(note(h));
		pref("Prompt", "isErrorPromptOn", false);
		ClibNative.raiseFault(400, YuYuanInfo.ERROR_DATA[15]);
		idle();
		assertNull(note(h));
	}

	@Test
	public void smartHomeTip() throws Exception {
		ClibNative.addDevice("demo", 500, LibraryTest.props("sub_type=10;airplug=1"));
		loginDemo();
		// The event from the master device posts nothing under id 123; from device 500 it does,
		// with "(500)" appended, but not once that device is offline.
		ClibNative.raiseEvent(SN, 1263);
		idle();
		assertNull(note(123));
		ClibNative.raiseEvent(500, 1263);
		idle();
		assertEquals(app.getString(R.string.smart_home_tips_click) + "(500)", text(123));
		assertEquals(AirPlugTabActivity.class.getName(),
				shadowOf(note(123).contentIntent).getSavedIntent().getComponent().getClassName());
		nm().cancelAll();
		ClibNative.setOnline(500, false);
		ClibNative.raiseEvent(500, 1263);
		idle();
		assertNull(note(123));
	}

	@Test
	public void rfAlarmNotification() throws Exception {
		// ClibNative makes slave 601 (dev type 2) a door lock and 602 (dev type 3) a door magnet.
		ClibNative.addDevice("demo", 600, LibraryTest.props("sub_type=30;slave.1=601,2,5;slave.2=602,3,5"));
		loginDemo();
		// Each pair is slave serial and alarm type: 3 forced, 1 door opened, then type 4 from 601
		// again, which must neither change note 1 nor add note 3.
		int[][] alarms = { { 601, 3 }, { 602, 1 }, { 601, 4 } };
		for (int[] a : alarms) {
			ClibNative.raiseRfAlarm(a[0], a[1]);
			idle();
		}
		assertEquals(app.getString(R.string.rf_alarm), note(1).extras.getString(Notification.EXTRA_TITLE));
		assertEquals(app.getString(R.string.rf_alarm_name_door_lock) + "(601) "
				+ app.getString(R.string.rf_alarm_msg_forced), text(1));
		assertEquals(app.getString(R.string.rf_alarm_name_door_magnet) + "(602) "
				+ app.getString(R.string.rf_alarm_msg_door_open), text(2));
		assertNull(note(3));
	}

	@Test
	public void appStatPushedOnce() {
		startService();
		// Connecting sends event 2202 at once; without an OEM vendor set nothing is pushed.
		CLib.ClStartConnectAppServer();
		idle();
		assertNull(ClibNative.getPushedInfo());
		Config.getInstance(app).setOEMAppVendor("galmevo_ixnezo");
		ClibNative.raiseEvent(SN, 2202);
		idle();
		AppStatInfo pushed = ClibNative.getPushedInfo();
		assertNotNull(pushed);
		CLib.ClStartConnectAppServer();
		idle();
		// assertSame shows the later connect pushed no new AppStatInfo.
		assertSame(pushed, ClibNative.getPushedInfo());
	}

	@Test
	public void delDevCancelsNotification() {
		loginDemo();
		int h = thermostat().handle;
		assertNotNull(note(h));
		// The delete message carries the device handle in its Bundle under "handle".
		Message m = CLibService.DelDevHandler.obtainMessage(CLibService.HANDLE_WHAT_DEL_DEV);
		Bundle b = new Bundle();
		b.putInt("handle", h);
		m.setData(b);
		m.sendToTarget();
		idle();
		assertNull(note(h));
	}
}
