/*
 * Hosts two tabs, a control page and an advanced menu, each started as an activity with the same
 * device handle in its extras. onCreate reads the handle, builds the tabs in initPage and styles
 * the first one. On every switch, the tab listener recolors the indicators, sets the title-bar
 * buttons and re-reads the device title through initData. A sound pool is set up on create from
 * the saved sound and vibration settings and released on destroy.
 */
package com.galmevo.oem.bangpu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.SoundUtls;
import com.galmevo.airplug.BaseTabActivity;
import com.galmevo.oem.bangpu.R;

public class TabActivity extends BaseTabActivity {

	private int handle;
	private Bundle Extras;
	private SoundUtls soundUtls;
	private int[] tabImgs = { R.drawable.img_tab_ap_panel, R.drawable.bangpa_tab_menu };
	private int[] tabSelectImgs = { R.drawable.img_tab_ap_panel,
			R.drawable.bangpa_tab_menu_clicked, };
	private TabwidgetHolder tvTab1, tvTab2;
	private boolean isPhoneUser = false;
	private String[] tabStrings;


	/**
	 * Each switch first grays both indicators, then tints the selected one with main_color. The
	 * back button shows only on the first tab, and the more menu stays hidden on both.
	 */
	private TabHost.OnTabChangeListener MyTabChangedListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			boolean showButton1 = false, showButton2 = false;
			initData();
			clearTabImgFilter();
			cleranTitleButton();

			if (tabStrings[0].equals(tabId)) {
				setCurrentTabImg(0);
				tvTab1.img_line.setColorFilter(main_color);
				tvTab1.tabwidget_title.setTextColor(main_color);
				showButton1 = true;
			} else if (tabStrings[1].equals(tabId)) {
				setCurrentTabImg(1);
				tvTab2.img_line.setColorFilter(main_color);
				tvTab2.tabwidget_title.setTextColor(main_color);
			} 
			setBackButtonVisibility(showButton1);
			setMoreMenuVisible(showButton2);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUtls();
		// Tab labels double as tab tags, so they must be set before initPage. The listener
		// compares against them to tell the tabs apart.
		tabStrings = new String[] { getString(R.string.bangpu_tab_dev), getString(R.string.bangpu_tab_menu) };
		setContentView(R.layout.viewpager);
		cleranTitleButton();
		Bundle bundle = getIntent().getExtras();
		// A missing intent bundle leaves the handle at 0. The handle is copied into Extras so both
		// tab activities receive it.
		if (bundle == null) {
			bundle = new Bundle();
		}
		if (Extras == null) {
			Extras = new Bundle();
		}
		handle = bundle.getInt("handle", 0);
		Extras.putInt("handle", handle);
		setTitle(getString(R.string.v3_tab));
		initPage();
	}

	@Override
	protected void onStart() {
		super.onStart();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the sound pool created in initUtls.
		soundUtls.release();
	}



	private void initUtls() {
		soundUtls = new SoundUtls();
		soundUtls.initAirPlugSoundPool(getBaseContext());
		soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(), ConfigUtils.getViabrateEnable());
	}

	/**
	 * Resolves the device for the handle and updates the title, preferring the account's local
	 * nickname over the device's shown name. It returns null when no device is found, leaving the
	 * title unchanged.
	 */
	public DevInfo initData() {
		DevInfo dev = null;
		if (!isPhoneUser) {
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
			if (user != null) {
				dev = user.getMasterDeviceInfo();
				if (user.local_nickname != null && user.local_nickname.length() > 0) {
					setTitle(user.local_nickname);
				} else if (dev != null) {
					setTitle(dev.getShowNickorName());
				}
			}
		} else {
			dev = CLib.DevLookup(handle);
			if (dev != null) {
				setTitle(dev.getShowNickorName());
			}
		}

		return dev;
	}

	/**
	 * 初始化页面
	 */
	private void initPage() {
		Intent i1 = new Intent(this, ControlActivity.class);
		i1.putExtras(Extras);
		Intent i2 = new Intent(this, AdvancedMenuActivity.class);
		i2.putExtras(Extras);

		tabHost.setup();

		View tabIndicator1 = LayoutInflater.from(this).inflate(R.layout.tabwidget, null);
		tvTab1 = new TabwidgetHolder();
		tvTab1.initHolderView(tabIndicator1);
		tvTab1.tabwidget_title.setText(tabStrings[0]);
		tvTab1.img_line.setImageResource(tabImgs[0]);

		View tabIndicator2 = LayoutInflater.from(this).inflate(R.layout.tabwidget, null);
		tvTab2 = new TabwidgetHolder();
		tvTab2.initHolderView(tabIndicator2);
		tvTab2.tabwidget_title.setText(tabStrings[1]);
		tvTab2.img_line.setImageResource(tabImgs[1]);

		clearTabImgFilter();
		tvTab1.tabwidget_title.setTextColor(main_color);
		tvTab1.img_line.setColorFilter(main_color);

		// The first added tab becomes current before the listener is attached, so setCurrentTab(0)
		// does not fire the listener. That is why the first tab is styled by hand above and below.
		tabHost.addTab(tabHost.newTabSpec(tabStrings[0]).setIndicator(tabIndicator1)
				.setContent(i1));
		tabHost.addTab(tabHost.newTabSpec(tabStrings[1]).setIndicator(tabIndicator2)
				.setContent(i2));
		tabHost.setOnTabChangedListener(MyTabChangedListener);
		tabHost.setCurrentTab(0);
		setCurrentTabImg(0);
	}

	/**
	 * Resets both indicators and labels to gray; callers then tint only the selected tab.
	 */
	private void clearTabImgFilter() {
		tvTab1.img_line.setColorFilter(main_gray_color);
		tvTab2.img_line.setColorFilter(main_gray_color);
		tvTab1.tabwidget_title.setTextColor(main_gray_color);
		tvTab2.tabwidget_title.setTextColor(main_gray_color);
	}

	/**
	 * Swaps the indicator images so only the selected position shows its selected drawable. Any
	 * other position shows both tabs unselected.
	 */
	private void setCurrentTabImg(int position) {
		switch (position) {
		case 0:
			tvTab1.img_line.setImageResource(tabSelectImgs[0]);
			tvTab2.img_line.setImageResource(tabImgs[1]);
			break;
		case 1:
			tvTab1.img_line.setImageResource(tabImgs[0]);
			tvTab2.img_line.setImageResource(tabSelectImgs[1]);
			break;
		default:
			tvTab1.img_line.setImageResource(tabImgs[0]);
			tvTab2.img_line.setImageResource(tabImgs[1]);
			break;
		}
	}

	/**
	 * Caches the title and line views of one inflated tab indicator. initHolderView must run
	 * before the fields are read.
	 */
	public class TabwidgetHolder {
		TextView tabwidget_title;
		ImageView img_line;

		public void initHolderView(View parent) {
			tabwidget_title = (TextView) parent.findViewById(R.id.TextView_tabwidget_title);
			img_line = (ImageView) parent.findViewById(R.id.ImageView_tabwidget_line);
		}
	}
}
