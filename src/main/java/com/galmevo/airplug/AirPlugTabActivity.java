/*
 * Shows one device, picked by the "handle" extra: its display name becomes the activity title, and
 * a state text comes from the device's WuDev or, when it has none, from its online flag. The
 * extras are read before setContentView. Through BaseActivity, setContentView calls initSubView to
 * bind txtContent, so refreshData can run right after it. Every library callback that BaseActivity
 * routes here redraws the same title and text.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.widget.TextView;

import com.ixnezo.clib.DevInfo;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;

/**
 * Opened by the smart-home tip: the device's name as title and its state.
 */
public class AirPlugTabActivity extends BaseActivity {

	/**
	 * Stays 0 when the activity is started without extras.
	 */
	private int handle;
	private boolean isFromList;
	private TextView txtContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle Extras = getIntent().getExtras();
		if (Extras != null) {
			handle = Extras.getInt("handle", 0);
			isFromList = Extras.getBoolean("is_from_list", false);
		}
		setContentView(R.layout.page_air_plug_tab);
		setTitleVisibility(true);
		refreshData();
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		txtContent = (TextView) findViewById(R.id.air_plug_tab_content);
	}

	/**
	 * If WuDev.getDevInfo finds no device, it returns early and leaves the previous title and text
	 * in place.
	 */
	private void refreshData() {
		// is_from_list is set for phone users.
		DevInfo dev = WuDev.getDevInfo(isFromList, handle);
		if (dev == null) {
			return;
		}
		setTitle(dev.getShowNickorName());
		WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
		if (wuDev != null) {
			txtContent.setText(wuDev.getDevDescText(this, dev));
		} else {
			txtContent.setText(dev.is_online ? getString(R.string.sys_dev_state_online)
					: getString(R.string.sys_dev_offline));
		}
	}

	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		// Runs on every event, whatever its handle, so changes to other devices also cause a
		// redraw.
		refreshData();
	}
}
