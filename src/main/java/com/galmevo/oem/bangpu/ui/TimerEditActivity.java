/*
 * Edits one thermostat timer, either a one-shot timer or a weekly repeating one, for the device
 * whose handle arrives in the intent extras. onCreate reads the extras, getTimerData seeds the
 * shared taskTimer from the device's cached info, and initViewShow turns it into Bundle rows that
 * TimeEditItemAdapter renders. Tapping the time row opens an hour/minute wheel dialog that writes
 * back into taskTimer, and the week selector writes taskTimer.week. Saving sends taskTimer through
 * the matching CLib call and closes the page on a zero result, otherwise it shows a failure toast.
 */
package com.galmevo.oem.bangpu.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnezo.clib.BpThermostatInfo;
import com.ixnezo.clib.BpThermostatStat;
import com.ixnezo.clib.BpThermostatTimer;
import com.ixnezo.clib.CLib;
import com.ixnezo.common.UIHelper;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.utils.wheel.StringWheelAdapter;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.CustomSlidDialog;
import com.ixnezo.view.WeekSelectView;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.oem.bangpu.OemDev;
import com.galmevo.oem.bangpu.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * @ClassName: TimerEditActivity
 * @Description: 设备的闹钟编辑页
 *
 */
public class TimerEditActivity extends BaseActivity {

	/**
	 * The type extra picks the CLib call used on save; any other value leaves ret at 0, so saving
	 * just closes the page.
	 */
	private static final byte TIMER_TYPE_ONCE = 2;
	private static final byte TIMER_TYPE_PERIOD = 3;
	/**
	 * The chooseOnoff extra selects the row title (begin or end time), the on/off flag sent on
	 * save and the dialog title.
	 */
	public static final int ACTION_SET_TIME_ON = 0x30;
	public static final int ACTION_SET_TIME_OFF = 0x40;
	/**
	 * Pads hour and minute to two digits, e.g. 7 becomes "07".
	 */
	private DecimalFormat nf = new DecimalFormat("00");
	private Bundle Extras;
	private int handle = 0;
	private byte type;
	/**
	 * The single timer being edited: the wheel dialog and week selector write into it, and the
	 * save call reads hour, mins and week from it.
	 */
	private BpThermostatTimer taskTimer;
    private int chooseOnoff;
    private byte timerId;
    private Button btnSave;
    private ListView sigleList;
    
