/*
 * Shows a thermostat's timer settings as a list and sends timer changes to the device through
 * CLib. On each resume, and when CallbackHandler reports event 4 for this device's handle,
 * refreshData reads the device info, rebuilds mData as one master-switch row, an optional
 * single-shot row and six periodic rows, and has TimerListAdapter redraw them. The adapter reads
 * the shared fields stat, timers and totalOnoff to decide which rows are visible and which
 * switches respond. Tapping a row either toggles the master switch or opens the edit page with the
 * intent extras. If the device is reported offline, the activity finishes after 500 ms.
 */
package com.galmevo.oem.bangpu.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.BpThermostatInfo;
import com.ixnezo.clib.BpThermostatStat;
import com.ixnezo.clib.BpThermostatTimer;
import com.ixnezo.clib.CLib;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.TimeUtils;
import com.ixnezo.view.AlertToast;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.oem.bangpu.OemDev;
import com.galmevo.oem.bangpu.R;
import com.galmevo.oem.bangpu.UIHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class TimerActivity extends BaseActivity {
	private static final byte TIMER_TYPE_TOTAL = 1;
	private static final byte TIMER_TYPE_ONCE = 2;
	private static final byte TIMER_TYPE_PERIOD = 3;
	private static final String TIMER_DEFUALT = "00:00";
	/**
	 * Two-digit pattern pads hours and minutes, so 7 becomes "07".
	 */
	private DecimalFormat nf = new DecimalFormat("00");
	/**
	 * Posted by refreshData when the device is offline; running it closes this screen.
	 */
	private Runnable offlineRunable;
	private Handler handler = new Handler();
	/**
	 * Device handle from the "handle" extra, 0 if absent; CallbackHandler ignores events for any
	 * other handle.
	 */
	private int handle;
	private ListView list;
	/**
	 * Last known periodic timers; an earlier value is kept when the device info comes back null,
	 * and the enable switch handler reads it.
	 */
	BpThermostatTimer[] timers = null;
	private BpThermostatStat stat;
	private TimerListAdapter timerListAdapter;
	private ArrayList<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Mirror of the master timer switch; it decides whether rows after the first are visible and
	 * whether their switches respond. Click handlers set it as soon as they send the command,
	 * before any refresh.
	 */
	private boolean totalOnoff=false;
	private Bundle Extras ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Extras = getIntent().getExtras();
		if(Extras != null)
		{
			handle = Extras.getInt("handle", 0);
		}
		offlineRunable = new Runnable() {
			@Override
			public void run() {
				finish();
			}
		};
		setContentView(R.layout.page_list);
		setTitleVisibility(true);
		setTitle(getString(R.string.bp_title_timer));
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		refreshData();
	}
	
	private void refreshData()
	{
		boolean on_line = OemDev.getOnlineState(isPhoneUser, handle);
		if(on_line == false)
		{
			// Removing first keeps repeated offline refreshes from queueing more than one finish,
			// and coming back online cancels a pending one.
			handler.removeCallbacks(offlineRunable);
			handler.postDelayed(offlineRunable, 500);
		}
		else
		{
			handler.removeCallbacks(offlineRunable);
		}
		BpThermostatInfo c = (BpThermostatInfo) OemDev.getComUdpDevInfo(isPhoneUser, handle);
		mData.clear();
		addListData(c);
		// Needs timerListAdapter from initSubView; it is null until that method has run.
		timerListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Row order matters: position 0 is the master switch, position 1 the single-shot timer, and
	 * positions 2 to 7 map to timers[0] to timers[5], which the click handlers rely on. Without
	 * status, totalOnoff is set true so the default rows stay visible; with status and the master
	 * switch off, the single-shot row is not added.
	 */
	private void addListData(BpThermostatInfo c) {
		//总开关数据
		if(c == null || c.stat == null)
		{
			totalOnoff=true;
			addItemMap(TIMER_TYPE_TOTAL, getString(R.string.bp_totaltimer_title), getOnoffShow((byte) 0), (byte) 0, true);
			addItemMap(TIMER_TYPE_ONCE, TIMER_DEFUALT, getOnoffShow((byte) 0), (byte) 0, false);
		}
		else
		{
			stat = c.stat;
			totalOnoff = stat.timer_enable;
			addItemMap(TIMER_TYPE_TOTAL, getString(R.string.bp_totaltimer_title), getOnoffShow((byte) 0), (byte) 0, stat.timer_enable);
			System.out.println("---totalOnoff: "+totalOnoff);
			if(totalOnoff == true)
			{
				addItemMap(TIMER_TYPE_ONCE, getTimerShow(stat.once_timer_hour,stat.once_timer_min), getOnoffShow((byte) (stat.once_timer_onoff==false?0:1)), (byte)0, stat.once_timer_enable);
			}
		}
		//6个定时器数据
		if(c!=null)
			timers = c.timers;
		// Missing arrays or null entries are padded with disabled 00:00 rows, so exactly six
		// periodic rows are always added and entries past the sixth are ignored.
		if(timers==null)
		{
			for(int i=0;i<6;i++)
			{
				addItemMap(TIMER_TYPE_PERIOD, TIMER_DEFUALT, getOnoffShow((byte) 0), (byte) 0, false);
			}			
		}
		else
		{
			for(int i=0;i<6;i++)
			{
				if(timers.length<=i || timers[i] == null)
					addItemMap(TIMER_TYPE_PERIOD, TIMER_DEFUALT, getOnoffShow((byte) 0), (byte) 0, false);
				else
				addItemMap(TIMER_TYPE_PERIOD, getTimerShow(timers[i].hour,timers[i].mins), getOnoffShow(timers[i].onoff), timers[i].week, timers[i].valid);
			}				
		}
		

	}
	/**
	 * For hour 7 and mins 5 this yields "07:05 " with a trailing space.
	 */
	private String getTimerShow(byte hour, byte mins) {
		return new StringBuilder(String.valueOf(nf.format(hour))).append(":").append(nf.format(mins)).append(" ").toString();
	}
	/**
	 * Only 1 counts as open; any other value shows the close label.
	 */
	private String getOnoffShow(byte onoff) {
		return onoff==1?getString(R.string.bp_open):getString(R.string.bp_close);
	}
	/**
	 * Each row is a map keyed by type, title, onoff, swith_enable and week; setViewsShow reads the
	 * same keys and casts week back to Byte, so both sides must change together.
	 */
	private void addItemMap(byte type, String title, String onoff,byte week,boolean swith_enable)
	{
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", type);
		map.put("title", title);
		map.put("onoff", onoff);
		map.put("swith_enable", swith_enable);
		map.put("week", week);
		mData.add(map);
	}
	@Override
	protected void initSubView() {
		super.initSubView();
		list = (ListView) findViewById(R.id.list);
		timerListAdapter = new TimerListAdapter(this);
		list.setDivider(null);
		list.setAdapter(timerListAdapter);
	}
	
	
	@Override
	public void CallbackHandler(int event, int obj_handle, int callback_handle) {
		super.CallbackHandler(event, obj_handle, callback_handle);
		if(handle == obj_handle)
		{
			System.out.println("-timer--event: "+event);
			switch (event) {
			// Event 4 rebuilds the list from fresh device info; 1297 and 1298 only show a success
			// or failure toast.
			case 4:
				refreshData();
				break;
			case 1297:
				AlertToast.showAlert(this,getString(R.string.common_success));
				break;
			case 1298:
				AlertToast.showAlert(this,getString(R.string.common_fail));
				break;
			}			
		}
	}

	private class TimerListAdapter extends BaseAdapter
	{
		private final LayoutInflater mInflater;

		private final Context mContext;
		private TimerListAdapter(Context c) {
			super();
			mContext = c;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mData==null? 0:mData.size();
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
		public View getView(final int postion, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			//判断是否缓存
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.liststyle_timer_item, null);
				viewHolder = new ViewHolder();
				viewHolder.initSubView(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final HashMap<String, Object> mapItem = mData.get(postion);
			AppStyleManager.setClickWhiteSelectorStyle(TimerActivity.this, viewHolder.bar);
			
			setViewsShow(convertView, postion, viewHolder, mapItem);
			
			setClickListner(postion, viewHolder, mapItem);
			return convertView;
		}
		/**
		 * 设置点击监听
		 * @param postion
		 * @param viewHolder
		 * @param mapItem
		 */
		private void setClickListner(final int postion,
				final ViewHolder viewHolder,final  HashMap<String, Object> mapItem) {
			setBarListener(postion, viewHolder, mapItem);
			// Row 0 stays operable so the master timer can be turned back on; other rows respond
			// only while it is on. The else branch clears the listener because a recycled view may
			// still carry one from another row.
			if (totalOnoff == true || (postion == 0 && totalOnoff == false))
			{
				viewHolder.imgEnable.setClickable(true);
				viewHolder.imgEnable.setEnabled(true);
			    setEnableListener(postion, viewHolder, mapItem);
			}
			else
			{
				viewHolder.imgEnable.setEnabled(false);
				viewHolder.imgEnable.setClickable(false);
				viewHolder.imgEnable.setOnClickListener(null);
			}
		}
		/**
		 * @param postion
		 * @param viewHolder
		 * @param mapItem
		 */
		private void setBarListener(final int postion,
				final ViewHolder viewHolder,
				final HashMap<String, Object> mapItem) {
			viewHolder.bar.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					System.out.println("--click--bar");
					if(stat == null)
						return;
					if(postion == 0) 
					{
						// Sends the inverse of the current master state; stat keeps its old value
						// until the next refresh, so totalOnoff is derived from that old value.
						CLib.ClBpThermostatCtrl(handle, (byte)5, stat.timer_enable==false?1:0);	
						totalOnoff = stat.timer_enable==false?true:false;
					}
					else if(postion==1)
					{
						// The launching intent's bundle is reused as the extras for the edit page,
						// with type and, for periodic rows, id added to it.
						Extras.putByte("type", TIMER_TYPE_ONCE);
						UIHelper.showPeriodTimerEditPage(TimerActivity.this,Extras);
					}
					else
					{
						Extras.putByte("type", TIMER_TYPE_PERIOD);
						// id is 1-based: position 2 sends id 1, which corresponds to timers[0].
						Extras.putByte("id", (byte) (postion-1));
						UIHelper.showPeriodTimerEditPage(TimerActivity.this,Extras);
					}							
				}
			});
		}
		/**
		 * EnableListener
		 * @param postion
		 * @param viewHolder
		 * @param mapItem
		 */
		public void setEnableListener(final int postion,
				final ViewHolder viewHolder, final HashMap<String, Object> mapItem) {
			viewHolder.imgEnable.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("--click--enable");
					if(stat == null)
						return;
					if(postion == 0)
					{
						// Same master toggle as a tap on the row bar.
						CLib.ClBpThermostatCtrl(handle, (byte)5, stat.timer_enable==false?1:0);
						viewHolder.imgEnable.setEnabled(true);
						totalOnoff = stat.timer_enable==false?true:false;
					}
					else if(postion==1)
					{
						if(totalOnoff == true)
						{
							viewHolder.imgEnable.setEnabled(true);
							// Flips only the enable flag, resending the stored on/off action, hour
							// and minute unchanged.
							CLib.ClBpThermostatOnceTimer(handle, stat.once_timer_enable==false?true:false, stat.once_timer_onoff, stat.once_timer_hour, stat.once_timer_min);
						}
						else
						{
							viewHolder.imgEnable.setEnabled(false);
						}
					}
					else
					{
						if(totalOnoff == true)
						{
							viewHolder.imgEnable.setEnabled(true);
							// Position 2 reads timers[0]; the length check skips rows beyond the
							// device's array.
							if(timers != null && timers.length>postion-2)
							{
								BpThermostatTimer t = timers[postion-2];
								if(t != null)
								{
									// Only valid is inverted; the id is postion-1, so timers[0]
									// goes out as 1, matching the id sent to the edit page.
									int ret = CLib.ClBpThermostatPeriodTimer(handle,(byte) (postion-1), t.valid==false?true:false, t.week,t.onoff==1?true:false, t.hour, t.mins);
									System.out.println("---period-ret: "+ret+", timer.hour:"+t.hour+", timer.mins:"+t.mins);
								}
							}
						}
						else
						{
							viewHolder.imgEnable.setEnabled(false);
						}
					}
				}			
			});
		}
		/**
		 * 设置显示
		 * @param convertView
		 * @param postion
		 * @param viewHolder
		 * @param mapItem
		 */
		private void setViewsShow(View convertView, int postion,
				ViewHolder viewHolder, HashMap<String, Object> mapItem) {
			// Font sizes set here override those from ViewHolder.initSubView; row 0 gets smaller
			// text for its title.
			if( postion == 0 )
			{
				viewHolder.tvEndTime.setTextSize(19.2f);
			}
			else
			{
				viewHolder.tvEndTime.setTextSize(32f);
			}
			if(mapItem.get("title")!=null)
				viewHolder.tvEndTime.setText((String)mapItem.get("title"));
			if(mapItem.get("onoff")!=null)
				viewHolder.tvEndOnOff.setText(String.valueOf(mapItem.get("onoff")));
			if(mapItem.get("swith_enable") != null)
			{
				boolean b = (Boolean)mapItem.get("swith_enable");
				// The switch shows on only when the row is enabled and, except for row 0, the
				// master switch is on.
				if(b == true && ( postion == 0 || totalOnoff == true ))
					viewHolder.imgEnable.setImageResource(R.drawable.airplug_navigation_switch_on);
				else
					viewHolder.imgEnable.setImageResource(R.drawable.airplug_navigation_switch_off);
			}
			if(mapItem.get("week")!=null)
			{
				int week = ((Byte)mapItem.get("week")).byteValue();
				// A week value of 0 hides the weekday line; otherwise TimeUtils.getWeek formats
				// it.
				if(week != 0)
				{
					viewHolder.week.setText(TimeUtils.getWeek(week,TimerActivity.this));
					viewHolder.week.setVisibility(View.VISIBLE);
				}
				else
				{
					viewHolder.week.setVisibility(View.GONE);
				}
			}
			if(postion==0)
				viewHolder.tvEndOnOff.setVisibility(View.GONE);
			else
				viewHolder.tvEndOnOff.setVisibility(View.VISIBLE);
			// Every branch sets visibility explicitly because views are recycled between rows.
			if(totalOnoff == true || postion == 0)
			{
				convertView.setVisibility(View.VISIBLE);
			}
			else
			{
				convertView.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Caches a row's child views in the view tag so getView avoids repeated lookups.
	 */
	public class ViewHolder {
		public ImageView imgEnable;
		public ImageView imgvListIcon;
		public TextView tvEndTime;
		public TextView week;
		public TextView tvEndOnOff;
		public TextView tvEndCrossDay;
		RelativeLayout bar;
		public void initSubView(View v) {
			tvEndTime = (TextView) v.findViewById(R.id.text_main_title2);
			tvEndCrossDay = (TextView) v.findViewById(R.id.text_sub_title4);
			tvEndOnOff=(TextView)v.findViewById(R.id.text_sub_title2);
			week=(TextView)v.findViewById(R.id.text_sub_title3);
			imgEnable=(ImageView)v.findViewById(R.id.img_choose);
			bar = (RelativeLayout)v.findViewById(R.id.rl_list_bar);
			imgvListIcon = (ImageView)v.findViewById(R.id.imgv_timer_icon);
			tvEndTime.setTextColor(getResources().getColor(R.color.background));
			// Sizes scale with screen width: the width divided by 12 (or 25) in pixels, converted
			// to dip.
			tvEndTime.setTextSize(MyUtils.px2dip(TimerActivity.this, MyUtils.getGuideScreenWidth() / 12));
			tvEndOnOff.setTextSize(MyUtils.px2dip(TimerActivity.this, MyUtils.getGuideScreenWidth() / 25));
			tvEndCrossDay.setVisibility(View.GONE);
		}
	}
}
