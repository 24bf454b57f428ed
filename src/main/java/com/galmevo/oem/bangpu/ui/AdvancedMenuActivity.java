/*
 * Shows the device's advanced menu as a five-row list, with timers, run state, faults, device info
 * and versions. Each row's icon and label live in mData, and the adapter renders them. The click
 * action is picked by row position in setOnclickListener, so the order in initData must match the
 * switch cases there. The incoming extras, including "handle", are passed on unchanged to each
 * sub-page.
 */
package com.galmevo.oem.bangpu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.common.UserManager;
import com.ixnezo.view.AlertToast;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.eplug.DevInfoActivity;
import com.galmevo.oem.bangpu.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AdvancedMenuActivity extends BaseActivity {

	/**
	 * Stays 0 when the activity is started without extras.
	 */
	private int handle;
	private Bundle Extras;
	private ListView listView;
	private ArrayList<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
	private MyListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Extras = getIntent().getExtras();
		if (Extras != null) {
			handle = Extras.getInt("handle", 0);
		}
		setContentView(R.layout.page_list);
		setTitleVisibility(false);
		setTitle(getString(R.string.bangpu_tab_menu));
		initData();

	}

	/**
	 * The row order here is the position order that setOnclickListener relies on: reordering or
	 * inserting rows changes which page each row opens. listView must already be set by
	 * initSubView before this runs.
	 */
	private void initData() {
		if (mData != null)
			mData.clear();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("img", R.drawable.bangpu_timer);
		map.put("desp", getString(R.string.bp_title_timer));
		mData.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.bangpu_search);
		map.put("desp", getString(R.string.bp_title_stat));
		mData.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.bangpa_guzhang);
		map.put("desp", getString(R.string.bp_title_err));
		mData.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.bangpu_devinfo);
		map.put("desp", getString(R.string.bp_title_info));
		mData.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.bangpu_versioninfo);
		map.put("desp", getString(R.string.bp_title_version));
		mData.add(map);


		adapter = new MyListAdapter(this);
		listView.setAdapter(adapter);

	}

	@Override
	protected void initSubView() {
		super.initSubView();
		listView = (ListView) findViewById(R.id.list);
	}

	/**
	 * Renders mData rows and reuses inflated views through a ViewHolder stored in the view tag.
	 */
	public class MyListAdapter extends BaseAdapter {
		Context context;

		public MyListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {

			return mData.size();
		}

		@Override
		public Object getItem(int position) {

			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.simple_list_item_img_clickable, null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.img_list_defualt);
				holder.titleTv = (TextView) convertView
						.findViewById(R.id.itemTitleTv);
				holder.contentTv = (TextView) convertView
						.findViewById(R.id.itemContentTv);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			HashMap<String, Object> map = mData.get(position);
			// contentTv is never filled; a row is only written when both its icon and its label
			// are present.
			if (map.get("img") != null && map.get("desp") != null) {
				holder.img.setImageResource((Integer) map.get("img"));
				holder.titleTv.setText((String) map.get("desp"));
			}
			// The listener is set again on every bind because a recycled view may now show a
			// different position.
			setOnclickListener(convertView, position);
			return convertView;
		}
	}

	class ViewHolder {
		public ImageView img;
		public TextView titleTv;
		public TextView contentTv;
	}

	/**
	 * Position 3 does not use the shared extras. It looks up the current DevInfo and opens
	 * DevInfoActivity with the device's name, handle, sn and sub_type, and only when the device is
	 * online. Otherwise it shows an offline toast.
	 */
	public void setOnclickListener(View view, final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (position) {
				case 0:
					// 定时
					UIHelper.showPage(AdvancedMenuActivity.this,
							TimerActivity.class, Extras);
					break;
				case 1:
					//运行状态
					UIHelper.showPage(AdvancedMenuActivity.this,
							StatesActivity.class, Extras);
					break;
				case 2:
					//故障状态
					UIHelper.showPage(AdvancedMenuActivity.this,
							ErrsActivity.class, Extras);
					break;
				case 3:
					//设备信息
					DevInfo dev = getDevData();
					if (dev != null && dev.is_online) {
						Intent it = new Intent(AdvancedMenuActivity.this,
								DevInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("slave_name", dev.getShowNickorName());
						bundle.putInt("slave_handle", dev.handle);
						bundle.putLong("slave_sn", dev.sn);
						bundle.putInt("slave_type", dev.sub_type);
						it.putExtras(bundle);
						startActivity(it);
					} else {
						AlertToast.showAlertCenter(AdvancedMenuActivity.this,
								getString(R.string.sys_dev_offline));
					}
					break;
				case 4:
					//版本
					UIHelper.showPage(AdvancedMenuActivity.this,
							VersionsActivity.class, Extras);
					break;
				}
			}
		});
	}

	/**
	 * 获取最新的设备信息
	 *
	 * @return 最新的DevInfo 如果没有该设备 返回null
	 */
	public DevInfo getDevData() {
		// Account users get the master device of the user found by handle, and phone users get
		// CLib.DevLookup(handle). Null means no user or device was found.
		DevInfo dev = null;
		if (!isPhoneUser) {
			UserInfo user = UserManager.sharedUserManager().findUserByHandle(
					handle);
			if (user != null) {
				dev = user.getMasterDeviceInfo();
			}
		} else {
			dev = CLib.DevLookup(handle);
		}
		return dev;
	}

}
