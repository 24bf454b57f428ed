package com.galmevo.oem.bangpu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galmevo.airplug.CLibService;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.ClibNative;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.SQLiteHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Each test is a new process: the stand-in library and CLib's statics start empty, the
 * application from the manifest is created, and the host's part of starting CLibService is done
 * by startService().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** The thermostat of the account "demo" in stubs/clib-sim.properties. */
	protected static final long SN = 201607150001L;
	protected Application app;

	@Before
	public void newProcess() {
		ClibNative.reset();
		CLib.UserList.clear();
		CLib.handler = null;
		CLib.ServiceHandler = null;
		app = RuntimeEnvironment.getApplication();
	}

	protected CLibService startService() {
		CLibService service = Robolectric.buildService(CLibService.class).create().startCommand(0, 1).get();
		idle();
		return service;
	}

	/** Stores the account as the current phone user, then starts the service, which logs it in. */
	protected CLibService login(String username, String password) {
		UserInfo user = new UserInfo();
		user.username = username;
		user.password = password;
		SQLiteHelper.getInstance().saveUser(app, user, true);
		return startService();
	}

	protected CLibService loginDemo() {
		return login("demo", "123456");
	}

	protected DevInfo thermostat() {
		UserInfo user = CLib.UserLookupbyUsername("demo");
		return user == null ? null : user.getMasterDeviceInfo();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
