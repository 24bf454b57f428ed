/*
 * Describes one family of devices by the sub types, and optionally the ext types, that it accepts,
 * and gives default display, control and status answers for devices of that family. DevTypeHelper
 * scans its WuDev list with isMatch. The other instance methods read a DevInfo, mostly its
 * is_online flag and com_udp_info, and return neutral values (0, null, false or nothing) that a
 * subclass can override. getDevInfo turns a handle into a DevInfo for either kind of user.
 */
package com.ixnezo.devtype;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;

import com.galmevo.airplug.BaseActivity;
import com.galmevo.oem.bangpu.R;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevErrInfo;
import com.ixnezo.clib.DevInfo;
import com.ixnezo.clib.UserInfo;
import com.ixnezo.common.UserManager;

import java.util.ArrayList;

public class WuDev {
	protected int[] devTypes;
	protected int[][] devExtTypes;
	protected ArrayList<String> ids;

	public WuDev(int[] devTypes, ArrayList<String> ids) {
		this(devTypes, null, ids);
	}

	public WuDev(int[] devTypes, int[][] devExtTypes, ArrayList<String> ids) {
		this.devTypes = devTypes;
		this.devExtTypes = devExtTypes;
		this.ids = ids;
	}

	/**
	 * devExtTypes[i] lists the ext types allowed for devTypes[i]; null allows any.
	 */
	public boolean isMatch(int subType, int extType) {
		// Example: devTypes {5, 7} with devExtTypes {null, {1, 2}} matches (5, any ext), and (7,
		// 2), but not (7, 3). When devExtTypes is set it must be at least as long as devTypes.
		for (int i = 0; i < devTypes.length; i++) {
			if (devTypes[i] != subType) {
				continue;
			}
			// When this entry's ext list has no match, the loop goes on, so a later entry with the
			// same sub type can still match.
			if (devExtTypes == null || devExtTypes[i] == null) {
				return true;
			}
			for (int ext : devExtTypes[i]) {
				if (ext == extType) {
					return true;
				}
			}
		}
		return false;
	}

	public int getGroupTitleRid() {
		return 0;
	}

	public int getDevIconRid() {
		return 0;
	}

	public int getUpgradeTipRid() {
		return 0;
	}

	public void gotoControlPage(BaseActivity curActivity, Bundle b) {

	}

	public void gotoSmartconfigNextPage(BaseActivity curActivity, Bundle b) {

	}

	/**
	 * True only when the device has com_udp_info with a non-null device_info. Because the call to
	 * getSubDevInfo is virtual, a subclass that overrides it also changes this check.
	 */
	public boolean checkData(DevInfo dev) {
		return getSubDevInfo(dev) != null;
	}

	public SpannableStringBuilder getDevDescTextAndColor(Context ctx, DevInfo dev) {
		return null;
	}

	public int getDevDescColor(Context ctx, DevInfo dev) {
		// A null device or an offline device gets the read_gray colour; online devices get green.
		if (dev != null && dev.is_online) {
			return ctx.getResources().getColor(R.color.green);
		}
		return ctx.getResources().getColor(R.color.read_gray);
	}

	public boolean isSubDevInfoValid(DevInfo dev) {
		return dev != null;
	}

	public String getDevDescText(Context ctx, DevInfo dev) {
		if (dev != null && dev.is_online) {
			return ctx.getString(R.string.sys_dev_state_online);
		}
		return ctx.getString(R.string.sys_dev_state_offline);
	}

	public int getDevListTabColorRid() {
		return 0;
	}

	public boolean setPower(DevInfo dev, boolean onoff) {
		return false;
	}

	public int getPowerStat(DevInfo dev) {
		return 0;
	}

	public Object getSubDevInfo(DevInfo dev) {
		if (dev != null && dev.com_udp_info != null) {
			return dev.com_udp_info.device_info;
		}
		return null;
	}

	public DevErrInfo getErrApi(DevInfo dev) {
		if (dev != null && dev.com_udp_info != null) {
			return dev.com_udp_info.err_info;
		}
		return null;
	}

	/**
	 * Phone users look the handle up in the library; local users through their master device.
	 */
	public static DevInfo getDevInfo(boolean isPhoneUser, int handle) {
		// Unlike MyUtils.getDevByHandle there is no fallback here: if no local user is found, the
		// result is null and the library is not asked.
		if (isPhoneUser) {
			return CLib.DevLookup(handle);
		}
		UserInfo user = UserManager.sharedUserManager().findUserByHandle(handle);
		if (user != null) {
			return user.getMasterDeviceInfo();
		}
		return null;
	}
}
