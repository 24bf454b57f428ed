/*
 * Singleton list of live activities that callers add and remove, used to find or finish activities
 * by exact class.
 */
package com.ixnezo.utils;

import android.app.Activity;
import android.content.Context;

import com.galmevo.airplug.CLibApplication;

import java.util.ArrayList;

public class ActivityManagement {
	private static ActivityManagement instance;
	private Context context;
	private ArrayList<Activity> activities = new ArrayList<Activity>();

	public static synchronized ActivityManagement getInstance() {
		Context app = CLibApplication.getAppContext();
		// A change of application context replaces the instance and drops the activities tracked
		// so far.
		if (instance == null || instance.context != app) {
			instance = new ActivityManagement();
			instance.context = app;
		}
		return instance;
	}

	public void add(Activity activity) {
		activities.add(activity);
	}

	public void remove(Activity activity) {
		activities.remove(activity);
	}

	public Activity getActivityByClassName(Class<?> cls) {
		for (Activity activity : activities) {
			// Compares exact classes, so an instance of a subclass of cls is not found.
			if (activity.getClass() == cls) {
				return activity;
			}
		}
		return null;
	}

	public void finishActivity(Class<?> cls) {
		// Finishes every tracked activity of that class, not only the first. They stay in the list
		// until remove is called for them.
		for (Activity activity : activities) {
			if (activity.getClass() == cls) {
				activity.finish();
			}
		}
	}
}
