/*
 * Exercises the launcher WujiaListActivity from the login form to the device list and the screens
 * reached from it. row builds a list row straight from the adapter, so its text and colour can be
 * read without layout. next takes the next started activity and checks its class. Each test can
 * then follow a chain of screens by building the next activity from the returned intent. Covered
 * are refused logins, the listed thermostat and its state, updates after library events, a user
 * stored before the service runs, and entry through the menu, smartconfig and a notification.
 */
package com.galmevo.oem.bangpu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmevo.airplug.AirPlugTabActivity;
import com.galmevo.airplug.WujiaListActivity;
import com.galmevo.eplug.DevInfoActivity;
import com.galmevo.eplug.EplugModInfoActivity;
import com.galmevo.oem.bangpu.ui.AdvancedMenuActivity;
import com.galmevo.oem.bangpu.ui.TabActivity;
import com.ixnezo.clib.ClibNative;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.SQLiteHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


public class LauncherTest extends AppTestBase {
	/**
	 * The demo thermostat's handle as the library gives it to the account's first device.
	 */
	private static final int HANDLE = 0x02000001;

	private WujiaListActivity launcher() {
		WujiaListActivity a = Robolectric.buildActivity(WujiaListActivity.class).setup().get();
		idle();
		return a;
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static void login(Activity a, String account, String password) {
		((EditText) a.findViewById(R.id.wujia_edt_account)).setText(account);
		((EditText) a.findViewById(R.id.wujia_edt_password)).setText(password);
		a.findViewById(R.id.wujia_btn_login).performClick();
		idle();
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private int stateColor(View row) {
		Spanned s = (Spanned) ((TextView) row.findViewById(R.id.wujia_item_state)).getText();
		// Reads the first ForegroundColorSpan, so the state text must be Spanned and carry at
		// least one.
		return s.getSpans(0, s.length(), ForegroundColorSpan.class)[0].getForegroundColor();
	}

	private Intent next(Activity a, Class<?> cls) {
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return it;
	}

	@Test
	public void loginRefused() {
		startService();
		WujiaListActivity a = launcher();
		assertTrue(shown(a, R.id.wujia_login_layout));
		assertFalse(shown(a, R.id.wujia_dev_layout));
		// An empty account or an empty password is refused with a toast, and no current user is
		// stored.
		login(a, "", "123456");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		login(a, "demo", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertNull(SQLiteHelper.getInstance().get_current_user(app));
		// A wrong password keeps the login form shown and stores no user.
		login(a, "demo", "wrong");
		assertEquals(a.getString(R.string.screens_login_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(shown(a, R.id.wujia_login_layout));
		assertFalse(shown(a, R.id.wujia_dev_layout));
		assertNull(SQLiteHelper.getInstance().get_current_user(app));
	}

	@Test
	public void loginListsAndOpensThermostat() {
		startService();
		WujiaListActivity a = launcher();
		login(a, "demo", "123456");
		assertEquals("demo", SQLiteHelper.getInstance().get_current_user(app).username);
		assertFalse(shown(a, R.id.wujia_login_layout));
		assertTrue(shown(a, R.id.wujia_dev_layout));
		assertEquals(2, ((LinearLayout) a.findViewById(R.id.wujia_banner_layout)).getChildCount());
		ListView list = list(a, R.id.wujia_dev_list);
		assertEquals(1, list.getCount());
		View row = row(list, 0);
		assertEquals("客厅热泵", text(row, R.id.wujia_item_name));
		// The state joins power and hot_temp 455 as "45.5℃", coloured green while online.
		assertEquals("开机 45.5℃", text(row, R.id.wujia_item_state));
		assertEquals(a.getResources().getColor(R.color.green), stateColor(row));
		list.performItemClick(row, 0, 0);
		assertEquals(HANDLE, next(a, TabActivity.class).getIntExtra("handle", 0));
	}

	@Test
	public void listFollowsEvents() {
		startService();
		WujiaListActivity a = launcher();
		login(a, "demo", "123456");
		ClibNative.setOnline(SN, false);
		idle();
		View row = row(list(a, R.id.wujia_dev_list), 0);
		assertEquals("离线", text(row, R.id.wujia_item_state));
		// Offline, the row's state text turns grey.
		assertEquals(a.getResources().getColor(R.color.read_gray), stateColor(row));
	}

	@Test
	public void storedUserLoggedInByServiceAfterLauncherOpened() {
		UserInfo u = new UserInfo();
		u.username = "demo";
		u.password = "123456";
		SQLiteHelper.getInstance().saveUser(app, u, true);
		WujiaListActivity a = launcher();
		// Opened before the service ran, the list is empty. Once startService logs the stored user
		// in, the same list shows the device without reopening.
		assertEquals(0, list(a, R.id.wujia_dev_list).getCount());
		startService();
		assertEquals("客厅热泵", text(row(list(a, R.id.wujia_dev_list), 0), R.id.wujia_item_name));
	}

	@Test
	public void devInfoFromMenu() {
		loginDemo();
		Intent it = new Intent(app, AdvancedMenuActivity.class).putExtra("handle", HANDLE);
		Activity menu = Robolectric.buildActivity(AdvancedMenuActivity.class, it).setup().get();
		// Row 3 of the advanced menu opens DevInfoActivity, which shows the name, the sn and sub
		// type 112.
		row(list(menu, R.id.list), 3).performClick();
		Activity info = Robolectric.buildActivity(DevInfoActivity.class, next(menu, DevInfoActivity.class)).setup().get();
		assertEquals("客厅热泵", text(info.getWindow().getDecorView(), R.id.dev_info_name));
		assertEquals(String.valueOf(SN), text(info.getWindow().getDecorView(), R.id.dev_info_sn));
		assertEquals("112", text(info.getWindow().getDecorView(), R.id.dev_info_type));
	}

	@Test
	public void smartconfigModInfoGoesOn() {
		loginDemo();
		WujiaListActivity a = launcher();
		Bundle b = new Bundle();
		b.putInt("handle", HANDLE);
		// gotoSmartconfigNextPage starts EplugModInfoActivity. Its next button starts TabActivity
		// with the handle and device name, then finishes itself.
		new OemDev(new int[] { 0x70 }, null).gotoSmartconfigNextPage(a, b);
		Activity mod = Robolectric.buildActivity(EplugModInfoActivity.class, next(a, EplugModInfoActivity.class)).setup().get();
		assertEquals("热泵温控器", text(mod.getWindow().getDecorView(), R.id.eplug_mod_name));
		mod.findViewById(R.id.eplug_mod_next).performClick();
		Intent tab = next(mod, TabActivity.class);
		assertEquals(HANDLE, tab.getIntExtra("handle", 0));
		assertEquals("热泵温控器", tab.getStringExtra("slave_dev_name"));
		assertTrue(mod.isFinishing());
	}

	@Test
	public void smartHomeTipOpensDeviceTab() throws Exception {
		ClibNative.addDevice("demo", 201607150009L, LibraryTest.props("sub_type=112;ext_type=9;nickname=Plug;airplug=1"));
		loginDemo();
		// Event 1263 on a device with airplug=1 posts notification 123. Its saved intent opens
		// AirPlugTabActivity titled with the nickname.
		ClibNative.raiseEvent(201607150009L, 1263);
		idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent it = shadowOf(shadowOf(nm).getNotification(123).contentIntent).getSavedIntent();
		Activity tab = Robolectric.buildActivity(AirPlugTabActivity.class, it).setup().get();
		assertEquals("Plug", tab.getTitle().toString());
	}
}
