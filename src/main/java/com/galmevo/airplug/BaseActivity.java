/*
 * Base for the app's plain activities. onCreate loads config, language, the phone-user flag and
 * the main colour, and the activity stays registered with ActivityManagement until onDestroy. On
 * each resume its handler becomes CLib.ServiceHandler, so library messages reach the visible
 * activity's CallbackHandler. setContentView calls initSubView, so a subclass binds its views
 * there and can use them as soon as setContentView returns. Clicks on views passed to
 * setOnClickListner all go through one shared listener to baseViewOnClickListerCallBack.
 */
package com.galmevo.airplug;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixnezo.clib.CLib;
import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.Config;

public class BaseActivity extends Activity {
	protected boolean isPhoneUser;
	protected Config ConfigUtils;
	protected int main_color;
	protected String language;

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Bundle b = msg.getData();
			// Messages with what 65537, as SystemInfoBroadcast sends, carry no "event" key, so
			// what itself is used; their obj_handle and err_no read as 0 from the bundle.
			int event = msg.what == 65537 ? 65537 : b.getInt("event");
			CallbackHandler(event, b.getInt("obj_handle"), b.getInt("err_no"));
			return true;
		}
	});

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			baseViewOnClickListerCallBack(v);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigUtils = Config.getInstance(this);
		// Runs before any subclass calls setContentView, because subclasses call super.onCreate
		// first.
		ConfigUtils.languageManager.applyLanguage(this);
		isPhoneUser = ConfigUtils.getAirPlugIsPhoneUser();
		main_color = getResources().getColor(R.color.main_color);
		language = ConfigUtils.getLanguage();
		ActivityManagement.getInstance().add(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The last activity to resume owns this static field, so only it receives the callbacks
		// until another activity resumes.
		CLib.ServiceHandler = handler;
	}

	@Override
	protected void onDestroy() {
		ActivityManagement.getInstance().remove(this);
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initSubView();
	}

	protected void initSubView() {
	}

	public void setTitleVisibility(boolean visible) {
		ActionBar bar = getActionBar();
		if (bar != null) {
			if (visible) {
				bar.show();
			} else {
				bar.hide();
			}
		}
	}

	/**
	 * Empty hook. Subclasses override it and are expected to call super first.
	 */
	public void CallbackHandler(int event, int obj_handle, int err_no) {
	}

	protected void baseViewOnClickListerCallBack(View v) {
	}

	/**
	 * Every view shares the single onClickListener, so a subclass tells its views apart by
	 * comparing v in baseViewOnClickListerCallBack.
	 */
	protected void setOnClickListner(View... views) {
		for (View v : views) {
			v.setOnClickListener(onClickListener);
		}
	}

	protected void setSubViewOnClickListener(View... views) {
		setOnClickListner(views);
	}
}
