/*
 * Shows one thermostat's live state as an LED-style panel plus six control buttons, and sends the
 * user's changes back to the device. refreshData pulls the device info, online state, status and
 * current faults from OemDev, then refreshDiaplay first disables every button and then re-enables
 * or highlights each one from the status. A click changes the local status at once, records one
 * command type and value, redraws, and posts a delayed send; sendCmd passes that command to CLib
 * and schedules another refresh. The isRefresh flag holds back event-4 refreshes while a command
 * waits, so the local change is not overwritten before it is sent.
 */
package com.galmevo.oem.bangpu.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.clib.BpThermostatFault;
import com.ixnezo.clib.BpThermostatInfo;
import com.ixnezo.clib.BpThermostatStat;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.common.UIHelper;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SoundUtls;
import com.ixnezo.utils.SystemInfo;
import com.ixnezo.view.AlertToast;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.oem.bangpu.OemDev;
import com.galmevo.oem.bangpu.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ControlActivity extends BaseActivity {
	
	/**
	 * Device handle read from the launching intent; it stays 0 when the extras are missing, and
	 * CallbackHandler ignores events for any other handle.
	 */
	private int 		handle;
	/**
	 * Launch extras, kept so the same bundle, with the fault type added, can open the error page.
	 */
	private Bundle 		Extras;
	private DevInfo 	devInfo;
	private BpThermostatStat 	stat;
	private BpThermostatFault[] curFualts;
	/**
	 * Pads hours and minutes to two digits for the timer text, so 7 becomes "07".
	 */
	private DecimalFormat 		nf 				= new DecimalFormat("00");
	private Handler 			handler 		= new Handler();
	
	private TextView 	txt_up3_mode, txt_up3_state, txt_timer, txtv_disp_temp, txtv_room_temp, txt_temp_unit;
	private TextView 	txt_oper1_1, txt_oper2_1;
	private ImageView 	img_chushang, img_fangdong, img_mode, img_timer, img_jieneng, img_room_temp;
	private ImageView 	img_oper1_1, img_oper1_2, img_oper1_3, img_oper2_1, img_oper2_2, img_oper2_3;
	private ImageView 	img_oper1_1_bg, img_oper1_2_bg, img_oper1_3_bg, img_oper2_1_bg, img_oper2_2_bg, img_oper2_3_bg;
	private View 		v1_oper1, v1_oper2, v1_oper3, v2_oper1, v2_oper2, v2_oper3;
	/**
	 * Icon views matched by index with OPERS_IMGS_RES, so both must list power, up, fault and down
	 * in the same order.
	 */
	private ArrayList<ImageView> imgArrays = new ArrayList<ImageView>();
	
	private Resources 	res;
	private int 		enable, disable, canclickColor;
	private SoundUtls 	soundUtls;
	/**
	 * True while device status may replace the local copy; a click sets it false until sendCmd
	 * runs.
	 */
	private boolean 	isRefresh 		= true;
	/**
	 * Sensor values below this mean an error, and a value equal to it means the sensor is not in
	 * use; see getStateDesp.
	 */
	private static final short 	STATE_ERR_MIN 	= -32700;
	private String[] 		stringArrayStat1, stringArrayWorkmode; // stat1 状态、工作模式文字
	/**
	 * Command type and value from the latest click; only these are sent when the delayed send
	 * fires, so a later click replaces an earlier one that has not yet gone out.
	 */
	private byte         	last_click_btn_type;
	private int      	 	last_click_btn_value;
	
	private static final int[] OPERS_IMGS_RES 				= {R.drawable.bangpu_kaiguan, R.drawable.bangpu_wendu_jia,
	                                                           R.drawable.bangpu_guzhang, R.drawable.bangpu_wendu_jian, };
	public static final byte BTN_STATE_CANNOT_CLICK 		= 1;
	public static final byte BTN_STATE_NOT_CLICKED 			= 2;
	public static final byte BTN_STATE_CLICKING 			= 3;
	public static final byte BTN_STATE_CLICKED_ON 			= 4;
	
	private static final byte FAULT_TYPE_NOW 				= 1;
	
	private Runnable 	offlineRunable, fastRunable, refreshRunable;
	
	/**
	 * initRes must run before intStringArray, which reads res, and initFast must run before any
	 * refresh, because refreshData posts the runnables it creates.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getExtas();
		initUtls();
		initRes();
		intStringArray();
		initFast();
		setContentView(R.layout.page_control);
		setTitleVisibility(false);
	}
	
	
	protected void onStart() {
		super.onStart();
	}

	protected void onResume() {
		super.onResume();
		// Coming back to the screen drops any pending local-only state and shows the device's
		// status again.
		isRefresh = true;
		refreshData();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Stops the endless fault blink so it does not outlive the screen.
		cancelAnim(this.img_oper2_2);
		soundUtls.release();
	}
	
	private void refreshData() {
		// Every call re-reads the device; if it is offline, finishing is posted for 500 ms later,
		// and a refresh that finds it online in the meantime removes that post and keeps the
		// screen open.
		devInfo = OemDev.getDevInfo(isPhoneUser, handle);
		// some data is change and offline condition
		if (!OemDev.getOnlineState(isPhoneUser, handle)) {
			handler.removeCallbacks(offlineRunable);
			handler.postDelayed(offlineRunable, 500);
		} else {
			handler.removeCallbacks(offlineRunable);
		}
		
		BpThermostatInfo info = (BpThermostatInfo) OemDev.getComUdpDevInfo(isPhoneUser, handle);
        System.out.println("-----info；" + info);
		// A null info keeps the previous stat and faults, so the screen keeps showing the last
		// known values.
		if (info != null) {
			stat = info.stat;
			curFualts = info.fault_current;
		}
        System.out.println("-----stat；" + stat);
		refreshDiaplay();
	}
	
	private void refreshDiaplay() {
		// Buttons are reset to disabled first, so with no status yet, or with a work mode other
		// than 1 or 2, they all stay disabled.
		setDefaultShow();
		if (stat != null) {
			showLedDisplay(); // Led屏displaly
			showOpersDisplay(); // operation
		}
	}
	
	
	/***************************************************************************************************************
	 *	@ LED屏
	 *
	 */
	private void showLedDisplay() {
		showWorkmode();
		showTemper();
		showState1();
		showState2();
		showTimer();
		showEco();
		showEnvtemp();
	}
	private void showWorkmode() {
		if (stat.work_mode == 2) {
			img_mode.setImageResource(R.drawable.bangpu_zhire);
			// Heating (2) uses entry 1 of the work-mode strings and cooling (1) uses entry 0; any
			// other value leaves the previous icon and text.
			txt_up3_mode.setText(stringArrayWorkmode[1]);
		} else  if (stat.work_mode == 1) {
			img_mode.setImageResource(R.drawable.bangpu_zhileng);
			txt_up3_mode.setText(stringArrayWorkmode[0]);
		}
	}
	
	private void showTemper() {
		// Temperatures are stored in tenths of a degree; for example hot_temp 455 shows "45." in
		// the large text and "5℃" in the unit text. In eco mode the eco setpoint is shown instead
		// of the normal one.
		if (stat.work_mode == 2) { // 制热
			if (stat.eco_mode == 1) {
				txtv_disp_temp.setText(String.valueOf(stat.eco_hot_temp / 10) + '.');
				txt_temp_unit.setText(String.valueOf(stat.eco_hot_temp % 10) + '℃');
			} else {
				txtv_disp_temp.setText(String.valueOf(stat.hot_temp / 10) + '.');
				txt_temp_unit.setText(String.valueOf(stat.hot_temp % 10) + '℃');
			}
		} else if (stat.work_mode == 1) { // 制冷
			if (stat.eco_mode == 1) {
				txtv_disp_temp.setText(String.valueOf(stat.eco_cold_temp / 10) + '.');
				txt_temp_unit.setText(String.valueOf(stat.eco_cold_temp % 10) + '℃');
			} else {
				txtv_disp_temp.setText(String.valueOf(stat.cold_temp / 10) + '.');
				txt_temp_unit.setText(String.valueOf(stat.cold_temp % 10) + '℃');
			}
		} else {
			AlertToast.showAlert(this, "work_mode err:" + stat.work_mode);
		}
	}
	private void showState1() { //当前状态
		// 开机状态 0：关机， 1：开机
		txt_up3_state.setText(stringArrayStat1[stat.stat1]);
	}
	
	private void showState2() { //出水、 防冻状态  ---- 亮的话是开
		// state2 0, 都不开 
		// 出水状态 0：不出水， 1：出水   
		// 防冻状态 0：停止， 1：开启	
		switch (stat.stat2) {
		case 0:
			img_chushang.setVisibility(View.INVISIBLE);
			img_fangdong.setVisibility(View.INVISIBLE);
			break;
		case 1: // 防冻
			img_chushang.setVisibility(View.INVISIBLE);
			img_fangdong.setVisibility(View.VISIBLE);
			break;
		case 2: // 出水
			img_chushang.setVisibility(View.VISIBLE);
			img_fangdong.setVisibility(View.INVISIBLE);
			break;
		case 3: // 防冻、出水
			img_chushang.setVisibility(View.VISIBLE);
			img_fangdong.setVisibility(View.VISIBLE);
			break;
		// Values outside 0–3 leave both icons as they were.
		default:
			break;
		}
		
	}
	
	private void showTimer() { // 显示定时时间
		 System.out.println("----stat.timer_enable: " + stat.timer_enable);
		// A disabled timer, or a zero timestamp, hides both the timer text and its icon.
		if (stat.timer_enable && stat.next_timer_stamp != 0) {
			Calendar cal = Calendar.getInstance();
			int calDay = cal.get(Calendar.DAY_OF_YEAR);
			Calendar calTimer = Calendar.getInstance();
			// The timestamp is in seconds; 1000L keeps the multiplication in long arithmetic when
			// it is converted to milliseconds.
			calTimer.setTimeInMillis(stat.next_timer_stamp * 1000L);
			// A timer in the next year counts on from the days of this one.
			int calTimerDay = calTimer.get(Calendar.DAY_OF_YEAR)
					+ (calTimer.get(Calendar.YEAR) - cal.get(Calendar.YEAR)) * cal.getActualMaximum(Calendar.DAY_OF_YEAR);
			String str_days = null;
			// A day difference of 0 shows today, 1 shows tomorrow, and more shows the number of
			// days.
			if (Math.abs(calDay - calTimerDay) == 0) {
				str_days = getString(R.string.bangpu_today);
			} else if (Math.abs(calDay - calTimerDay) == 1) {
				str_days = getString(R.string.bangpu_termorrow);
			} else {
				str_days = String.valueOf(Math.abs(calDay - calTimerDay)) + getString(R.string.bp_last_timer_days);
			}
			// The text is the day part, then HH:mm, then the open or close word for the next timer
			// action.
			txt_timer.setText(str_days + nf.format(calTimer.get(Calendar.HOUR_OF_DAY)) + ":" + nf.format(calTimer.get(Calendar.MINUTE)) + getLastTimerOnoffDesp());
			txt_timer.setVisibility(View.VISIBLE);
			img_timer.setVisibility(View.GONE);
		} else {
			img_timer.setVisibility(View.GONE);
			txt_timer.setVisibility(View.GONE);
		}
	}
	
	private String getLastTimerOnoffDesp() {
		// A null stat gives an empty suffix rather than an exception.
		return stat == null ? "" : 
							(stat.next_timer_onoff ? getString(R.string.bp_open) : getString(R.string.bp_close));
	}
	
	private void showEco() {
		if (stat.eco_mode == 1) {
			img_jieneng.setVisibility(View.VISIBLE);
		} else {
			img_jieneng.setVisibility(View.INVISIBLE);
		}
	}
	
	private void showEnvtemp() {
		// 环温、回水温度
		txtv_room_temp.setText(getStateDesp(stat.backwater_temp, 10f));
	}
	
	private String getStateDesp(short data, Float space) {
		String str = null;
		// Checks run from lowest to highest: values below the marker give the error text, the
		// marker itself gives the not-in-use text, and anything else is scaled by space.
		if (data < STATE_ERR_MIN) {
			str = getString(R.string.bangpu_state_err);
		} else if (data == STATE_ERR_MIN) {
			str = getString(R.string.bangpu_state_nonuse);
		} else {
			str = String.valueOf(data / space);
		}
		return str;
	}
	
	/***************************************************************************************************************
	 *	@ Operation
	 * 
	 *
	 */
	private void showOpersDisplay() {
		showOperLine1();
		showOperLine2();
	}
	private void showOperLine1() {
		showOperMode();
		showOperPower();
		showOperTemperUp();
	}
	private void showOperLine2() {
		showOperEco();
		showOperErr();
		showOperTemperDown();
	}
	
	
	private void showOperMode() { 
		// The mode button is clickable only when the device supports both modes and the unit is off.
		if (isSupportHotOnly()) { // 模式按钮不可点击
			setControlBtnState(BTN_STATE_CANNOT_CLICK, img_oper1_1, img_oper1_1_bg, txt_oper1_1, v1_oper1);
			return;
		}
		
		if (stat.stat1 == 0) { // 关机状态，可点击
			setControlBtnState(BTN_STATE_NOT_CLICKED, img_oper1_1, img_oper1_1_bg, txt_oper1_1, v1_oper1);
		} else {
			setControlBtnState(BTN_STATE_CANNOT_CLICK, img_oper1_1, img_oper1_1_bg, txt_oper1_1, v1_oper1);
		}
	}
	private void showOperPower() {
		// Power shows as highlighted when the unit is on (stat1 1) and as clickable when it is
		// off; it is never disabled once a status exists.
		if (stat.stat1 == 1) { // 开机状态
			setControlBtnState(BTN_STATE_CLICKED_ON, img_oper1_2, img_oper1_2_bg, null, v1_oper2);
		} else { // 关机状态
			setControlBtnState(BTN_STATE_NOT_CLICKED, img_oper1_2, img_oper1_2_bg, null, v1_oper2);
		}
	}
	
	private void showOperTemperUp() { 
		// Eco mode locks both temperature buttons. The limits here must match the click handler:
		// heating may rise while below 850 (85.0℃) and cooling while below 300 (30.0℃).
		if (stat.eco_mode == 1) { // 节能模式
			setControlBtnState(BTN_STATE_CANNOT_CLICK, img_oper1_3, img_oper1_3_bg, null, v1_oper3);
		} else if (stat.work_mode == 2) { // 非节能模式 ，制热模式
			if (stat.hot_temp < 850) {
				setControlBtnState(BTN_STATE_NOT_CLICKED, img_oper1_3, img_oper1_3_bg, null, v1_oper3);
			} else {
				setControlBtnState(BTN_STATE_CANNOT_CLICK, img_oper1_3, img_oper1_3_bg, null, v1_oper3);
			}
		} else if (stat.work_mode == 1) { // 非节能模式 ，制冷模式
			if (stat.cold_temp < 300) {
				setControlBtnState(BTN_STATE_NOT_CLICKED, img_oper1_3, img_oper1_3_bg, null, v1_oper3);
			} else {
				setControlBtnState(BTN_STATE_CANNOT_CLICK, img_oper1_3, img_oper1_3_bg, null, v1_oper3);
			}
		}
	}
	private void showOperEco() {
		if (stat.eco_mode == 0) { // 非节能模式，可点击
			setControlBtnState(BTN_STATE_NOT_CLICKED, img_oper2_1, img_oper2_1_bg, txt_oper2_1, v2_oper1);
		} else { // 节能模式
			setControlBtnState(BTN_STATE_CLICKED_ON, img_oper2_1, img_oper2_1_bg, txt_oper2_1, v2_oper1);
		}
	}
	private void showOperErr() { // 当前错提醒
		if (curHasFault()) {
			// With any fault the icon blinks and the button is highlighted and clickable;
			// otherwise the fixed full-opacity animation replaces the blink and the button is
			// disabled.
			setAnim(img_oper2_2, AnimaAlp);
			startAnim(img_oper2_2);  // 闪烁
			setControlBtnState(BTN_STATE_CLICKED_ON, img_oper2_2, img_oper2_2_bg, null, v2_oper2);
		} else {
			setAnim(img_oper2_2, AnimaAlpFF);
			startAnim(img_oper2_2);
			setControlBtnState(BTN_STATE_CANNOT_CLICK, img_oper2_2, img_oper2_2_bg, null, v2_oper2);
		}
	}
	private void showOperTemperDown() {
		if (stat.eco_mode == 1) { // 节能模式
			setControlBtnState(BTN_STATE_CANNOT_CLICK, img_oper2_3, img_oper2_3_bg, null, v2_oper3);
		} else if (stat.work_mode == 2) { // 非节能模式 ，制热模式
			// Lowering is allowed only while the setpoint is above 100 (10.0℃), the same floor the
			// click handler checks.
			if (stat.hot_temp > 100) {
				setControlBtnState(BTN_STATE_NOT_CLICKED, img_oper2_3, img_oper2_3_bg, null, v2_oper3);
			} else {
				setControlBtnState(BTN_STATE_CANNOT_CLICK, img_oper2_3, img_oper2_3_bg, null, v2_oper3);
			}
		} else if (stat.work_mode == 1) { // 非节能模式 ，制冷模式
			if (stat.cold_temp > 100) {
				setControlBtnState(BTN_STATE_NOT_CLICKED, img_oper2_3, img_oper2_3_bg, null, v2_oper3);
			} else {
				setControlBtnState(BTN_STATE_CANNOT_CLICK, img_oper2_3, img_oper2_3_bg, null, v2_oper3);
			}
		}
	}
	
	private boolean curHasFault() { // 是否有错误
		// Null arrays, null entries and fault_number 0 all count as no fault; the first nonzero
		// fault_number returns true.
		if (curFualts != null) {
			for (int i = 0; i < curFualts.length; i++) {
				BpThermostatFault fault = curFualts[i];
				if (fault != null) {
					if (fault.fault_number != 0) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	
	private boolean isSupportHotOnly() {
		if (devInfo != null && (devInfo.ext_type == 7 || devInfo.ext_type == 9)) { // 只热
			return true;
		}
		return false;
	}
	
	private void setDefaultShow() {
		// Mode and eco pass their label TextView; the other four buttons are icon-only and pass
		// null.
		setControlBtnState(BTN_STATE_CANNOT_CLICK, img_oper1_1, img_oper1_1_bg, txt_oper1_1, v1_oper1);
		setControlBtnState(BTN_STATE_CANNOT_CLICK, img_oper1_2, img_oper1_2_bg, null, v1_oper2);
		setControlBtnState(BTN_STATE_CANNOT_CLICK, img_oper1_3, img_oper1_3_bg, null, v1_oper3);
		setControlBtnState(BTN_STATE_CANNOT_CLICK, img_oper2_1, img_oper2_1_bg, txt_oper2_1, v2_oper1);
		setControlBtnState(BTN_STATE_CANNOT_CLICK, img_oper2_2, img_oper2_2_bg, null, v2_oper2);
		setControlBtnState(BTN_STATE_CANNOT_CLICK, img_oper2_3, img_oper2_3_bg, null, v2_oper3);
	}
	
	private void setViewsEnable(boolean enbale, View ... views) {
		for (View v : views) {
			v.setEnabled(enbale);
		}
	}
	
	/**
	 * Each state sets the icon tint, the label colour when a label exists, the background
	 * drawable, and whether the icon, background and container accept input. Only
	 * BTN_STATE_CANNOT_CLICK disables them, which is why disabled buttons produce no clicks.
	 */
	private void setControlBtnState(byte btnState, ImageView img, ImageView operBg, TextView txt, View oper) {
		switch (btnState) {
		case BTN_STATE_CANNOT_CLICK:
			img.setColorFilter(disable);
			if (txt != null) {
				txt.setTextColor(disable);
			}
			operBg.setImageResource(R.drawable.bangpu_btnstate_unenable);
			setViewsEnable(false, img, operBg, oper);
			break;
		case BTN_STATE_NOT_CLICKED:
			img.setColorFilter(canclickColor);
			if (txt != null) {
				txt.setTextColor(canclickColor);
			}
			operBg.setImageResource(R.drawable.oper_white_toclicked);
			setViewsEnable(true, img, operBg, oper);
			break;
		case BTN_STATE_CLICKING:
			img.setColorFilter(enable);
			if (txt != null) {
				txt.setTextColor(enable);
			}
			operBg.setImageResource(R.drawable.bangpu_btnstate_clicked);
			setViewsEnable(true, img, operBg, oper);
			break;
		case BTN_STATE_CLICKED_ON:
			img.setColorFilter(enable);
			if (txt != null) {
				txt.setTextColor(enable);
			}
			operBg.setImageResource(R.drawable.oper_blue_toclicked);
			setViewsEnable(true, img, operBg, oper);
			break;
		default:
			break;
		}
	}
	
	protected void baseViewOnClickListerCallBack(View v) { 
		System.out.println("---click" + v.getId() + ", R.id.oper1_2: " + R.id.oper1_2 + ", state: " + stat );
		// Clicks before the first status arrives are ignored, because every branch reads or
		// changes stat.
		if (stat == null) {
			return;
		}
		soundUtls.playSound(1);
		int v_id = v.getId();
		switch (v_id) {
		case R.id.image1_1_bg: // 制冷 , 制热
			// Mode toggles heating to cooling; anything other than heating becomes heating.
			if (stat.work_mode == 2) { // 制热--->制冷
				stat.work_mode = 1;
			} else {
				stat.work_mode = 2;
			}
			last_click_btn_type = 1;
			last_click_btn_value = stat.work_mode;
			break;
		case R.id.image1_2_bg: // 开关
			// Power toggles through (stat1 + 1) % 2, so 0 becomes 1 and 1 becomes 0.
			stat.stat1 = (byte) ((stat.stat1 + 1) % 2);
			last_click_btn_type = 0;
			last_click_btn_value = stat.stat1;
			break;
		case R.id.image1_3_bg: // +
			if (stat.work_mode == 2) {
				if (stat.hot_temp < 850) {
					// One press moves the setpoint by 10 tenths, so 840 becomes 850, after which
					// showOperTemperUp disables the button. Heating setpoints are sent as type 4
					// and cooling setpoints as type 3.
					stat.hot_temp += 10;
					last_click_btn_type = 4;
					last_click_btn_value = stat.hot_temp;
				}
			} else if (stat.work_mode == 1){
				if (stat.cold_temp < 300) {
					stat.cold_temp += 10;
					last_click_btn_type = 3;
					last_click_btn_value = stat.cold_temp;
				} 
			}
			break;
		case R.id.image2_1_bg: // eco
			stat.eco_mode = (byte) ((stat.eco_mode + 1) % 2);
			last_click_btn_type = 2;
			last_click_btn_value = stat.eco_mode;
			break;
		case R.id.image2_2_bg: // error
			if (curHasFault()) {
				showErrPage();
			}
			// Opening the fault page changes no state, so it returns before the redraw and the
			// send.
			return;
		case R.id.image2_3_bg: // -	
			if (stat.work_mode == 2) {
				if (stat.hot_temp > 100) {
					stat.hot_temp -= 10;
					last_click_btn_type = 4;
					last_click_btn_value = stat.hot_temp;
				}
			} else if(stat.work_mode == 1){
				if (stat.cold_temp > 100) {
					stat.cold_temp -= 10;
					last_click_btn_type = 3;
					last_click_btn_value = stat.cold_temp;
				} 
			}
			break;
		default:
			break;
		}
		// Blocks event-4 refreshes until sendCmd, so the optimistic change stays on screen.
		isRefresh = false;
		refreshDiaplay();
		sendControlCmd();
	}
	
	private void showErrPage() { // 跳转到error 显示界面
		Extras.putByte("faultShowType", FAULT_TYPE_NOW);
		UIHelper.showPage(this, ErrsActivity.class, Extras);
	}
	
	private void sendControlCmd() {
		// Removing before posting makes rapid clicks restart the 600 ms wait, so the command goes
		// out only after the clicks stop.
		handler.removeCallbacks(fastRunable);
		handler.postDelayed(fastRunable , 600);
	}
	
	protected void sendCmd() {
		System.out.println("---发送cmd前-cmd action: " + last_click_btn_type + ", value: " + last_click_btn_value + ", isfresh:" + isRefresh);
		int ret = CLib.ClBpThermostatCtrl(handle, last_click_btn_type , last_click_btn_value);
		System.out.println("--Runnable true前-cmd 后, ret:" + ret );
		// The device is allowed to refresh the screen again, and a refresh is scheduled 100 ms
		// after the send so the reply state is read back; the return code is only logged.
		isRefresh = true;
		handler.removeCallbacks(refreshRunable);
		handler.postDelayed(refreshRunable , 100);
	}
	
	
	protected void initSubView() {
		super.initSubView();
		// led
		img_mode 			= (ImageView) findViewById(R.id.img_mode);
		img_chushang 		= (ImageView) findViewById(R.id.img_chushang);
		img_fangdong 		= (ImageView) findViewById(R.id.img_fangdong);
		img_timer 			= (ImageView) findViewById(R.id.img_timer);
		img_jieneng 		= (ImageView) findViewById(R.id.img_jieneng);
		img_room_temp 		= (ImageView) findViewById(R.id.img_room_temp);
		
		txt_up3_mode 		= (TextView) findViewById(R.id.txt_up3_mode);
		txt_up3_state 		= (TextView) findViewById(R.id.txt_up3_state);
		txt_timer 			= (TextView) findViewById(R.id.txt_timer);
		txtv_room_temp 		= (TextView) findViewById(R.id.txtv_room_temp);
		txtv_disp_temp 		= (TextView) findViewById(R.id.txtv_disp_temp);
		txt_temp_unit 		= (TextView) findViewById(R.id.txt_temp_unit);
		
		// Operation
		v1_oper1 			= findViewById(R.id.oper1_1);
		img_oper1_1 		= (ImageView) v1_oper1.findViewById(R.id.image1_1);
		img_oper1_1_bg 		= (ImageView) v1_oper1.findViewById(R.id.image1_1_bg);
		txt_oper1_1 		= (TextView) v1_oper1.findViewById(R.id.text1_1);
		
		v1_oper2 			= findViewById(R.id.oper1_2);
		img_oper1_2 		= (ImageView) v1_oper2.findViewById(R.id.image1_2);
		img_oper1_2_bg 		= (ImageView) v1_oper2.findViewById(R.id.image1_2_bg);
		
		v1_oper3 			= findViewById(R.id.oper1_3);
		img_oper1_3 		= (ImageView) v1_oper3.findViewById(R.id.image1_3);
		img_oper1_3_bg 		= (ImageView) v1_oper3.findViewById(R.id.image1_3_bg);
		
		v2_oper1 			= findViewById(R.id.oper2_1);
		img_oper2_1 		= (ImageView) v2_oper1.findViewById(R.id.image2_1);
		img_oper2_1_bg 		= (ImageView) v2_oper1.findViewById(R.id.image2_1_bg);
		txt_oper2_1 		= (TextView) v2_oper1.findViewById(R.id.text2_1);
		
		v2_oper2 			= findViewById(R.id.oper2_2);
		img_oper2_2 		= (ImageView) v2_oper2.findViewById(R.id.image2_2);
		img_oper2_2_bg 		= (ImageView) v2_oper2.findViewById(R.id.image2_2_bg);
		
		v2_oper3 			= findViewById(R.id.oper2_3);
		img_oper2_3 		= (ImageView) v2_oper3.findViewById(R.id.image2_3);
		img_oper2_3_bg 		= (ImageView) v2_oper3.findViewById(R.id.image2_3_bg);
		
		setViewSizeByScreen();
		// Only the four icon buttons are listed; mode and eco are shown by their text labels in
		// setDefualtOperImg.
		addOperImgViewList(img_oper1_2, img_oper1_3, img_oper2_2, img_oper2_3);
		setDefualtOperImg();
		// Listeners go on the background images, which is why the click handler switches on the
		// *_bg ids.
		setOnClickListner(img_oper1_1_bg, img_oper1_2_bg, img_oper1_3_bg, 
						  img_oper2_1_bg, img_oper2_2_bg, img_oper2_3_bg);
	}
	
	private void setDefualtOperImg() {
		for (int i = 0; i < OPERS_IMGS_RES.length; i++) {
			// Index i must stay below both OPERS_IMGS_RES and imgArrays, which each hold four
			// entries here.
			if (imgArrays.get(i) instanceof ImageView) {
				ImageView img = imgArrays.get(i);
				img.setImageResource(OPERS_IMGS_RES[i]);
				img.setVisibility(View.VISIBLE);
			}
		}
		txt_oper1_1.setText(getString(R.string.bangpu_oper_mode));
		txt_oper1_1.setVisibility(View.VISIBLE);
		txt_oper2_1.setText(getString(R.string.bangpu_oper_save));
		txt_oper2_1.setVisibility(View.VISIBLE);
	}
	
	private void addOperImgViewList(ImageView ... views) {
		if (imgArrays != null) {
			imgArrays.clear();
		}
		for (ImageView v : views) {
			imgArrays.add(v);
		}
	}
	
	private void setViewSizeByScreen() {
		// Sizes scale with screen width; for a width of 1080 px the LED icons are 86 px, the
		// button icons 108 px and the button backgrounds 194 px. The unit font is twice the middle
		// LED font.
		int screenW = SystemInfo.getInstance().widthPx;
		int imgLedW = (int) (screenW * 0.08);
		int fontLedMid = MyUtils.px2dip(this, imgLedW * 0.6f);
		int fontLedBig = MyUtils.px2dip(this, imgLedW * 2.5f);
		int fontLedUnit = fontLedMid * 2;
		int imgW = (int) (screenW * 0.10);
		int imgBgW = (int) (screenW * 0.18);
		int fontOper = MyUtils.px2dip(this, imgW / 2);
		setImgsSize(imgLedW, img_chushang, img_fangdong, img_timer, img_jieneng, img_room_temp);
		showTextFont(fontLedMid, txt_up3_mode, txt_up3_state, txt_timer, txtv_room_temp);
		showTextFont(fontLedBig, txtv_disp_temp);
		showTextFont(fontLedUnit, txt_temp_unit);
		
		setImgsSize(imgW, img_oper1_1, img_oper1_2, img_oper1_3,
				img_oper2_1, img_oper2_2, img_oper2_3);
		setImgsSize(imgBgW, img_oper1_1_bg, img_oper1_2_bg, img_oper1_3_bg,
				img_oper2_1_bg, img_oper2_2_bg, img_oper2_3_bg);
		showTextFont(fontOper, txt_oper1_1, txt_oper2_1);
	}
	
	private void showTextFont(int font, TextView ... txts) {
		for (TextView txt : txts) {
			txt.setTextSize(font);
		}
	}
	
	private void setImgsSize(int imgW, ImageView ... imageViews) {
		for (ImageView img : imageViews) {
			// Icons are made square with width and height both set to imgW pixels.
			ViewGroup.LayoutParams lp_img = img.getLayoutParams();
			lp_img.height = imgW;
			lp_img.width = imgW;
			img.setLayoutParams(lp_img);
		}
	}
	
	public void CallbackHandler(int event, int obj_handle, int callback_handle) {
		super.CallbackHandler(event, obj_handle, callback_handle);
		// Events for other devices are ignored. Events 1, 2, 3 and 11 always refresh; event 4
		// refreshes only when no command is pending.
		if(handle == obj_handle) {
			System.out.println("---control event: " + event + ", isRefresh: " + isRefresh);
			switch(event) {
			case 1:
			case 2:
			case 3:
			case 11:
				refreshData();
				break;
			case 4:
				System.out.println("-收到刷新-cmd-isRefresh: " + isRefresh);
				if (isRefresh) {
					refreshData();
				}
				break;
			// These two event codes only show the shared success or failure toast.
			case 1297:
				AlertToast.showAlertShort(this, getString(R.string.common_success));
				break;
			case 1298:
				AlertToast.showAlertShort(this, getString(R.string.common_fail));
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 	get data from last page
	 *
	 */
	private void getExtas() {
		Extras = getIntent().getExtras();
		if(Extras != null) {
			// A missing key also leaves handle at 0.
			handle = Extras.getInt("handle", 0);
		}
	}
	
	private void initUtls() {
		soundUtls = new SoundUtls();
		// Sound and vibration follow the app-wide settings read from ConfigUtils.
		soundUtls.initAirPlugSoundPool(getBaseContext());
		soundUtls.setSoundAndViabrate(ConfigUtils.getSoundEnable(),
				ConfigUtils.getViabrateEnable());
	}
	private void initRes() {
		res = getResources();
		enable = res.getColor(R.color.btn_enable);
		disable = res.getColor(R.color.btn_disable);
		canclickColor = res.getColor(R.color.btn_canclick);
	}
	private void intStringArray() {
		stringArrayStat1 	=  res.getStringArray(R.array.bp_stat_stat1);
		stringArrayWorkmode =  res.getStringArray(R.array.bp_stat_work_mode);
	}

	private void initFast() {
		offlineRunable = new Runnable() {
			public void run() {
				// Runs only if the device was still offline 500 ms after refreshData posted it,
				// and closes the screen.
				ControlActivity.this.finish();
			}
		};
		fastRunable 	= new Runnable() {
							public void run() {
								// The delayed send posted by sendControlCmd after each click.
								sendCmd();
							}
						};
		refreshRunable 	= new Runnable() {
							public void run() {
								// The follow-up refresh posted by sendCmd.
								refreshData();
							}
						};
	}
	
	/******************************************************************************************************************************/
	/*********************************************************
	 * 闪烁动画
	 *********************************************************/
	private static final int AnimaAlp00 = 1;
	/**
	 * Keeps full opacity, used to stop the blink without hiding the icon.
	 */
	private static final int AnimaAlpFF = 2;
	/**
	 * Blink: fades from full opacity to 0.2 and back.
	 */
	private static final int AnimaAlp = 3;
	/**
	 * alpMode must be AnimaAlp00, AnimaAlpFF or AnimaAlp. The animation is set, then cancelled
	 * straight away, so it runs only after startAnim.
	 */
	private void setAnim(View v, int alpMode) {
		Animation anim = null;
		if (alpMode == AnimaAlp00) {
			anim = new AlphaAnimation(0.0f, 0.0f);
		} else if (alpMode == AnimaAlpFF) {
			anim = new AlphaAnimation(1.0f, 1.0f);
		} else if (alpMode == AnimaAlp) {
			anim = new AlphaAnimation(1.0f, 0.2f);
		}
		// REVERSE with an endless repeat makes AnimaAlp fade from 1.0 to 0.2 and back, one second
		// each way.
		anim.setRepeatMode(Animation.REVERSE);
		anim.setFillEnabled(false);// 是否应用fillAfter的值
		// 更改透明度的属性到0.2，也就是可以通过调整这个属性来达到显示和不显示的效果
		anim.setDuration(1000);
		// 时间过渡方式
		anim.setInterpolator(new LinearInterpolator());
		// 重复次数，-1表示不停的循环
		anim.setRepeatCount(-1);
		// setAnimation replaces any earlier animation on the view, so switching modes never stacks
		// blinks.
		v.setAnimation(anim);
		anim.cancel();
	}
	private void startAnim(View v) {
		// Restarts whatever animation setAnim last attached; with none attached it does nothing.
		if (v.getAnimation() != null) {
			v.getAnimation().start();
		}
	}
	private void cancelAnim(View v) {
		if (v.getAnimation() != null) {
			v.getAnimation().cancel();
		}
	}
	
}
