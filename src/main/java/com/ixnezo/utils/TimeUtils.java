/*
 * Formats epoch seconds as dates, and a weekday bit mask as day names read from resources.
 */
package com.ixnezo.utils;

import android.content.Context;

import com.galmevo.oem.bangpu.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	public static String getDateBySec(int sec, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		// Multiplying by 1000L widens to long first, so the int does not overflow; 86400 becomes
		// 86400000 ms.
		return format.format(new Date(sec * 1000L));
	}

	/**
	 * week: bit0 = Sunday ... bit6 = Saturday.
	 */
	public static String getWeek(int week, Context context) {
		// Bits above bit 6 are ignored, and all seven low bits set give the every-day string.
		// Example: 0x41 gives names[0] and names[6] joined by a space; 0 gives an empty string.
		if ((week & 0x7f) == 0x7f) {
			return context.getString(R.string.week_every_day);
		}
		String[] names = context.getResources().getStringArray(R.array.week_names);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			if ((week & (1 << i)) != 0) {
				if (sb.length() > 0) {
					sb.append(" ");
				}
				sb.append(names[i]);
			}
		}
		return sb.toString();
	}
}
