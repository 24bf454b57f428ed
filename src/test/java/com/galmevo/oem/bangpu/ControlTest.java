/*
 * Drives ControlActivity against the library simulator. Each test logs in the demo account, opens
 * the control screen for a device handle and checks the screen against the device state read back
 * through CLib. Clicks change the shown temperature at once and send the command 600 ms later. The
 * tests therefore step the main looper by exact milliseconds to check both sides of that mark.
 * ctrl sets device state directly, and state reduces a stat to "stat1,work_mode,hot_temp,eco_mode"
 * so it can be compared as a string.
 */
package com.galmevo.oem.bangpu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.galmevo.oem.bangpu.ui.ControlActivity;
import com.galmevo.oem.bangpu.ui.ErrsActivity;
import com.galmevo.oem.bangpu.ui.TabActivity;
import com.ixnezo.clib.BpThermostatInfo;
import com.ixnezo.clib.BpThermostatStat;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.ClibNative;
import com.ixnezo.clib.DevInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ControlTest extends AppTestBase {
	private Activity act;
	/**
	 * Handle of the device whose screen is open. ctrl and dev use it, so open or an explicit
	 * assignment must come first.
	 */
	private int h;

	// the fault button blinks for ever: unpaused, its frames would move the clock on by themselves
	@Before
	public void frames() {
		ShadowChoreographer.setPaused(true);
	}

	// resumed without a window: with paused frames a pending redraw would hold back the device's events
	private void open(int handle) {
		h = handle;
		act = Robolectric.buildActivity(ControlActivity.class, new Intent().putExtra("handle", h)).create().start().get();
		new Instrumentation().callActivityOnResume(act);
	}

	private String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private View v(int id) {
		return act.findViewById(id);
	}

	private static BpThermostatStat stat(DevInfo d) {
		// Casts without a check, so this works only for a thermostat whose device_info is a
		// BpThermostatInfo.
		return ((BpThermostatInfo) d.com_udp_info.device_info).stat;
	}

	private static String state(BpThermostatStat s) {
		// For stat1=1, work_mode=2, hot_temp=455, eco_mode=0 this gives "1,2,455,0", the form the
		// click expectations use.
		return s.stat1 + "," + s.work_mode + "," + s.hot_temp + "," + s.eco_mode;
	}

	// the device's own state, read from the library
	private String dev() {
		// Takes dev[0] of the user that owns h. The tests call it only for the demo thermostat,
		// which is that first device.
		return state(stat(CLib.ClUserGetInfo(CLib.UserLookup(h).UserHandle).dev[0]));
	}

	private void ctrl(int type, int value) {
		// idle lets the library's replies reach the open screen before the caller asserts.
		CLib.ClBpThermostatCtrl(h, (byte) type, value);
		idle();
	}

	@Test
	public void tabShowsControl() {
		loginDemo();
		h = thermostat().handle;
		TabActivity tab = Robolectric.buildActivity(TabActivity.class, new Intent().putExtra("handle", h)).setup().get();
		TabWidget tw = tab.getTabHost().getTabWidget();
		assertEquals(2, tw.getTabCount());
		assertEquals("菜单", ((TextView) tw.getChildTabViewAt(1).findViewById(R.id.TextView_tabwidget_title)).getText());
		act = tab.getLocalActivityManager().getCurrentActivity();
		assertTrue(act instanceof ControlActivity);
		assertEquals("制热", text(R.id.txt_up3_mode));
		// The set point 455 is split over two views: "45." here and "5℃" in the unit view below.
		assertEquals("45.", text(R.id.txtv_disp_temp));
		assertEquals("5℃", text(R.id.txt_temp_unit));
		assertEquals("开机", text(R.id.txt_up3_state));
		assertEquals(View.VISIBLE, v(R.id.img_chushang).getVisibility());
		assertEquals(View.INVISIBLE, v(R.id.img_fangdong).getVisibility());
		assertEquals(View.INVISIBLE, v(R.id.img_jieneng).getVisibility());
		assertEquals("41.2", text(R.id.txtv_room_temp));
		BpThermostatStat s = stat(CLib.DevLookup(h));
		// The expected time is formatted in the test's default time zone from next_timer_stamp
		// seconds, and only the end of the timer text is compared.
		String at = new SimpleDateFormat("HH:mm").format(new Date(s.next_timer_stamp * 1000L));
		assertTrue(text(R.id.txt_timer).endsWith(at + (s.next_timer_onoff ? "开机" : "关机")));
	}

	// shown at once, sent 600 ms later; the reply (1297, 4) refreshes the screen from the device
	private void click(int id, String temp, String after) {
		String before = dev();
		v(id).performClick();
		assertEquals(temp, text(R.id.txtv_disp_temp));
		// At 599 ms the command has not left, so the device state and the toasts are unchanged.
		// The next single millisecond reaches 600 and sends it.
		idleFor(599);
		assertEquals(before, dev());
		assertNull(ShadowToast.getTextOfLatestToast());
		idleFor(1);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals(after, dev());
		// The further 100 ms lets the device's refresh settle before the looked-up object is also
		// compared.
		idleFor(100);
		assertEquals(after, state(stat(CLib.DevLookup(h))));
		// Cleared so the next click's no-toast check starts from nothing.
		ShadowToast.reset();
	}

	@Test
	public void clicksReachDevice() {
		loginDemo();
		open(thermostat().handle);
		// Each expectation is the stat after the click. stat1 goes from 1 to 0, then hot_temp
		// rises and falls by 10. Then eco_mode turns on while hot_temp stays 455 and the screen
		// shows 40.
		click(R.id.image1_2_bg, "45.", "0,2,455,0");
		assertEquals("关机", text(R.id.txt_up3_state));
		click(R.id.image1_3_bg, "46.", "0,2,465,0");
		click(R.id.image2_3_bg, "45.", "0,2,455,0");
		click(R.id.image2_1_bg, "40.", "0,2,455,1");
		assertEquals(View.VISIBLE, v(R.id.img_jieneng).getVisibility());
	}

	@Test
	public void failedCommandShowsToast() {
		loginDemo();
		open(thermostat().handle);
		// Type 0 with 0 sets stat1 to 0, and with the device off image1_1_bg is disabled.
		ctrl(0, 0);
		assertFalse(v(R.id.image1_1_bg).isEnabled());
		// hot_temp 845 means a +10 click asks for 855, which the library refuses. The screen shows
		// 85. at once, then falls back to 84., the device's 845.
		ctrl(4, 845);
		ShadowToast.reset();
		v(R.id.image1_3_bg).performClick();
		assertEquals("85.", text(R.id.txtv_disp_temp));
		idleFor(600);
		assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
		idleFor(100);
		assertEquals("84.", text(R.id.txtv_disp_temp));
		assertEquals("0,2,845,0", dev());
	}

	@Test
	public void setPointLimits() throws Exception {
		// Added before login, so this ext-6 thermostat in work_mode 1 with cold_temp 300 becomes
		// dev[1].
		ClibNative.addDevice("demo", 7L, LibraryTest.props("sub_type=112;ext_type=6;stat1=0;work_mode=1;cold_temp=300"));
		loginDemo();
		open(thermostat().handle);
		// At 850 the up button is disabled and at 100 the down button. After eco_mode is set by
		// type 2, both are disabled.
		ctrl(4, 850);
		assertFalse(v(R.id.image1_3_bg).isEnabled());
		assertTrue(v(R.id.image2_3_bg).isEnabled());
		ctrl(4, 100);
		assertTrue(v(R.id.image1_3_bg).isEnabled());
		assertFalse(v(R.id.image2_3_bg).isEnabled());
		ctrl(4, 455);
		ctrl(2, 1);
		assertFalse(v(R.id.image1_3_bg).isEnabled());
		assertFalse(v(R.id.image2_3_bg).isEnabled());
		open(CLib.UserLookupbyUsername("demo").dev[1].handle);
		// In work_mode 1 the screen shows cold_temp: 300 as "30.".
		assertEquals("30.", text(R.id.txtv_disp_temp));
		assertTrue(v(R.id.image1_1_bg).isEnabled());
		assertFalse(v(R.id.image1_3_bg).isEnabled());
		assertTrue(v(R.id.image2_3_bg).isEnabled());
		assertFalse(v(R.id.image2_2_bg).isEnabled());
		v(R.id.image1_1_bg).performClick();
		// 700 ms covers the 600 ms send delay plus the reply.
		idleFor(700);
		assertEquals("制热", text(R.id.txt_up3_mode));
	}

	@Test
	public void faultButtonOpensCurrentFaults() throws Exception {
		ClibNative.addDevice("demo", 7L, LibraryTest.props("sub_type=112;ext_type=9"));
		loginDemo();
		open(CLib.UserLookupbyUsername("demo").dev[1].handle);
		assertFalse(v(R.id.image2_2_bg).isEnabled());
		// A fault on the ext-9 device enables the fault button. Its click starts ErrsActivity with
		// faultShowType 1 and the same handle.
		ClibNative.raiseFault(7L, 12);
		idle();
		assertTrue(v(R.id.image2_2_bg).isEnabled());
		v(R.id.image2_2_bg).performClick();
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(ErrsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1, i.getByteExtra("faultShowType", (byte) 0));
		assertEquals(h, i.getIntExtra("handle", 0));
	}

	@Test
	public void closesWhenOffline() {
		loginDemo();
		open(thermostat().handle);
		ClibNative.setOnline(SN, false);
		idle();
		ClibNative.setOnline(SN, true);
		// Going offline and back leaves the screen open. A lasting offline closes it exactly 500
		// ms later, checked on both sides of that mark.
		idleFor(600);
		assertFalse(act.isFinishing());
		ClibNative.setOnline(SN, false);
		idleFor(499);
		assertFalse(act.isFinishing());
		idleFor(1);
		assertTrue(act.isFinishing());
	}
}
