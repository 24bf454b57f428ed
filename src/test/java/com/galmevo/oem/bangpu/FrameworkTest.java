/*
 * Checks the shared app framework as run by this application. It covers device-type registration
 * at start, stored configuration, delivery of library events to a resumed BaseActivity, the user
 * table's single current user, and how the service relogs local users and restores device types.
 * Probe is a minimal BaseActivity that records each callback as a string, so the events it hears
 * can be compared in order.
 */
package com.galmevo.oem.bangpu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.CLibApplication;
import com.galmevo.airplug.CLibService;
import com.ixnezo.clib.ClibNative;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Slave;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.devtype.DevTypeHelper;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.SQLiteHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

public class FrameworkTest extends AppTestBase {

	public static class Probe extends BaseActivity {
		ArrayList<String> events = new ArrayList<String>();

		@Override
		public void CallbackHandler(int event, int obj_handle, int err_no) {
			// Event 2 for handle 0x02000001 with error 0 is stored as "2/2000001/0".
			events.add(event + "/" + Integer.toHexString(obj_handle) + "/" + err_no);
		}
	}

	private static DevInfo dev(int subType, int extType) {
		DevInfo d = new DevInfo();
		d.sub_type = subType;
		d.ext_type = extType;
		return d;
	}

	private UserInfo user(String name, String pw) {
		UserInfo u = new UserInfo();
		u.username = name;
		u.password = pw;
		return u;
	}

	private Config config() {
		return Config.getInstance(app);
	}

	@Test
	public void applicationStart() {
		assertSame(app, CLibApplication.getAppContext());
		DevTypeHelper types = ShareData.getDevTypeCallback();
		// Only sub type 0x70 with ext type 6 or 9 maps to OemDev. Neighbouring ext types and sub
		// type 0x71 give null.
		assertTrue(types.getDevTypeClass(dev(0x70, 6)) instanceof OemDev);
		assertTrue(types.getDevTypeClass(dev(0x70, 9)) instanceof OemDev);
		assertNull(types.getDevTypeClass(dev(0x70, 5)));
		assertNull(types.getDevTypeClass(dev(0x70, 10)));
		assertNull(types.getDevTypeClass(dev(0x71, 9)));
		assertEquals("yuetu", config().airplug_vendorid);
		assertTrue(config().getSysPushEnable());
		assertEquals("zh", config().getLanguage());
		assertEquals("热泵温控器", app.getString(R.string.slave_oem));
		// Starting the application requests CLibService, seen here as the next started service.
		assertEquals(CLibService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void storedChoicesAtStart() {
		// Push is switched off and English stored, then onCreate runs again. Afterwards push reads
		// enabled while the stored language is applied to both the application and a new activity.
		config().setPushOnoff(false);
		assertFalse(config().getSysPushEnable());
		app.getSharedPreferences("airplug_config", Context.MODE_PRIVATE).edit().putString("language", "LANG_EN").commit();
		app.onCreate();
		assertTrue(config().getSysPushEnable());
		assertEquals("en", config().getLanguage());
		assertEquals("Heat pump thermostat", app.getString(R.string.slave_oem));
		Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
		assertEquals("Heat pump thermostat", probe.getString(R.string.slave_oem));
	}

	@Test
	public void resumedScreenHearsLibraryEvents() {
		loginDemo();
		ActivityController<Probe> c = Robolectric.buildActivity(Probe.class).setup();
		Probe probe = c.get();
		// setup registers the probe with ActivityManagement, and destroy removes it again.
		assertSame(probe, ActivityManagement.getInstance().getActivityByClassName(Probe.class));
		ClibNative.setOnline(SN, false);
		idle();
		assertEquals("2/2000001/0", probe.events.get(0));
		assertFalse(CLib.DevLookup(0x02000001).is_online);
		// A connectivity broadcast reaches the probe as event 65537 with handle 0.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals("65537/0/0", probe.events.get(1));
		c.pause().stop().destroy();
		assertNull(ActivityManagement.getInstance().getActivityByClassName(Probe.class));
	}

	@Test
	public void oneCurrentUser() {
		SQLiteHelper db = SQLiteHelper.getInstance();
		db.saveUser(app, user("a", "1"), true);
		// Saving with true replaces the current user, so after a then b only b is current.
		db.saveUser(app, user("b", "2"), true);
		assertEquals("b", db.get_current_user(app).username);
		assertEquals("2", db.get_current_user(app).password);
		// Saving c with false leaves b current, and getUsers then holds only c.
		db.saveUser(app, user("c", "3"), false);
		assertEquals("b", db.get_current_user(app).username);
		assertEquals(1, db.getUsers(app).size());
		assertEquals("c", db.getUsers(app).get(0).username);
		// Saving the current user b with false leaves no current user.
		db.saveUser(app, user("b", "2"), false);
		assertNull(db.get_current_user(app));
	}

	@Test
	public void localUsersReloggedAndFound() throws Exception {
		ClibNative.addDevice("demo", 201607150002L, LibraryTest.props("sub_type=20;slave.1=300,2,1"));
		// is_phone_user false stores the user as a local one. After the service starts,
		// CLib.UserList stays empty, yet UserManager still finds the user.
		app.getSharedPreferences("airplug_config", Context.MODE_PRIVATE).edit().putBoolean("is_phone_user", false).commit();
		SQLiteHelper.getInstance().saveUser(app, user("demo", "123456"), false);
		startService();
		assertTrue(CLib.UserList.isEmpty());
		UserManager users = UserManager.sharedUserManager();
		// The user, its first device and the slave of sn 300 are found by handles 0x01000001,
		// 0x02000001 and 0x03000001. With true as second argument, getObjByHandle returns nothing
		// for the slave.
		UserInfo u = users.findUserByHandle(0x01000001);
		assertEquals("demo", u.username);
		assertSame(u, users.findUserByHandle(0x02000001));
		assertEquals(SN, u.getMasterDeviceInfo().sn);
		assertSame(u, users.findUserInfoByObjectHandle(0x03000001));
		assertEquals(300, ((Slave) UserManager.getObjByHandle(0x03000001, false)).sn);
		assertNull(UserManager.getObjByHandle(0x03000001, true));
	}

	@Test
	public void rememberedDevTypeRestored() throws Exception {
		loginDemo();
		// The device is re-added with zero sub and ext types. After a fresh service start it still
		// reads 0x70 and 9, the types seen at the first login.
		ClibNative.reset();
		ClibNative.addDevice("demo", SN, LibraryTest.props("sub_type=0;ext_type=0"));
		CLib.UserList.clear();
		startService();
		assertEquals(0x70, thermostat().sub_type);
		assertEquals(9, thermostat().ext_type);
	}
}
