/*
 * Lists a thermostat's fault records, either the history or the currently active faults, with a
 * header row followed by one row per fault, giving a description and a time. Descriptions come
 * from the seven bp_err arrays, joined in order into allFaultDespsArray, and fault numbers index
 * into that list. Data is rebuilt by refreshData on onStart and on device callbacks for this
 * handle. If the device goes offline, the page and the control tabs are closed after a short
 * delay.
 */
package com.galmevo.oem.bangpu.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.ixnezo.clib.BpThermostatFault;
import com.ixnezo.clib.BpThermostatInfo;
import com.ixnezo.upperclass.KeyValueColor;
import com.ixnezo.upperclass.SimpleColorListAdapter;
import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.TimeUtils;
import com.ixnezo.view.AlertToast;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.oem.bangpu.OemDev;
import com.galmevo.oem.bangpu.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ErrsActivity extends BaseActivity {
	private SimpleColorListAdapter adapter;
	private int colorBack;
	private Bundle Extras;
	private ListView listView;
	private int handle;
	private List<KeyValueColor> list = new ArrayList<KeyValueColor>();
	private Runnable offlineRunable;
	private Handler handler = new Handler();
	private BpThermostatFault[] faultHistorys;
	/**
	 * This value, or a missing "faultShowType" extra, selects the history view. Any other value
	 * selects the current faults. Without any extras the field stays 0, so the current faults are
	 * shown.
	 */
	private static final byte FAULT_TYPE_HISTORY=2;
	private byte faultShowType;
	
	private String err0[];
	private String err1[];
	private String err2[];
	private String err3[];
	private String err4[];
	private String err5[];
	private String err6[];
	/**
	 * err0 to err6 joined in order. For example, if err0 has 10 entries, fault number 12 maps to
	 * err1[2].
	 */
	private ArrayList<String> allFaultDespsArray = new ArrayList<String>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Extras = getIntent().getExtras();
		if (Extras != null) {
			handle = Extras.getInt("handle", 0);
			//默认显示历史故障
			faultShowType = Extras.getByte("faultShowType", FAULT_TYPE_HISTORY);
			}

		colorBack = this.getResources().getColor(R.color.background);

		// Closes TabActivity and then this page. It is only posted while the device reads offline.
		offlineRunable = new Runnable() {

			@Override
			public void run() {
				ActivityManagement.getInstance().finishActivity(
						TabActivity.class);
				finish();
			}
		};
		initStringArrays();
		setContentView(R.layout.page_list);
		setTitleVisibility(true);
		if(faultShowType==FAULT_TYPE_HISTORY){
			setTitle(this.getString(R.string.bp_title_err));
		}else{
			setTitle(this.getString(R.string.bp_title_cur_err));
		}
	}
	
	/**
	 * Must run before any refresh, because getDespByNo reads the combined list. It is cleared
	 * first so that a second call does not duplicate the entries.
	 */
	private void initStringArrays(){
		Resources res=getResources();
		err0 = res.getStringArray(R.array.bp_err0);
		err1 = res.getStringArray(R.array.bp_err1);
		err2 = res.getStringArray(R.array.bp_err2);
		err3 = res.getStringArray(R.array.bp_err3);
		err4 = res.getStringArray(R.array.bp_err4);
		err5 = res.getStringArray(R.array.bp_err5);
		err6 = res.getStringArray(R.array.bp_err6);
		allFaultDespsArray.clear();
		listToArray(err0);
		listToArray(err1);
		listToArray(err2);
		listToArray(err3);
		listToArray(err4);
		listToArray(err5);
		listToArray(err6);
	}
	
	private void listToArray( String[] strs){
		for(String item:strs){
			allFaultDespsArray.add(item);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		refreshData();
	}

	/**
	 * Removing callbacks before each post keeps a single pending close; the device being back
	 * online cancels it. When no thermostat data is present, the list is left as it was.
	 */
	private void refreshData() {

		// 离线判断
		if (!OemDev.getOnlineState(isPhoneUser, handle)) {
			handler.removeCallbacks(offlineRunable);
			handler.postDelayed(offlineRunable, 500);
		} else {
			handler.removeCallbacks(offlineRunable);
		}

		BpThermostatInfo info = (BpThermostatInfo) OemDev.getComUdpDevInfo(
				isPhoneUser, handle);
		if (info != null) {
			list.clear();
			if(faultShowType==FAULT_TYPE_HISTORY){
				setHistoryFaults(info);
			}else{
				setCurFaults(info);
			}
			
			// The header row is always the first entry, so a size of 1 or less means no faults.
			// The list is then emptied so that not even the header is shown.
			if (list.size() <=1 ){
				AlertToast.showAlert(this, this.getString(R.string.bp_no_err));
				list.clear();
			}
			adapter.refreshData(list);
		}

	}
	
	private void setHistoryFaults(BpThermostatInfo info) {

		addErrListtitle();
		addHisFualts(info);
	}

	private void addErrListtitle() {
		KeyValueColor kv = new KeyValueColor(this.getString(R.string.bp_err),
				this.getString(R.string.bp_time), colorBack);
		list.add(kv);
	}

	/**
	 * Current faults with a known description use main_color, and unknown numbers are shown as
	 * "Fault:<n>" on the background colour. Null entries are skipped.
	 */
	private void addCurFualts(BpThermostatInfo info) {
		BpThermostatFault[] faultUnDo = info.fault_current;
		if (faultUnDo!= null) {
			for (int i = 0; i < faultUnDo.length; i++) {
				BpThermostatFault fault = faultUnDo[i];
				if (fault != null) {
					String strErrDesp = getDespByNo(fault.fault_number);
					if (!MyUtils.isEmpty(strErrDesp)) {
						KeyValueColor kv = new KeyValueColor(strErrDesp,
								getTimeByStamp(fault.timestamp),
								main_color);
						list.add(kv);
					} else {
						KeyValueColor kv = new KeyValueColor("Fault:"
								+ String.valueOf(fault.fault_number),
								getTimeByStamp(fault.timestamp),
								colorBack);
						list.add(kv);
					}
				}
			}
		}
	}

	/**
	 * History rows always use the background colour, and unknown numbers are shown as "Err<n>".
	 * The array is also kept in faultHistorys.
	 */
	private void addHisFualts(BpThermostatInfo info) {
		faultHistorys = info.fault_history;
		if (faultHistorys != null) {
			for (int i = 0; i < faultHistorys.length; i++) {
				BpThermostatFault fault = faultHistorys[i];
				if (fault != null) {
					String strErrDesp = getDespByNo(fault.fault_number);
					if (!MyUtils.isEmpty(strErrDesp)) {
						KeyValueColor kv = new KeyValueColor(strErrDesp,
								getTimeByStamp(fault.timestamp),
								colorBack);
						list.add(kv);
					} else {
						KeyValueColor kv = new KeyValueColor("Err"
								+ String.valueOf(fault.fault_number),
								getTimeByStamp(fault.timestamp),
								colorBack);
						list.add(kv);
					}
				}
			}
		}
	}
	
	private void setCurFaults(BpThermostatInfo info) {
		
		addErrListtitle();
		addCurFualts(info);
	}
	
	/**
	 * Negative numbers, or numbers beyond the combined list, return an empty string, which the
	 * callers treat as unknown.
	 */
	private String getDespByNo(int errNo) {
		// 未知的故障号没有描述，由调用方显示故障号
		if (errNo < 0 || errNo >= allFaultDespsArray.size()) {
			return "";
		}
		return allFaultDespsArray.get(errNo);
	}
	
	/**
	 * A timestamp of 0 gives an empty time. Chinese, whether as the app language or the system
	 * language, uses a year-first format; any other language uses a time-first format with the
	 * month abbreviation.
	 */
	private String getTimeByStamp(int timeStamp) {
		String time = "";
		if (timeStamp != 0) {
			if("zh".equals(language) || "zh".equals(Locale.getDefault().getLanguage())){
				time=TimeUtils.getDateBySec(timeStamp,"yyyy-MM-dd HH:mm");
			}else{
				time = TimeUtils.getDateBySec(timeStamp,
						"HH:mm, MMM dd, yyyy");
			}
		}
		return time;
	}

	@Override
	protected void initSubView() {
		super.initSubView();

		listView = (ListView) findViewById(R.id.list);
		// The adapter holds the same list instance that refreshData clears and refills.
		adapter = new SimpleColorListAdapter(list, this, false);
		listView.setAdapter(adapter);

	}

	@Override
	public void CallbackHandler(int event, int obj_handle, int callback_handle) {
		super.CallbackHandler(event, obj_handle, callback_handle);
		// Only events for this page's device handle are handled. Events 1 to 4 each trigger a full
		// refresh, and other events are ignored.
		if (handle == obj_handle) {
			switch (event) {
			case 1:
			case 2:
			case 3:
				// 数据
				refreshData();
				break;
			case 4:
				refreshData();
				break;
			}
		}
	}



}
