/*
 * Row of seven day toggles that edits a weekday bit mask, where bit i belongs to the i-th name in
 * week_short. Each tap updates the mask and then notifies one listener. setWeek keeps the mask to
 * seven bits and redraws every day, so the display always matches the mask.
 */
package com.ixnezo.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmevo.oem.bangpu.R;

public class WeekSelectView extends LinearLayout {

	public interface WeekSetChangeListener {
		void weekChangeLister(WeekSelectView v, int week);
	}

	private TextView[] days = new TextView[7];
	private int week;
	private WeekSetChangeListener listener;

	public WeekSelectView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		// week_short must hold at least seven names.
		String[] names = context.getResources().getStringArray(R.array.week_short);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < 7; i++) {
			final int bit = i;
			days[i] = new TextView(context);
			days[i].setText(names[i]);
			days[i].setGravity(Gravity.CENTER);
			days[i].setPadding(0, pad, 0, pad);
			days[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// XOR flips only the tapped day's bit: a mask of 0b101 with day 1 tapped
					// becomes 0b111.
					setWeek(week ^ (1 << bit));
					// The listener fires only on taps, never when setWeek is called directly.
					if (listener != null) {
						listener.weekChangeLister(WeekSelectView.this, week);
					}
				}
			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			lp.setMargins(2, 0, 2, 0);
			addView(days[i], lp);
		}
		// Starts with no day selected.
		setWeek(0);
	}

	public void setWeek(int week) {
		// Keeps only seven bits: 0xFF becomes 0x7F.
		this.week = week & 0x7f;
		for (int i = 0; i < 7; i++) {
			boolean on = (this.week & (1 << i)) != 0;
			// Selected days get white text on holo_blue_dark, and the others gray text on a
			// transparent background; setSelected also updates each view's selected state.
			days[i].setSelected(on);
			days[i].setTextColor(on ? Color.WHITE : Color.GRAY);
			days[i].setBackgroundColor(on ? getResources().getColor(android.R.color.holo_blue_dark)
					: Color.TRANSPARENT);
		}
	}

	public void setWeekChangeListener(WeekSetChangeListener listener) {
		this.listener = listener;
	}
}
