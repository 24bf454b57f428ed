package com.galmevo.airplug;

import android.app.ActionBar;
import android.app.TabActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

import com.ixnezo.clib.CLib;
import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.Config;

/**
 * Base for tab hosts. It does the same config, colour and ActivityManagement setup as
 * BaseActivity, plus a gray colour, and caches the TabHost once content is set. It also manages
 * two action-bar controls: the up arrow, which finishes the activity, and an optional "more" item.
 * The item exists only while moreMenuVisible is true; setMoreMenuVisible invalidates the options
 * menu so onCreateOptionsMenu rebuilds it. Library messages are turned into CallbackHandler calls
 * the same way as in BaseActivity.
 */
public class BaseTabActivity extends TabActivity {
	/**
	 * This class does not handle the item in onOptionsItemSelected, so a click on it falls through
	 * to super.
	 */
	private static final int MENU_MORE = Menu.FIRST;
	protected TabHost tabHost;
	protected int main_color;
	protected int main_gray_color;
	protected Config ConfigUtils;
	private boolean moreMenuVisible = false;

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Bundle b = msg.getData();
			int event = msg.what == 65537 ? 65537 : b.getInt("event");
			CallbackHandler(event, b.getInt("obj_handle"), b.getInt("err_no"));
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtils = Config.getInstance(this);
		ConfigUtils.languageManager.applyLanguage(this);
		main_color = getResources().getColor(R.color.main_color);
		main_gray_color = getResources().getColor(R.color.main_gray_color);
		ActivityManagement.getInstance().add(this);
	}

	@Override
	protected void onResume() {
		// Set before super.onResume, which resumes the current tab's activity; that one takes over.
		CLib.ServiceHandler = handler;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		ActivityManagement.getInstance().remove(this);
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// tabHost is set only here, so it stays null until a subclass calls setContentView.
		tabHost = getTabHost();
	}

	/**
	 * Resets both action-bar controls: hides the up arrow and drops the more item.
	 */
	public void cleranTitleButton() {
		setBackButtonVisibility(false);
		setMoreMenuVisible(false);
	}

	public void setBackButtonVisibility(boolean visible) {
		ActionBar bar = getActionBar();
		if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(visible);
		}
	}

	public void setMoreMenuVisible(boolean visible) {
		moreMenuVisible = visible;
		invalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (moreMenuVisible) {
			menu.add(Menu.NONE, MENU_MORE, Menu.NONE, R.string.framework_more)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		// Returning true keeps the menu; when moreMenuVisible is false it simply has no item added
		// here.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow closes this tab host instead of navigating to a parent activity.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void CallbackHandler(int event, int obj_handle, int err_no) {
	}
}
