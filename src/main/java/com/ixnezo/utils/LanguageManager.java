/*
 * Chooses Chinese or English from a stored preference, limited to the languages set as supported,
 * and applies the choice to a context's resources.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageManager {
	public enum LanguageId {
		LANG_ZH, LANG_EN
	}

	private SharedPreferences sp;
	private ArrayList<LanguageId> supportLanguages = new ArrayList<LanguageId>();
	private LanguageId defLanguage = LanguageId.LANG_ZH;

	public LanguageManager(SharedPreferences sp) {
		this.sp = sp;
	}

	public void setSupportLanguage(ArrayList<LanguageId> languages) {
		supportLanguages = languages;
	}

	public void setDefLanguage(LanguageId id) {
		defLanguage = id;
	}

	private LanguageId getLanguageId() {
		// The stored string must equal an enum name such as LANG_EN and also be in
		// supportLanguages. If nothing is stored, the list is empty or the value is not listed,
		// defLanguage is used.
		String stored = sp.getString("language", null);
		for (LanguageId id : supportLanguages) {
			if (id.name().equals(stored)) {
				return id;
			}
		}
		return defLanguage;
	}

	public String getLanguage() {
		return getLanguageId() == LanguageId.LANG_EN ? "en" : "zh";
	}

	public void applyLanguage(Context context) {
		Resources res = context.getResources();
		// Copies the current configuration so that only the locale changes.
		Configuration conf = new Configuration(res.getConfiguration());
		// Any id other than LANG_EN maps to simplified Chinese, matching getLanguage, which
		// returns zh for them.
		conf.locale = getLanguageId() == LanguageId.LANG_EN ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE;
		res.updateConfiguration(conf, res.getDisplayMetrics());
	}
}
