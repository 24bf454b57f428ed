/*
 * Describes the thermostat device to the shared device framework: icons, titles, list colours, the
 * status text under a device, and the pages its buttons open. The list entry combines
 * getDevDescText and getDevDescColor into one coloured span when the superclass gives none. Device
 * data is read from DevInfo.com_udp_info.device_info, cast to BpThermostatInfo. The static helpers
 * wrap WuDev.getDevInfo so the ui activities can poll online state and device info by handle
 * without an OemDev instance.
 */
package com.galmevo.oem.bangpu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.ixnezo.clib.BpThermostatInfo;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.MoonRabbit;
import com.ixnezo.devtype.WuDev;
import com.ixnezo.utils.SystemInfo;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.CLibApplication;
import com.galmevo.eplug.EplugModInfoActivity;
import com.galmevo.oem.bangpu.ui.TabActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OemDev extends WuDev {
    public static String[] SCENES_DEFUALT_IMG_DESPS = null;

    public OemDev(int[] devTypes, ArrayList<String> ids) {
        super(devTypes, ids);

    }

    public OemDev(int[] devTypes, int[][] devExtTypes, ArrayList<String> ids) {
        super(devTypes, devExtTypes, ids);

    }

    public int getGroupTitleRid() {
        return R.string.slave_oem;
    }

    public int getDevIconRid() {
        return R.drawable.dev_bp_stm;
    }

    public int getUpgradeTipRid() {
        return R.string.v3_dev_upgrate_desc;
    }

    /**
     * Forwards the caller's bundle unchanged to TabActivity, so keys such as "handle" reach the
     * control tabs.
     */
    public void gotoControlPage(BaseActivity curActivity, Bundle b) {
        Intent intent = new Intent();
        intent.putExtras(b);
        intent.setClass(curActivity, TabActivity.class);
        curActivity.startActivity(intent);
    }

    /**
     * The bundle is changed in place: it gains the TabActivity class name and the device name,
     * which EplugModInfoActivity receives as extras.
     */
    public void gotoSmartconfigNextPage(BaseActivity curActivity, Bundle b) {
        b.putString("class_name", TabActivity.class.getName());
        b.putString("slave_dev_name", curActivity.getString(R.string.slave_oem));
        Intent intent = new Intent(curActivity, EplugModInfoActivity.class);
        intent.putExtras(b);
        curActivity.startActivity(intent);
    }

    public boolean checkData(DevInfo dev) {
        return getSubDevInfo(dev) != null;
    }

    /**
     * Only builds its own text when the superclass returns null; the colour span covers the whole
     * string, from 0 to its length.
     */
    public SpannableStringBuilder getDevDescTextAndColor(Context ctx, DevInfo dev) {
        SpannableStringBuilder buffer = super.getDevDescTextAndColor(ctx, dev);
        if (buffer == null) {
            StringBuffer sBuffer = new StringBuffer();
            sBuffer.append(getDevDescText(ctx, dev));
            int end = sBuffer.length();
            buffer = new SpannableStringBuilder(sBuffer);
            buffer.setSpan(new ForegroundColorSpan(getDevDescColor(ctx, dev)), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return buffer;
    }

    /**
     * The status colour is red when the network state is -1, when dev is null, or when last_err is
     * outside the accepted values. Otherwise it is green if the device is both logged in and
     * online, and gray if not. For example, last_err 0 with is_login true and is_online false
     * gives gray.
     */
    public int getDevDescColor(Context ctx, DevInfo dev) {
        int grayColor = ctx.getResources().getColor(R.color.read_gray);
        int redColor = ctx.getResources().getColor(R.color.air_plug_list_statu_warn);
        int greenColor = ctx.getResources().getColor(R.color.green);
        if (SystemInfo.getInstance().netState != -1) {
            if (dev != null && (dev.last_err == 0 || dev.last_err > 14)) {
                if (dev.is_login && dev.is_online) {
                    return greenColor;
                } else {
                    return grayColor;
                }
            }
        }
        return redColor;
    }

    public boolean isSubDevInfoValid(DevInfo devInfo) {
        return devInfo != null;
    }

    /**
     * Offline devices, devices without thermostat data and devices without a stat block all use
     * the superclass text.
     */
    public String getDevDescText(Context ctx, DevInfo dev) {
        String desp = "";
        BpThermostatInfo info = null;
        if (dev != null && dev.com_udp_info != null) {
            info = (BpThermostatInfo) dev.com_udp_info.device_info;
        }
        if (dev == null || !dev.is_online || info == null || info.stat == null) {
            desp = super.getDevDescText(ctx, dev);
        } else if (dev.is_online) {
            // An empty state description falls back to the generic online string.
            desp = getCurStateDesp(info);
            if (desp.equals(""))
                desp = ctx.getString(R.string.sys_dev_state_online);
        } else {
            desp = ctx.getString(R.string.v3_board_power_down);
        }
        return desp;
    }

    /**
     * Builds "<stat1 text> <temperature>℃". stat1 must be a valid index into bp_stat_stat1.
     * Temperatures are stored in tenths of a degree, so hot_temp 235 becomes "23.5". A work mode
     * other than 1 or 2 appends no temperature.
     */
    private String getCurStateDesp(BpThermostatInfo info) {
        String desp = "";
        String[] stringArrayStat1 = CLibApplication.getAppContext().getResources().getStringArray(R.array.bp_stat_stat1);
        if (info != null && info.stat != null) {
            desp = stringArrayStat1[info.stat.stat1];

            // In eco mode, the eco setpoint for the active mode is shown instead of the normal
            // one.
            if (info.stat.work_mode == 2) {// 制热
                if (info.stat.eco_mode == 1)
                    desp += " " + String.valueOf((info.stat.eco_hot_temp / 10)) + "."
                            + String.valueOf((info.stat.eco_hot_temp % 10)) + "℃";
                else
                    desp += " " + String.valueOf((info.stat.hot_temp / 10)) + "." + String.valueOf((info.stat.hot_temp % 10))
                            + "℃";
            } else if (info.stat.work_mode == 1) {// 制冷
                if (info.stat.eco_mode == 1)
                    desp += " " + String.valueOf((info.stat.eco_cold_temp / 10)) + "."
                            + String.valueOf((info.stat.eco_cold_temp % 10)) + "℃";
                else
                    desp += " " + String.valueOf((info.stat.cold_temp / 10)) + "."
                            + String.valueOf((info.stat.cold_temp % 10)) + "℃";
            }
        }
        return desp;
    }
    
    public int getDevListTabColorRid() {
        return R.color.tab_color_tmc_yl;
    }

    @Override
    public boolean setPower(DevInfo dev, boolean onoff) {
        return false;
    }

    @Override
    public int getPowerStat(DevInfo dev) {
        return 2;
    }

    /**
     * Returns null unless the device, its com_udp_info and its device_info all exist, so callers
     * only need one null check before casting.
     */
    public static Object getComUdpDevInfo(boolean is_phone_user, int handle) {
        DevInfo devInfo = getDevInfo(is_phone_user, handle);
        if (devInfo != null && devInfo.com_udp_info != null && devInfo.com_udp_info.device_info != null) {
            return devInfo.com_udp_info.device_info;
        }
        return null;

    }

    /**
     * Treats time as minutes and wraps hours to one day; cut_num does not affect the result. For
     * example, 1505 gives 1505/60=25, 25%24=1 and 1505%60=5, so "01:05".
     */
    public static String getLastTimerDesp(int time, int cut_num) {
        DecimalFormat nf = new DecimalFormat("00");
        String desp = nf.format(time / 60 % 24) + ":" + nf.format(time % 60);
        return desp;
    }

    public static boolean hasErr(MoonRabbit mrInfo) {
        return false;
    }

    /**
     * False both when no device is found for the handle and when it is offline.
     */
    public static boolean getOnlineState(boolean is_phone_user, int handle) {
        DevInfo devInfo = getDevInfo(is_phone_user, handle);
        if (devInfo != null && devInfo.is_online) {
            return true;
        }
        return false;
    }

    public static DevInfo getDevInfo(boolean is_phone_user, int handle) {
        return WuDev.getDevInfo(is_phone_user, handle);
    }

    /**
     * Returns how many decimal digits to show: 2 below 10000, 1 below 100000, and 0 from 100000
     * up. For example, 9999 gives 2 and 50000 gives 1.
     */
    public static int getDigit(int ele) {
        if (ele < 10000) {
            return 2;
        } else if (ele < 100000) {
            return 1;
        } else {
            return 0;
        }
    }


}