    /**
     * One Bundle per list row; the adapter reads its keys "title", "desc", "show_right_ic",
     * "show_ext" and "ext_data".
     */
    private Bundle[] data;
    private TimeEditItemAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_timer_edit);
		// Without extras, handle stays 0 and the byte fields keep their default 0.
		Extras = getIntent().getExtras();
		if (Extras != null) {
			handle = Extras.getInt("handle", 0);
			chooseOnoff = Extras.getInt("chooseOnoff", ACTION_SET_TIME_ON);
			type = Extras.getByte("type", (byte)0);
			timerId = Extras.getByte("id", (byte)0);
		}
		// Must run before initViewShow, because setItemData reads taskTimer.week for the repeat
		// row.
		getTimerData();
		initViewShow();
		adapter = new TimeEditItemAdapter();
		sigleList.setAdapter(adapter);

		setTitleVisibility(true);
		setTitle(getString(R.string.bp_time_edit_title) + timerId);
	}

	@Override
	protected void initSubView() {
		super.initSubView();
		sigleList = (ListView) findViewById(R.id.listview_sigle);
		btnSave = (Button) findViewById(R.id.btn_sigle_list_page_bottom);
		setSubViewOnClickListener(btnSave);
	}
	
	@Override
	protected void baseViewOnClickListerCallBack(View v) {
		super.baseViewOnClickListerCallBack(v);
		if (v.getId() == R.id.btn_sigle_list_page_bottom) {
			int ret = 0;
			if (type == TIMER_TYPE_ONCE) {
				// The on/off flag is true only when chooseOnoff is ACTION_SET_TIME_ON.
				ret = CLib.ClBpThermostatOnceTimer(handle, true, getTimerOnoff(chooseOnoff),
						taskTimer.hour, taskTimer.mins);
			} else if (type == TIMER_TYPE_PERIOD) {
				ret = CLib.ClBpThermostatPeriodTimer(handle, timerId, true, taskTimer.week,
						getTimerOnoff(chooseOnoff), taskTimer.hour, taskTimer.mins);
			}
			if (ret != 0) {
				AlertToast.showAlert(this, getString(R.string.common_fail));
			} else {
				finish();
			}
		}
	}

	private void getTimerData() {
		// With no cached device info, the page edits a blank timer.
		BpThermostatInfo devInfo = (BpThermostatInfo) OemDev.getComUdpDevInfo(isPhoneUser, handle);
		if (devInfo == null) {
			taskTimer = new BpThermostatTimer();
			return;
		}
		//取出定时器
		if (taskTimer == null) {
			taskTimer = new BpThermostatTimer();
			// For the one-shot type this onoff is overwritten below from the device status
			// whenever a status exists.
			taskTimer.onoff = (byte) chooseOnoff;
		}
		if (type == TIMER_TYPE_ONCE) {
			if (devInfo.stat != null) {
				BpThermostatStat stat = devInfo.stat;
				System.out.println("--taskTimer: " + taskTimer);
				if (stat != null) {
					// Maps the status boolean to the byte form the timer uses: true becomes 1,
					// false becomes 0.
					taskTimer.onoff = stat.once_timer_onoff ? (byte) 1 : (byte) 0;
					taskTimer.hour = stat.once_timer_hour;
					taskTimer.mins = stat.once_timer_min;
				}
			}
		} else {
			if (devInfo.stat != null) {
				BpThermostatTimer[] timers = devInfo.timers;
				// Timer ids count from 1, so id 1 reads timers[0].
				if (timers != null && timers.length > (timerId - 1)) {
					// 取当前定时器
					BpThermostatTimer timer = timers[timerId - 1];
					if (timer != null) {
						// taskTimer now refers to that array element itself, so wheel and week
						// edits change it in place.
						taskTimer = timer;
					}
				}
			}
		}
		if (taskTimer == null) {
			taskTimer = new BpThermostatTimer();
		}
	}

	private void initViewShow() {
		if (type == TIMER_TYPE_PERIOD) {
			// The periodic type gets a second row holding the week selector.
			data = new Bundle[2];
		} else {
			data = new Bundle[1];
		}
		if (chooseOnoff == ACTION_SET_TIME_ON) {
			// Row 0's title is later compared in setOnItemClickListener to choose which wheel
			// action a tap opens.
			setItemData(0, getString(R.string.v3_electric_begin_time), getTimerShow(taskTimer), true, false);
		} else {
			setItemData(0, getString(R.string.v3_electric_end_time), getTimerShow(taskTimer), true, false);
		}
		
		if (type == TIMER_TYPE_PERIOD) {
			// The repeat row has an empty description and shows the week selector instead of the
			// right icon.
			setItemData(1, getString(R.string.timer_desp_repeat), "", false, true);
		}
	}
	
	private void setItemData(int index, String title, String desc, boolean showIc, boolean showExt) {
		data[index] = new Bundle();
		data[index].putString("title", title);
		data[index].putString("desc", desc);
		data[index].putBoolean("show_right_ic", showIc);
		data[index].putBoolean("show_ext", showExt);
		if (showExt) {
			// The week value travels in the Bundle so getView can preset the WeekSelectView.
			data[index].putInt("ext_data", taskTimer.week);
		}
	}

	private void showTimeDialog(final TextView textView,  final boolean start) {
		final CustomSlidDialog.WheelViewDialogAttach wheelDialogAttach = new CustomSlidDialog.WheelViewDialogAttach(this, null);
		// Shows five entries of each wheel at once.
		wheelDialogAttach.initWheelVisibleItems(5);
		
		wheelDialogAttach.wheel1.setVisibility(View.VISIBLE);
		wheelDialogAttach.wheel1.setCyclic(false);
		// Wheel index equals the value, because the adapters list 0–23 and 0–59 in order, so hour
		// 8 selects item "08".
		wheelDialogAttach.wheel1.setAdapter(getHourAdapter());
		
		wheelDialogAttach.wheel2.setVisibility(View.VISIBLE);
		wheelDialogAttach.wheel2.setCyclic(false);
		wheelDialogAttach.wheel2.setAdapter(getMinAdapter());
		
		if (start) {
			wheelDialogAttach.wheel1.setCurrentItem(taskTimer.hour);
			wheelDialogAttach.wheel2.setCurrentItem(taskTimer.mins);
		} else {
			wheelDialogAttach.wheel1.setCurrentItem(taskTimer.hour);
			wheelDialogAttach.wheel2.setCurrentItem(taskTimer.mins);
		}
		
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (start) {
					// The selected index is the hour or minute itself and fits in a byte.
					taskTimer.hour = (byte) wheelDialogAttach.wheel1.getCurrentItems();
					taskTimer.mins = (byte) wheelDialogAttach.wheel2.getCurrentItems();
					textView.setText(getTimerShow(taskTimer));
				} else {
					taskTimer.hour = (byte) wheelDialogAttach.wheel1.getCurrentItems();
					taskTimer.mins = (byte) wheelDialogAttach.wheel2.getCurrentItems();
					textView.setText(getTimerShow(taskTimer));
				}
			}
		};
		int titleRs = R.string.v3_electric_end_time;
		if (start) {
			titleRs = R.string.v3_electric_begin_time;
		}
		// The listener runs only on the dialog's positive button and updates both taskTimer and
		// the row's text.
		showDialog(wheelDialogAttach, listener, getString(titleRs));
	}

	private void showDialog(CustomSlidDialog.WheelViewDialogAttach wheelDialogAttach,
			View.OnClickListener positiveClickListner, String title) {
		UIHelper.showDefualtDialog(this, wheelDialogAttach, positiveClickListner, title);
	}
    private void showWheelDialog(int action, TextView desc) {
    	// An action of 0, from a title matching neither string, opens no dialog.
    	if (action == ACTION_SET_TIME_ON) {
	        showTimeDialog(desc, true);
	    } else if (action == ACTION_SET_TIME_OFF) {
	        showTimeDialog(desc, false);
		}
	}
	/**
	 * Row background: light gray when pressed, white otherwise, both with gray lines on the top
	 * and bottom edges.
	 */
	private Drawable buildBgSeletorDrawable() {
		StateListDrawable sdDrawable = new StateListDrawable();
		Drawable drawable = new LineDrawable(getResources()
				.getColor(R.color.deep_gray_line), getResources().getColor(R.color.light_gray));
		sdDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable);
		Drawable drawable1 = new LineDrawable(getResources()
				.getColor(R.color.deep_gray_line), getResources().getColor(R.color.white));
		// The empty state set matches every state, so it is added after the pressed entry;
		// StateListDrawable uses the first match.
		sdDrawable.addState(new int[]{}, drawable1);
		return sdDrawable;
	}
    private StringWheelAdapter getHourAdapter() {
        ArrayList<String> hours = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
        	hours.add(String.format("%02d", i));
        }
        return new StringWheelAdapter(hours, 0);
    }
	private StringWheelAdapter getMinAdapter() {
        ArrayList<String> mins = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
        	mins.add(String.format("%02d", i));
        }
        return new StringWheelAdapter(mins, 0);
    }
	private String getTimerShow(BpThermostatTimer timer) {
		// For example, hour 9 and mins 5 give "09:05 ", with a trailing space.
		return nf.format(timer.hour) + ":" + nf.format(timer.mins) + " ";
	}
	private boolean getTimerOnoff(int onoff) {
    	// True only for ACTION_SET_TIME_ON; ACTION_SET_TIME_OFF and any other value give false.
    	return onoff == ACTION_SET_TIME_ON;
    }
	private class TimeEditItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and does not reuse convertView.
			TimeItemHodler hodler = new TimeItemHodler(parent);
			View view = hodler.itemRoot;
			view.setTag(hodler);
			final Bundle itemData = data[position];
			if (itemData != null) {
				hodler.title.setText(itemData.getString("title"));
				hodler.desc.setText(itemData.getString("desc"));
				
				if (itemData.getBoolean("show_right_ic")) {
					// Tints the right icon with main_color; rows without the icon have their image
					// cleared.
					hodler.itemIc.setColorFilter(main_color);
				} else {
					hodler.itemIc.setImageDrawable(null);
				}
				
				if (itemData.getBoolean("show_ext")) {
					WeekSelectView wsv = new WeekSelectView(parent.getContext());
					wsv.setWeek(itemData.getInt("ext_data"));
					wsv.setWeekChangeListener(new WeekSelectView.WeekSetChangeListener() {

						@Override
						public void weekChangeLister(
								WeekSelectView weekSelectView, int week) {
							// Week changes go straight into taskTimer and are sent on the next
							// save.
							taskTimer.week = (byte) week;
						}
					});
					hodler.addExtraContent(wsv);
				} else {
					hodler.resetItemExt();
				}
				// The tap action is derived from the row title text, not from its position.
				setOnItemClickListener(hodler, itemData.getString("title"));
			}
			return view;
		}
		
		private void setOnItemClickListener(final TimeItemHodler holder, String title) {
			int action = 0;
			if (getString(R.string.v3_electric_begin_time).equals(title)) {
				action = ACTION_SET_TIME_ON;
			} else if (getString(R.string.v3_electric_end_time).equals(title)) {
				action = ACTION_SET_TIME_OFF;
			}
			final int finalAction = action;
			holder.bar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showWheelDialog(finalAction, holder.desc);
				}
			});
		}
	}
	
	private class TimeItemHodler {
		private View itemRoot;
		private View bar;
		private TextView title;
		private TextView desc;
		private ImageView itemIc;
		private FrameLayout itemExt;
		private int extItemDefHeight;

		public TimeItemHodler(ViewGroup parent) {
			itemRoot = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.liststyle_sigle_list_item_style, parent, false);
			bar = itemRoot.findViewById(R.id.item_content);
			title = (TextView) itemRoot.findViewById(R.id.item_title);
			desc = (TextView) itemRoot.findViewById(R.id.item_desc);
			itemIc = (ImageView) itemRoot.findViewById(R.id.item_right_ic);
			itemExt = (FrameLayout) itemRoot.findViewById(R.id.item_ext_content);
			// 16 dp is the height resetItemExt gives the extra area when a row has no extra
			// content.
			extItemDefHeight = ScreenUtil.dp2px(parent.getContext(), 16);
			bar.setBackgroundDrawable(buildBgSeletorDrawable());
		}

		public void addExtraContent(View v) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemExt.getLayoutParams();
			// When the extra frame has a positive height, that height becomes its top margin and
			// the frame takes the bar's layout height.
			if (lp.height > 0) {
				lp.topMargin = lp.height;
				lp.height = bar.getLayoutParams().height;
				itemExt.setLayoutParams(lp);
			}

			// Only the first view is added; a frame that already has a child keeps it.
			if (itemExt.getChildCount() == 0) {
				itemExt.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT));
			}
		}

		public void resetItemExt() {
			// Clears the extra content and sets the frame back to full width and the 16 dp default
			// height.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					extItemDefHeight);
			itemExt.removeAllViews();
			itemExt.setLayoutParams(lp);
		}

	}

	/**
	 * Fills the background color and draws 2-pixel lines at the top and bottom edges of the
	 * canvas.
	 */
	private class LineDrawable extends Drawable {

		private Paint mPaint;
		private int lineColor;
		private int bgColor;

		public LineDrawable(int lineColor, int bgColor) {
			this.lineColor = lineColor;
			this.bgColor = bgColor;
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			mPaint.setStrokeWidth(2f);
			mPaint.setColor(this.lineColor);
		}

		@Override
		public void draw(Canvas canvas) {
			int w = canvas.getWidth();
			int h = canvas.getHeight();
			canvas.drawColor(bgColor);
			canvas.drawLine(0, 0, w, 0, mPaint);
			canvas.drawLine(0, h, w, h, mPaint);
		}

		/**
		 * Alpha and color filter requests are ignored, so the drawable always paints its fixed
		 * colors.
		 */
		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			return 0;
		}

	}
}
