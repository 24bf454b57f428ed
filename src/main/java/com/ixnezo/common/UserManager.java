/*
 * Process-wide list of local users, loaded once from SQLiteHelper and rebuilt whenever the
 * application context differs from the one it was built with. It finds users by their own handle
 * or by any device or object handle. It swaps in refreshed user snapshots while keeping their
 * local nickname, and can log every user in again. getObjByHandle searches either CLib.UserList,
 * under its lock, or this list, depending on isPhoneUser.
 */
package com.ixnezo.common;

import android.content.Context;

import com.galmevo.airplug.CLibApplication;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.utils.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The local (non-phone) users, loaded from SQLiteHelper.
 */
public class UserManager {
	private static UserManager instance;
	private Context context;
	private ArrayList<UserInfo> users = new ArrayList<UserInfo>();

	private UserManager(Context context) {
		this.context = context;
		users.addAll(SQLiteHelper.getInstance().getUsers(context));
	}

	public static synchronized UserManager sharedUserManager() {
		Context appContext = CLibApplication.getAppContext();
		// A different application context discards the old list and reloads the users from the
		// database.
		if (instance == null || instance.context != appContext) {
			instance = new UserManager(appContext);
		}
		return instance;
	}

	public void allUserForceRelogin() {
		for (UserInfo user : users) {
			// ClUserLogin writes a fresh handle into each user, or 0 when the library gives none.
			CLib.ClUserLogin(user, user.username, user.password, 0);
		}
	}

	public UserInfo findUserByHandle(int handle) {
		return findUserInfoByObjectHandle(handle);
	}

	public UserInfo findUserInfoByObjectHandle(int handle) {
		for (UserInfo user : users) {
			// Matches the user's own handle, or any of its device or object handles through
			// CLib.findDev.
			if (user.UserHandle == handle || CLib.findDev(user, handle) != null) {
				return user;
			}
		}
		return null;
	}

	public void replaceUserInfoByNewUser(UserInfo newUser) {
		for (int i = 0; i < users.size(); i++) {
			UserInfo user = users.get(i);
			// Matched by handle, not by name; if no entry matches, newUser is not added and the
			// list stays unchanged.
			if (user.UserHandle == newUser.UserHandle) {
				// local_nickname exists only in this list, so it is copied over before the
				// snapshot replaces the entry.
				newUser.local_nickname = user.local_nickname;
				users.set(i, newUser);
				break;
			}
		}
	}

	public static Obj getObjByHandle(int handle, boolean isPhoneUser) {
		if (isPhoneUser) {
			// Takes the same lock that CLib's lookups and AddUser use.
			synchronized (CLib.UserList) {
				return findObj(CLib.UserList, handle);
			}
		}
		return findObj(sharedUserManager().users, handle);
	}

	/**
	 * Returns the first object with the handle, walking users, then their first num_dev devices,
	 * then each device's objs. Device handles themselves are never matched here.
	 */
	private static Obj findObj(List<UserInfo> list, int handle) {
		for (UserInfo user : list) {
			for (int i = 0; i < user.num_dev && user.dev != null; i++) {
				DevInfo dev = user.dev[i];
				if (dev == null || dev.objs == null) {
					continue;
				}
				for (Obj obj : dev.objs) {
					if (obj != null && obj.handle == handle) {
						return obj;
					}
				}
			}
		}
		return null;
	}
}
