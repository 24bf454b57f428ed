/*
 * Launcher that shows either the login form, while SQLiteHelper has no current user, or that
 * user's device list. onCreate tries to find the stored user in CLib.UserList to get its handle,
 * and refreshView fills the list from whichever CLib user owns phoneUserHandle. Login saves the
 * user, makes it the only entry in CLib.UserList and starts a library login. Later callbacks
 * refresh the list, except event 3 on the phone user's handle, which saves the stored user with
 * false and redraws. Tapping a device that has a WuDev opens its control page with the device
 * handle.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.devtype.ShareData;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.utils.Config;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SQLiteHelper;
import com.ixnezo.view.AlertToast;

import java.util.ArrayList;

/**
 * Launcher: the login form while no phone user is stored, then the devices of that user.
 */
public class WujiaListActivity extends BaseActivity {

	/**
	 * Handle of the phone user whose devices are listed. It stays 0 until onCreate finds the
	 * stored user in CLib.UserList or login sets it.
	 */
	private int phoneUserHandle = 0;
	private LinearLayout loginLayout, devLayout, bannerLayout;
	private EditText edtAccount, edtPassword;
	private Button btnLogin;
	private ListView listView;
	private DevListAdapter adapter;
	/**
	 * Backing list for the adapter. refreshView clears and refills it, so a list position indexes
	 * straight into it.
	 */
	private ArrayList<DevInfo> devs = new ArrayList<DevInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserInfo cur_user = SQLiteHelper.getInstance().get_current_user(this);
		if (cur_user != null) {
			// The service may already have logged the stored user in.
			UserInfo user = CLib.UserLookupbyUsername(cur_user.username);
			// If the stored user is not in CLib.UserList yet, phoneUserHandle stays 0.
			if (user != null) {
				phoneUserHandle = user.UserHandle;
			}
		}
		// setContentView calls initSubView through BaseActivity, which builds the adapter.
		// refreshView is left to onResume, which always follows onCreate.
		setContentView(R.layout.page_wujia_list);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshView();
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		loginLayout = (LinearLayout) findViewById(R.id.wujia_login_layout);
		devLayout = (LinearLayout) findViewById(R.id.wujia_dev_layout);
		bannerLayout = (LinearLayout) findViewById(R.id.wujia_banner_layout);
		edtAccount = (EditText) findViewById(R.id.wujia_edt_account);
		edtPassword = (EditText) findViewById(R.id.wujia_edt_password);
		btnLogin = (Button) findViewById(R.id.wujia_btn_login);
		listView = (ListView) findViewById(R.id.wujia_dev_list);
		// The login button's clicks reach baseViewOnClickListerCallBack below.
		setOnClickListner(btnLogin);
		initBanner();
		adapter = new DevListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's isEnabled already disables devices without a WuDev; they are also
				// skipped here.
				DevInfo dev = devs.get(position);
				WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
				if (wuDev != null) {
					Bundle bundle = new Bundle();
					bundle.putInt("handle", dev.handle);
					wuDev.gotoControlPage(WujiaListActivity.this, bundle);
				}
			}
		});
	}

	/**
	 * Each image gets width 0 and weight 1, so the images share the banner width equally; for
	 * example, 3 images take a third each. A null array adds no images.
	 */
	private void initBanner() {
		int[] imgs = Config.getInstance(this).bannerImgCustomInterface.getImgResIds(this);
		for (int i = 0; imgs != null && i < imgs.length; i++) {
			ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setImageResource(imgs[i]);
			bannerLayout.addView(img, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
	}

	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		if (v == btnLogin) {
			login();
		}
	}

	private void login() {
		// The account is trimmed but the password is not, so spaces in the password are kept.
		String account = edtAccount.getText().toString().trim();
		String password = edtPassword.getText().toString();
		if (MyUtils.isEmpty(account)) {
			AlertToast.showAlert(this, getString(R.string.screens_account_empty));
			return;
		}
		if (MyUtils.isEmpty(password)) {
			AlertToast.showAlert(this, getString(R.string.screens_password_empty));
			return;
		}
		UserInfo user = new UserInfo();
		user.username = account;
		user.password = password;
		user.is_phone_user = true;
		// The user is saved with true before the outcome is known; loginFailed saves it again with
		// false if event 3 arrives.
		SQLiteHelper.getInstance().saveUser(this, user, true);
		// Logged in the same way CLibService.onStartCommand does.
		CLib.UserList.clear();
		// After the clear above, the new user is the only entry in CLib.UserList, so lookups there
		// can find only this user.
		CLib.AddUser(user);
		// ClUserLogin writes the library handle into user.UserHandle, or 0 if none is given; the
		// result comes later as a callback.
		CLib.ClUserLogin(user, user.username, user.password, 0);
		// The handle is stored at once so that a later event 3 on it can be matched in
		// CallbackHandler.
		setPhoneUserHandle(user.UserHandle);
	}

	/**
	 * Resets phoneUserHandle to 0 and redraws. refreshView shows the form only if SQLiteHelper
	 * then reports no current user.
	 */
	private void loginFailed() {
		UserInfo cur_user = SQLiteHelper.getInstance().get_current_user(this);
		if (cur_user != null) {
			SQLiteHelper.getInstance().saveUser(this, cur_user, false);
		}
		phoneUserHandle = 0;
		AlertToast.showAlert(this, getString(R.string.screens_login_failed));
		refreshView();
	}

	public void setPhoneUserHandle(int handle) {
		phoneUserHandle = handle;
		refreshView();
	}

	/**
	 * The form shows whenever SQLiteHelper has no current user, whatever phoneUserHandle holds.
	 * Otherwise the devices come from the CLib user that owns phoneUserHandle, and an empty list
	 * is shown when no user owns it.
	 */
	private void refreshView() {
		if (SQLiteHelper.getInstance().get_current_user(this) == null) {
			loginLayout.setVisibility(View.VISIBLE);
			devLayout.setVisibility(View.GONE);
			return;
		}
		loginLayout.setVisibility(View.GONE);
		devLayout.setVisibility(View.VISIBLE);
		devs.clear();
		UserInfo user = CLib.UserLookup(phoneUserHandle);
		if (user != null) {
			// Only the first num_dev slots are read, and null slots are skipped; for example,
			// num_dev 3 with dev[1] null lists two devices.
			for (int i = 0; i < user.num_dev && user.dev != null; i++) {
				if (user.dev[i] != null) {
					devs.add(user.dev[i]);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void CallbackHandler(int event, int obj_handle, int err_no) {
		super.CallbackHandler(event, obj_handle, err_no);
		// Event 3 is the failed login named in CLib.ClUserLogin's note, and it counts only for the
		// phone user's handle. Any other event just redraws.
		if (event == 3 && obj_handle == phoneUserHandle) {
			loginFailed();
		} else {
			refreshView();
		}
	}

	private class DevListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return devs.size();
		}

		@Override
		public Object getItem(int position) {
			return devs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// A device without a WuDev has no control page.
			return ShareData.getDevTypeCallback().getDevTypeClass(devs.get(position)) != null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated once and then reused; the holder spares findViewById calls when a
			// row is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(WujiaListActivity.this).inflate(
						R.layout.wujia_list_item, parent, false);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.wujia_item_icon);
				holder.name = (TextView) convertView.findViewById(R.id.wujia_item_name);
				holder.state = (TextView) convertView.findViewById(R.id.wujia_item_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DevInfo dev = devs.get(position);
			WuDev wuDev = ShareData.getDevTypeCallback().getDevTypeClass(dev);
			holder.name.setText(dev.getShowNickorName());
			// Without a WuDev, the row uses the launcher icon and a plain online or offline text.
			if (wuDev != null) {
				holder.icon.setImageResource(wuDev.getDevIconRid());
				holder.state.setText(wuDev.getDevDescTextAndColor(WujiaListActivity.this, dev));
			} else {
				holder.icon.setImageResource(R.drawable.ic_launcher);
				holder.state.setText(dev.is_online ? getString(R.string.sys_dev_state_online)
						: getString(R.string.sys_dev_offline));
			}
			return convertView;
		}
	}

	/**
	 * Caches one row's three views and is stored as the row's tag.
	 */
	private static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView state;
	}
}
