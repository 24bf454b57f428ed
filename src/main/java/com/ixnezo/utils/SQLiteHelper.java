/*
 * Keeps user accounts in one SQLite table, with flags for the current user and for phone users.
 * Every call takes a context, and getDb opens the database through a helper built for that
 * context's application context, so no setup call is needed first. saveUser writes rows,
 * get_current_user reads back the single current row as a phone user, and getUsers lists the rows
 * that are not phone users, in insertion order.
 */
package com.ixnezo.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixnezo.clib.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored users: the phone user that is current and the local users.
 */
public class SQLiteHelper {
	private static final String DB_NAME = "users.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_USERS = "users";
	private static SQLiteHelper instance;
	private Context context;
	private DbOpenHelper dbOpenHelper;

	private static class DbOpenHelper extends SQLiteOpenHelper {

		public DbOpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// username is UNIQUE. saveUser relies on this when it updates by username and inserts
			// only when no row changed.
			db.execSQL("CREATE TABLE " + TABLE_USERS
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT UNIQUE NOT NULL,"
					+ " password TEXT, nickname TEXT, is_current INTEGER DEFAULT 0,"
					+ " is_phone_user INTEGER DEFAULT 0)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

	/**
	 * The singleton has no context of its own; getDb binds one on first use.
	 */
	public static synchronized SQLiteHelper getInstance() {
		if (instance == null) {
			instance = new SQLiteHelper();
		}
		return instance;
	}

	/**
	 * A new application context (a new process, or a new test) opens its own database.
	 */
	private synchronized SQLiteDatabase getDb(Context ctx) {
		Context appContext = ctx.getApplicationContext();
		// A new application context gets a new helper, and so its own database.
		if (dbOpenHelper == null || context != appContext) {
			context = appContext;
			dbOpenHelper = new DbOpenHelper(appContext);
		}
		// SQLiteOpenHelper caches the open database, so later calls return the same connection
		// instead of reopening the file.
		return dbOpenHelper.getWritableDatabase();
	}

	public UserInfo get_current_user(Context ctx) {
		UserInfo user = null;
		// The limit of 1 returns at most one row; saveUser leaves only one row with is_current
		// set.
		Cursor c = getDb(ctx).query(TABLE_USERS, new String[] { "username", "password", "nickname" },
				"is_current = ?", new String[] { "1" }, null, null, null, "1");
		if (c.moveToFirst()) {
			user = new UserInfo();
			user.username = c.getString(0);
			user.password = c.getString(1);
			user.local_nickname = c.getString(2);
			// Marked as a phone user because saveUser always stores a current row with
			// is_phone_user set to 1.
			user.is_phone_user = true;
		}
		c.close();
		return user;
	}

	/**
	 * Inserts the user or updates the stored one with the same username. The current user is a
	 * phone user, and becomes the only current one.
	 */
	public void saveUser(Context ctx, UserInfo user, boolean current) {
		SQLiteDatabase db = getDb(ctx);
		// Clearing every is_current flag first makes the user saved below the only current one.
		if (current) {
			ContentValues clear = new ContentValues();
			clear.put("is_current", 0);
			db.update(TABLE_USERS, clear, null, null);
		}
		ContentValues values = new ContentValues();
		values.put("username", user.username);
		values.put("password", user.password);
		values.put("nickname", user.local_nickname);
		// Saving a user with current set to false also clears its flag if it was the current user.
		values.put("is_current", current ? 1 : 0);
		values.put("is_phone_user", (user.is_phone_user || current) ? 1 : 0);
		// Updates first and inserts only when no row has this username. An existing row keeps its
		// _id, so its place in the getUsers order does not change.
		int rows = db.update(TABLE_USERS, values, "username = ?", new String[] { user.username });
		if (rows == 0) {
			db.insert(TABLE_USERS, null, values);
		}
	}

	public List<UserInfo> getUsers(Context ctx) {
		List<UserInfo> users = new ArrayList<UserInfo>();
		Cursor c = getDb(ctx).query(TABLE_USERS, new String[] { "username", "password", "nickname" },
				"is_phone_user = ?", new String[] { "0" }, null, null, "_id");
		while (c.moveToNext()) {
			UserInfo user = new UserInfo();
			user.username = c.getString(0);
			user.password = c.getString(1);
			user.local_nickname = c.getString(2);
			user.is_phone_user = false;
			users.add(user);
		}
		c.close();
		return users;
	}
}
