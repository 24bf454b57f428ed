/*
 * Shows the device's unit code and two software versions as a key/value list, and closes the page
 * when the device goes offline. onCreate loads the row titles and the layout. refreshData runs in
 * onStart and on device callbacks for this handle: it posts a delayed finish while the device is
 * offline, cancels it while online, and then rebuilds the rows from the cached status. setDatashow
 * pushes the rows to the adapter created in initSubView.
 */
package com.galmevo.oem.bangpu.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.ixnezo.clib.BpThermostatInfo;
import com.ixnezo.clib.BpThermostatStat;
import com.ixnezo.upperclass.KeyValue;
import com.ixnezo.upperclass.SimpleListAdapter;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.oem.bangpu.OemDev;
import com.galmevo.oem.bangpu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 设备版本号显示
 *
 */
public class VersionsActivity extends BaseActivity {

	private String[] title_versions;
	private SimpleListAdapter adapter;
	private ListView listView;
	private Bundle Extras;
	private int handle = 0;
	private BpThermostatStat stat;
	private List<KeyValue> list= new ArrayList<KeyValue>();
	/**
	 * Posts offlineRunable, which finishes the page 500 ms after an offline check unless a later
	 * online check removes it.
	 */
	private Handler handler = new Handler();
	private Runnable offlineRunable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Extras = getIntent().getExtras();
		if (Extras != null) {
			handle = Extras.getInt("handle", 0);
		}

		offlineRunable = new Runnable() {
			@Override
			public void run() {
				finish();
			}
		};
		// Loads title_versions, which setDatashow indexes 0 to 2, so the array needs at least
		// three entries.
		initStringArrays();
		
		//获取app版本号
		getAppVersion();
		
		setContentView(R.layout.page_list);

		setTitleVisibility(true);
		setTitle(getString(R.string.bp_title_version));
	}

	private String getAppVersion() {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("V").append(ConfigUtils.getLocalVersion());
		sBuffer.append(".").append(ConfigUtils.getVersionCode());
		return sBuffer.toString();
	}

	
	@Override
	protected void onStart()
	{
		super.onStart();
		refreshData();
	}

	private void refreshData() {
		if (!OemDev.getOnlineState(isPhoneUser, handle)) {
			// Removing before posting keeps at most one finish pending, and each offline refresh
			// restarts the 500 ms delay.
			handler.removeCallbacks(offlineRunable);
			handler.postDelayed(offlineRunable, 500);
		} else {
			handler.removeCallbacks(offlineRunable);
		}
		BpThermostatInfo info = (BpThermostatInfo) OemDev.getComUdpDevInfo(isPhoneUser, handle);	
		if(info!=null)
		{
			stat= info.stat;
			setDatashow();
		}
	}

	private void setDatashow() {
		if (stat != null) {
			String code = "";
			for (Byte b : stat.unit_code) {
				code += b;
			}
			System.out.println("----code: " + code);
			KeyValue kv0 = null, kv1 = null, kv2 = null, kv3 = null;
			// Clearing first makes each refresh replace the rows instead of appending to them.
			list.clear();
			// The unit code bytes are decoded with the platform default charset; kv3 stays null
			// and addToList skips it, so three rows appear.
			kv0 = new KeyValue(title_versions[0], new String(stat.unit_code));
			kv1 = new KeyValue(title_versions[1], stat.soft_ver1);
			kv2 = new KeyValue(title_versions[2], stat.soft_ver2);
			addToList(kv0, kv1, kv2, kv3);
			adapter.refreshData(list);
		}
	}

	private void addToList(KeyValue...values) {
		for (KeyValue kv : values) {
			if (kv != null) {
				list.add(kv);
			}
		}
	}
	
	private void initStringArrays() {
		title_versions = getResources().getStringArray(R.array.bp_versions);
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		listView = (ListView) findViewById(R.id.list);
		adapter = new SimpleListAdapter(list, this, false);
		listView.setAdapter(adapter);
	}

	@Override
	public void CallbackHandler(int event, int obj_handle, int callback_handle) {
		super.CallbackHandler(event, obj_handle, callback_handle);
		// Events for other devices are ignored; the listed events for this device refresh the
		// rows.
		if (handle == obj_handle) {
			switch (event) {
			case 1:
			case 2:
			case 3:
			case 11:
				refreshData();
				break;
			case 4:
				refreshData();
				break;
			default:
				break;
			}
		}
	}
}
