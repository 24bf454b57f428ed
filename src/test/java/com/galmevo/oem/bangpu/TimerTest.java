/*
 * Drives the thermostat's timer list, its edit screen and the control screen, then reads the
 * simulated device back to see what was written. open() logs in and sets up TimerActivity for the
 * thermostat handle. Rows come straight from the list adapter, so each check sees the adapter's
 * current data. Choosing an item from a row's StripDialog pauses the list and returns the intent
 * it started, which a test feeds to TimerEditActivity; the list is resumed afterwards to show the
 * saved result.
 */
package com.galmevo.oem.bangpu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmevo.oem.bangpu.ui.ControlActivity;
import com.galmevo.oem.bangpu.ui.TimerActivity;
import com.galmevo.oem.bangpu.ui.TimerEditActivity;
import com.ixnezo.clib.BpThermostatInfo;
import com.ixnezo.clib.BpThermostatTimer;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.ClibNative;
import com.ixnezo.view.StripDialog;
import com.ixnezo.view.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TimerTest extends AppTestBase {
	/**
	 * Drawable resource ids that the switch image is compared against.
	 */
	private static final int ON = R.drawable.airplug_navigation_switch_on, OFF = R.drawable.airplug_navigation_switch_off;
	private ActivityController<TimerActivity> timers;

	private void open() {
		loginDemo();
		timers = Robolectric.buildActivity(TimerActivity.class, intent(TimerActivity.class)).setup();
	}

	private Intent intent(Class<?> c) {
		return new Intent(app, c).putExtra("handle", thermostat().handle);
	}

	private static View row(Activity a, int list, int i) {
		ListView l = (ListView) a.findViewById(list);
		// A null convertView makes the adapter build a new row each call, so clicks on it reach
		// the listeners set up for that position.
		return l.getAdapter().getView(i, null, l);
	}

	private View row(int i) {
		return row(timers.get(), R.id.list, i);
	}

	/**
	 * Joins the texts of the given views in order, e.g. main and sub title give "22:30 " plus the
	 * close word.
	 */
	private static String text(View v, int... ids) {
		String s = "";
		for (int id : ids) {
			s += ((TextView) v.findViewById(id)).getText();
		}
		return s;
	}

	private static int img(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.img_choose)).getDrawable()).getCreatedFromResId();
	}

	private static void click(View v, int id) {
		v.findViewById(id).performClick();
		idle();
	}

	private String s(int id) {
		return app.getString(id);
	}

	/**
	 * Joins week_names entries by index with single spaces.
	 */
	private String week(int... days) {
		String[] names = app.getResources().getStringArray(R.array.week_names);
		String s = "";
		for (int d : days) {
			s += (s.length() > 0 ? " " : "") + names[d];
		}
		return s;
	}

	// the device's state read back fresh from the library
	private BpThermostatInfo device() {
		// Takes dev[0], so the thermostat must be the demo account's first device; each call
		// builds a new snapshot.
		return (BpThermostatInfo) CLib.ClUserGetInfo(CLib.UserLookupbyUsername("demo").UserHandle).dev[0].com_udp_info.device_info;
	}

	private static View find(View v, Class<?> c, String text) {
		// With a class, the first view of that class in depth-first order; with none, the first
		// TextView whose text equals text exactly.
		if (c != null ? c.isInstance(v) : v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// Only ViewGroups are descended into, which ends the recursion at leaves.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), c, text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private Intent choose(int row, int item) {
		click(row(row), R.id.rl_list_bar);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof StripDialog);
		find(d.getWindow().getDecorView(), null, s(item)).performClick();
		timers.pause();
		// Null when the chosen item starts no activity.
		return shadowOf(timers.get()).getNextStartedActivity();
	}

	@Test
	public void showsDeviceTimers() {
		open();
		// Row 0 is the master switch, row 1 the once timer, rows 2 to 7 the six period timers, row
		// r holding timer id r - 1.
		assertEquals(8, ((ListView) timers.get().findViewById(R.id.list)).getCount());
		View r = row(0);
		assertEquals(s(R.string.bp_totaltimer_title), text(r, R.id.text_main_title2));
		assertEquals(View.GONE, r.findViewById(R.id.text_sub_title2).getVisibility());
		assertEquals(ON, img(r));
		assertEquals("22:30 " + s(R.string.bp_close), text(r = row(1), R.id.text_main_title2, R.id.text_sub_title2));
		assertEquals(OFF, img(r));
		assertEquals("07:30 " + s(R.string.bp_open) + week(1, 2, 3, 4, 5),
				text(r = row(2), R.id.text_main_title2, R.id.text_sub_title2, R.id.text_sub_title3));
		assertEquals(ON, img(r));
		assertEquals("12:00 ", text(r = row(6), R.id.text_main_title2));
		assertEquals(View.GONE, r.findViewById(R.id.text_sub_title3).getVisibility());
		assertEquals(OFF, img(r));
	}

	@Test
	public void switchesReachDeviceAndControlLine() {
		open();
		// Turning the once timer on must show the success toast.
		click(row(1), R.id.img_choose);
		assertEquals(s(R.string.common_success), ShadowToast.getTextOfLatestToast());
		// Rows 2 to 5 toggle period timers 1 to 4, which the device must then hold as invalid.
		for (int i = 2; i < 6; i++) {
			click(row(i), R.id.img_choose);
		}
		BpThermostatInfo d = device();
		assertTrue(d.stat.once_timer_enable);
		for (int i = 0; i < 4; i++) {
			assertFalse(d.timers[i].valid);
		}
		assertEquals(ON, img(row(1)));
		assertEquals(OFF, img(row(2)));
		// The master switch row turns the timer switch off and hides the once timer row; tapping
		// the row's bar turns it back on.
		click(row(0), R.id.img_choose);
		assertFalse(device().stat.timer_enable);
		assertEquals(OFF, img(row(0)));
		assertEquals(View.GONE, row(1).getVisibility());
		click(row(0), R.id.rl_list_bar);
		assertTrue(device().stat.timer_enable);
		assertEquals(View.VISIBLE, row(1).getVisibility());
		timers.pause();
		Activity c = Robolectric.buildActivity(ControlActivity.class, intent(ControlActivity.class)).setup().get();
		// The control screen's timer line reports the next firing timer that the library's
		// snapshot derives, here the once timer set to 22:30 off.
		assertTrue(text(c.getWindow().getDecorView(), R.id.txt_timer).endsWith("22:30" + s(R.string.bp_close)));
	}

	@Test
	public void periodRowChooseEditSave() {
		open();
		Intent i = choose(3, R.string.appli_oper_timer_on);
		assertEquals(TimerEditActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(TimerEditActivity.ACTION_SET_TIME_ON, i.getIntExtra("chooseOnoff", 0));
		// Type 3 marks a period timer and id 2 is its slot; the once timer uses type 2.
		assertEquals(3, i.getByteExtra("type", (byte) 0));
		assertEquals(2, i.getByteExtra("id", (byte) 0));
		ActivityController<TimerEditActivity> ec = Robolectric.buildActivity(TimerEditActivity.class, i).setup();
		TimerEditActivity e = ec.get();
		View r = row(e, R.id.listview_sigle, 0);
		assertEquals(s(R.string.v3_electric_begin_time) + "22:00 ", text(r, R.id.item_title, R.id.item_desc));
		click(r, R.id.item_content);
		AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
		WheelView h = (WheelView) find(dlg.getWindow().getDecorView(), WheelView.class, null);
		// The first WheelView found is the hour, its sibling at index 1 the minute, giving "06:45
		// ".
		h.setValue(6);
		((WheelView) ((ViewGroup) h.getParent()).getChildAt(1)).setValue(45);
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("06:45 ", text(r, R.id.item_desc));
		ViewGroup days = (ViewGroup) ((ViewGroup) row(e, R.id.listview_sigle, 1).findViewById(R.id.item_ext_content)).getChildAt(0);
		// Before, days 1 to 5 were set; these clicks set day 0 and clear day 1.
		days.getChildAt(0).performClick();
		days.getChildAt(1).performClick();
		click(e.getWindow().getDecorView(), R.id.btn_sigle_list_page_bottom);
		assertTrue(e.isFinishing());
		BpThermostatTimer t = device().timers[1];
		// Week 61 = 1+4+8+16+32 sets bits 0 and 2 to 5, the same indices as week(0,2,3,4,5); onoff
		// 1 comes from ACTION_SET_TIME_ON.
		assertEquals("6:45,61,1,true", t.hour + ":" + t.mins + "," + t.week + "," + t.onoff + "," + t.valid);
		ec.pause().stop().destroy();
		timers.resume();
		assertEquals("06:45 " + s(R.string.bp_open) + week(0, 2, 3, 4, 5),
				text(row(3), R.id.text_main_title2, R.id.text_sub_title2, R.id.text_sub_title3));
	}

	@Test
	public void onceOffSaveRefusedWhileOffline() {
		open();
		Intent i = choose(1, R.string.appli_oper_timer_off);
		assertEquals(TimerEditActivity.ACTION_SET_TIME_OFF, i.getIntExtra("chooseOnoff", 0));
		assertEquals(2, i.getByteExtra("type", (byte) 0));
		TimerEditActivity e = Robolectric.buildActivity(TimerEditActivity.class, i).setup().get();
		// The once-off editor has a single row, its end time.
		assertEquals(1, ((ListView) e.findViewById(R.id.listview_sigle)).getCount());
		assertEquals(s(R.string.v3_electric_end_time) + "22:30 ",
				text(row(e, R.id.listview_sigle, 0), R.id.item_title, R.id.item_desc));
		// Offline, the library finds no online thermostat for the handle and refuses, so saving
		// shows the fail toast and the editor stays open.
		ClibNative.setOnline(SN, false);
		idle();
		click(e.getWindow().getDecorView(), R.id.btn_sigle_list_page_bottom);
		assertEquals(s(R.string.common_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(e.isFinishing());
		ClibNative.setOnline(SN, true);
		idle();
		click(e.getWindow().getDecorView(), R.id.btn_sigle_list_page_bottom);
		assertTrue(e.isFinishing());
		assertTrue(device().stat.once_timer_enable);
	}
}
