/*
 * Shows a read-only list of a device's measured states: temperatures and currents as decimal
 * values with units, plus total work time. onStart and matching device callbacks call refreshData.
 * refreshData fetches the device's info, closes the screen half a second after finding it offline,
 * and passes the stat block to setDatashow. setDatashow rebuilds the shared list and hands it to
 * the adapter created in initSubView, so that adapter must exist before the first refresh.
 */
package com.galmevo.oem.bangpu.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.ixnezo.clib.BpThermostatInfo;
import com.ixnezo.clib.BpThermostatStat;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.upperclass.KeyValue;
import com.ixnezo.upperclass.SimpleListAdapter;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.oem.bangpu.OemDev;
import com.galmevo.oem.bangpu.R;

import java.util.ArrayList;
import java.util.List;

public class StatesActivity extends BaseActivity {
	/**
	 * A raw reading below this is shown as the error text. A reading equal to it counts as no
	 * value and is left out of the list.
	 */
	private final static short STATE_ERR_MIN = -32700;
	private final static short STATE_ERR_MAX = 32700;
	private int handle;
	private Bundle Extras;
	private ListView listView;
	private SimpleListAdapter adapter;
	private List<KeyValue> list = new ArrayList<KeyValue>();
	private String[] title_states;
	private Handler handler = new Handler();
	private Runnable offlineRunable;
	private BpThermostatStat stat;
	private DevInfo devInfo;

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
		initStringArrays();
		setContentView(R.layout.page_list);
		setTitleVisibility(true);
		setTitle(getString(R.string.bp_title_stat));
	}

	@Override
	protected void onStart() {
		super.onStart();
		refreshData();
	}

	private void refreshData() {
		devInfo = OemDev.getDevInfo(isPhoneUser, handle);

		// Removing before posting keeps at most one pending finish. A later refresh that sees the
		// device online cancels any pending finish.
		if (!OemDev.getOnlineState(isPhoneUser, handle)) {
			handler.removeCallbacks(offlineRunable);
			handler.postDelayed(offlineRunable, 500);
		} else {
			handler.removeCallbacks(offlineRunable);
		}

		BpThermostatInfo info = (BpThermostatInfo) OemDev.getComUdpDevInfo(isPhoneUser,
				handle);
		if (info != null) {
			stat = info.stat;
			setDatashow();
		}
	}

	private void setDatashow() {
		if (stat != null) {
			KeyValue kv4 = null;
			KeyValue kv6 = null;
			list.clear();
			KeyValue kv0 = new KeyValue(title_states[0], getStateDesp(stat.backwater_temp,
					10f, "℃"));
			KeyValue kv1 = new KeyValue(title_states[1], getStateDesp(stat.water_temp, 10f,
					"℃"));
			KeyValue kv2 = new KeyValue(title_states[2], getStateDesp(stat.env_temp, 10f, "℃"));
			KeyValue kv3 = new KeyValue(title_states[3], getStateDesp(stat.coiler1_temp,
					10f, "℃"));
			// The second coil temperature and second current rows are built only for ext_type 8 or
			// 9. Otherwise kv4 and kv6 stay null and addToList drops them.
			if (isSupport2()) {
				kv4 = new KeyValue(title_states[4], getStateDesp(stat.coiler2_temp, 10f, "℃"));
			}
			KeyValue kv5 = new KeyValue(title_states[5], getStateDesp(stat.current1, 10f, "A"));
			if (isSupport2()) {
				kv6 = new KeyValue(title_states[6], getStateDesp(stat.current2, 10f, "A"));
			}
			KeyValue kv7 = new KeyValue(title_states[7], getWorkTimeDesp());
			addToList(kv0, kv1, kv2, kv3, kv4, kv5, kv6, kv7);
			adapter.refreshData(list);
		}
	}

	private String getStateDesp(short data, Float space, String unit) {
		String str = "";
		// Readings are in tenths, so 253 with space 10 gives "25.3℃". Anything below STATE_ERR_MIN
		// gives the error text instead.
		if (data < STATE_ERR_MIN) {
			str = getString(R.string.bangpu_state_err);
		} else {
			// exactly STATE_ERR_MIN means no value; leave it empty
			if (data != STATE_ERR_MIN) {
				str = data / space + unit;
			}
		}
		return str;
	}

	/**
	 * 工作总时间
	 */
	private String getWorkTimeDesp() {
		String str_time = "";
		// uptime is counted in whole hours: 50 gives 50 / 24 = 2 days, then 50 - 48 = 2 hours.
		// Below 24, only the hours part is returned.
		if (stat.uptime >= 24) {
			str_time = stat.uptime / 24 + getString(R.string.timeformat_day);
		}
		return str_time += ((stat.uptime - stat.uptime / 24 * 24) % 60)
				+ getString(R.string.timeformat_hour);
	}

	private boolean isSupport2() {
		return devInfo != null
				&& (devInfo.ext_type == 8
						|| devInfo.ext_type == 9);
	}

	private void addToList(KeyValue... values) {
		for (KeyValue kv : values) {
			// Null rows are skipped, and so are rows whose value came back empty, such as a
			// no-value reading.
			if (kv != null && kv.value != null && !kv.value.equals("")) {
				list.add(kv);
			}
		}
	}

	private void initStringArrays() {
		title_states = getResources().getStringArray(R.array.bp_states);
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
		// Only callbacks for this screen's device trigger a refresh. Events 1, 2, 3, 4 and 11 all
		// refresh, and any other event is ignored.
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
