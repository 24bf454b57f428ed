package com.galmevo.oem.bangpu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.galmevo.airplug.CLibService;
import com.galmevo.airplug.WujiaListActivity;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.SQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): Robolectric creates the application from the manifest; this does the host's
 * part of starting CLibService and opens the launcher, then saves a screenshot of it.
 * -Dstart.user / -Dstart.password store that account as the current user first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		String user = System.getProperty("start.user");
		if (user != null) {
			UserInfo info = new UserInfo();
			info.username = user;
			info.password = System.getProperty("start.password", "");
			SQLiteHelper.getInstance().saveUser(RuntimeEnvironment.getApplication(), info, true);
		}
		Robolectric.buildService(CLibService.class).create().startCommand(0, 1);
		Activity launcher = Robolectric.buildActivity(WujiaListActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		File out = new File(System.getProperty("start.screenshot", "target/launcher.png"));
		View root = launcher.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream os = new FileOutputStream(out);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		System.out.println("Launcher screenshot: " + out.getAbsolutePath());
	}
}
