/*
 * Checks the advanced menu and the pages it opens, each a ListView of key/value rows. page builds
 * an activity and keeps its list in the shared field, which view and rows read. rows therefore
 * always describes the page built last. ext6 adds a second thermostat with given stat fields
 * before logging in the demo account.
 */
package com.galmevo.oem.bangpu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmevo.eplug.DevInfoActivity;
import com.galmevo.oem.bangpu.ui.AdvancedMenuActivity;
import com.galmevo.oem.bangpu.ui.ErrsActivity;
import com.galmevo.oem.bangpu.ui.StatesActivity;
import com.galmevo.oem.bangpu.ui.TabActivity;
import com.galmevo.oem.bangpu.ui.TimerActivity;
import com.galmevo.oem.bangpu.ui.VersionsActivity;
import com.ixnezo.clib.BpThermostatInfo;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.ClibNative;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class MenuPagesTest extends AppTestBase {
	private ListView list;

	private Intent handle(int h) {
		return new Intent().putExtra("handle", h);
	}

	private Activity page(Class<? extends Activity> cls, Intent i) {
		Activity a = Robolectric.buildActivity(cls, i).setup().get();
		// Kept for view and rows until the next page call replaces it.
		list = (ListView) a.findViewById(R.id.list);
		return a;
	}

	private View view(int i) {
		return list.getAdapter().getView(i, null, list);
	}

	// the rows as shown: key=value;...
	private String rows() {
		String s = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View r = view(i);
			s += ((TextView) r.findViewById(R.id.key_text)).getText() + "=" + ((TextView) r.findViewById(R.id.value_text)).getText() + ";";
		}
		return s;
	}

	// a second thermostat, ext type 6 (one coil), for the demo account
	private int ext6(String... kv) {
		Properties p = new Properties();
		p.setProperty("sub_type", "112");
		p.setProperty("ext_type", "6");
		// Arguments must come in key, value pairs.
		for (int i = 0; i < kv.length; i += 2) {
			p.setProperty(kv[i], kv[i + 1]);
		}
		ClibNative.addDevice("demo", 7L, p);
		loginDemo();
		// dev[1] is the added device, since the demo thermostat is dev[0].
		return CLib.UserLookupbyUsername("demo").dev[1].handle;
	}

	@Test
	public void menuOpensPages() {
		loginDemo();
		int h = thermostat().handle;
		TabActivity tab = Robolectric.buildActivity(TabActivity.class, handle(h)).setup().get();
		tab.getTabHost().setCurrentTab(1);
		Activity menu = tab.getLocalActivityManager().getCurrentActivity();
		assertTrue(menu instanceof AdvancedMenuActivity);
		list = (ListView) menu.findViewById(R.id.list);
		assertEquals(5, list.getAdapter().getCount());
		String[] titles = { "定时", "运行状态", "故障记录", "设备信息", "版本信息" };
		Class<?>[] pages = { TimerActivity.class, StatesActivity.class, ErrsActivity.class, DevInfoActivity.class,
				VersionsActivity.class };
		for (int i = 0; i < 5; i++) {
			View r = view(i);
			assertEquals(titles[i], ((TextView) r.findViewById(R.id.itemTitleTv)).getText());
			r.performClick();
			Intent it = shadowOf(app).getNextStartedActivity();
			assertEquals(pages[i].getName(), it.getComponent().getClassName());
			// Every page gets the handle under "handle" except DevInfoActivity, row 3, which gets
			// "slave_handle".
			assertEquals(h, it.getIntExtra(i == 3 ? "slave_handle" : "handle", 0));
		}
		ClibNative.setOnline(SN, false);
		idle();
		// Offline, the device info row shows a toast and starts nothing.
		view(3).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("设备已离线", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void statesRows() {
		int h6 = ext6("backwater_temp", "-32701", "water_temp", "-32700", "env_temp", "126", "coiler1_temp", "35",
				"coiler2_temp", "38", "current1", "62", "current2", "58", "uptime", "5");
		page(StatesActivity.class, handle(thermostat().handle));
		assertEquals("回水温度=41.2℃;出水温度=44.8℃;环境温度=12.6℃;盘管1温度=3.5℃;盘管2温度=3.8℃;电流1=6.2A;电流2=5.8A;累计运行时间=63天18小时;",
				rows());
		// For ext type 6 only coil 1 and current 1 appear. backwater -32701 shows the fault word,
		// water_temp -32700 drops its row, and uptime 5 shows as hours only. env_temp 126 and
		// current1 62 show as 12.6℃ and 6.2A.
		page(StatesActivity.class, handle(h6));
		assertEquals("回水温度=故障;环境温度=12.6℃;盘管1温度=3.5℃;电流1=6.2A;累计运行时间=5小时;", rows());
	}

	@Test
	public void versionsRows() {
		loginDemo();
		page(VersionsActivity.class, handle(thermostat().handle));
		assertEquals("机组编码=BP9H2C01;软件版本1=V1.05;软件版本2=V2.13;", rows());
	}

	private static String t(String pattern, int sec) {
		return new SimpleDateFormat(pattern).format(new Date(sec * 1000L));
	}

	@Test
	public void faultPages() {
		int h6 = ext6();
		int h = thermostat().handle;
		ClibNative.raiseFault(SN, 99);
		idle();
		// Raising fault 99 adds it to the history, and its timestamp is read back for the expected
		// text.
		int now = ((BpThermostatInfo) CLib.DevLookup(h).com_udp_info.device_info).fault_history[0].timestamp;
		String zh = "yyyy-MM-dd HH:mm";
		page(ErrsActivity.class, handle(h));
		// The header row comes first, then unnamed fault 99 as Err99, then the named entries
		// newest first, dated in the test's time zone.
		assertEquals("故障=时间;Err99=" + t(zh, now) + ";盘管2温度传感器故障=" + t(zh, 1719000000) + ";排气温度过高保护="
				+ t(zh, 1718000000) + ";环境温度传感器故障=" + t(zh, 1716000000) + ";", rows());
		// faultShowType 1 lists fewer rows and labels fault 99 "Fault:99". Row 2's key is drawn in
		// main_color.
		page(ErrsActivity.class, handle(h).putExtra("faultShowType", (byte) 1));
		assertEquals("故障=时间;Fault:99=" + t(zh, now) + ";盘管2温度传感器故障=" + t(zh, 1719000000) + ";", rows());
		assertEquals(app.getResources().getColor(R.color.main_color), ((TextView) view(2).findViewById(R.id.key_text)).getCurrentTextColor());
		page(ErrsActivity.class, handle(h6));
		// The ext-6 device has no faults, so not even the header row appears and a toast is shown.
		assertEquals("", rows());
		assertEquals("暂无故障", ShadowToast.getTextOfLatestToast());
		// With LANG_EN stored, fault names and the date pattern switch to English.
		app.getSharedPreferences("airplug_config", 0).edit().putString("language", "LANG_EN").commit();
		page(ErrsActivity.class, handle(h));
		assertTrue(rows().contains(";Coil 2 temp sensor fault=" + t("HH:mm, MMM dd, yyyy", 1719000000) + ";"));
	}

	@Test
	public void faultsCloseWithTabWhenOffline() {
		loginDemo();
		int h = thermostat().handle;
		TabActivity tab = Robolectric.buildActivity(TabActivity.class, handle(h)).setup().get();
		Activity errs = page(ErrsActivity.class, handle(h));
		ClibNative.setOnline(SN, false);
		// 600 ms after going offline, both the fault page and the tab are finishing.
		idleFor(600);
		assertTrue(errs.isFinishing());
		assertTrue(tab.isFinishing());
	}
}
