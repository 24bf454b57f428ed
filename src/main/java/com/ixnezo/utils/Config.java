/*
 * Process-wide settings. It holds OEM switches set in code at start-up and reads user preferences
 * such as push, sound and vibration from one SharedPreferences file. getInstance ties the
 * singleton to the application context, so fields set through the setters live only as long as
 * that instance, while preference values persist across restarts. The LanguageManager reads the
 * same preferences file. Version info comes from the package manager, with fixed values when the
 * lookup fails.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ixnezo.clib.ClibInfo;

public class Config {
	public static String SERVER_IP = "";
	public static final int CLINIT_APP_TYPE = 0;
	private static Config config;
	private Context context;
	private SharedPreferences sp;
	private ClibInfo clibInfo;
	private String appType = "";
	private boolean showAbout, customTheme, supportPhone, supportFAQ;
	public String airplug_vendorid = "";
	public LanguageManager languageManager;
	public ListBannerImgCustomInterface bannerImgCustomInterface;

	public interface ListBannerImgCustomInterface {
		String[] getWebUrls(Context context);

		int[] getImgResIds(Context context);
	}

	private Config(Context context) {
		this.context = context;
		sp = context.getSharedPreferences("airplug_config", Context.MODE_PRIVATE);
		languageManager = new LanguageManager(sp);
	}

	public static synchronized Config getInstance(Context ctx) {
		// Uses the given context when it has no application context. A different context replaces
		// the singleton, and with it every in-memory OEM setting.
		Context app = ctx.getApplicationContext();
		if (app == null) {
			app = ctx;
		}
		if (config == null || config.context != app) {
			config = new Config(app);
		}
		return config;
	}

	public void setOEMAppVendor(String vendor) {
		airplug_vendorid = vendor;
	}

	public void setOEMAppAbout(boolean show) {
		showAbout = show;
	}

	public void setOEMAppTheme(boolean custom) {
		customTheme = custom;
	}

	public void setOEMAppType(String type) {
		appType = type;
	}

	public boolean isWujia() {
		return "wujia".equals(appType);
	}

	public void setSupportPhone(boolean support) {
		supportPhone = support;
	}

	public void setSupportFAQ(boolean support) {
		supportFAQ = support;
	}

	public void setPushOnoff(boolean onoff) {
		// commit writes synchronously before returning, unlike apply.
		sp.edit().putBoolean("sys_push_enable", onoff).commit();
	}

	public boolean getSysPushEnable() {
		// Every boolean preference here defaults to enabled when nothing is stored.
		return sp.getBoolean("sys_push_enable", true);
	}

	public boolean getPushEnable(String sn) {
		// This is a key per device: for example, sn A1 reads push_enable_A1.
		return sp.getBoolean("push_enable_" + sn, true);
	}

	public boolean getAirPlugIsPhoneUser() {
		return sp.getBoolean("is_phone_user", true);
	}

	public boolean getSoundEnable() {
		return sp.getBoolean("sound_enable", true);
	}

	public boolean getViabrateEnable() {
		return sp.getBoolean("viabrate_enable", true);
	}

	public int getLogsMaxUUID(long sn) {
		// Zero until a value is stored for that sn.
		return sp.getInt("logs_max_uuid_" + sn, 0);
	}

	public String getLanguage() {
		return languageManager.getLanguage();
	}

	public String getLocalVersion() {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// A missing package or a null versionName both give 1.0.
			if (info.versionName != null) {
				return info.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "1.0";
	}

	public int getVersionCode() {
		try {
			// Falls back to 0 when the package is not found.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public void setCLibInfo(ClibInfo info) {
		clibInfo = info;
	}

	public ClibInfo getCLibInfo() {
		return clibInfo;
	}
}
