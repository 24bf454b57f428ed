/*
 * On process start it saves the application context for static lookups such as Get6621ErrDesp and
 * UserManager. It then runs the OnSetAppDevType hook, applies the language, records the network
 * state and starts CLibService.
 */
package com.galmevo.airplug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ixnezo.utils.Config;
import com.ixnezo.utils.SystemInfo;

public class CLibApplication extends Application {
	private static Context appContext;

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		OnSetAppDevType();
		Config.getInstance(this).languageManager.applyLanguage(this);
		SystemInfo.getInstance().updateNetState(this);
		startService(new Intent(this, CLibService.class));
	}

	/**
	 * Empty hook that subclasses can override. It runs before the language setup and before
	 * CLibService is started.
	 */
	protected void OnSetAppDevType() {
	}
}
