/*
 * Gives a view a background that shows one colour while pressed and white otherwise.
 */
package com.ixnezo.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

public class AppStyleManager {

	public static void setClickWhiteSelectorStyle(Context context, View view) {
		StateListDrawable drawable = new StateListDrawable();
		// The pressed state is added first because StateListDrawable uses the first state set that
		// matches, and the empty set matches every state.
		drawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(0xFFE0E0E0));
		drawable.addState(new int[] {}, new ColorDrawable(Color.WHITE));
		view.setBackgroundDrawable(drawable);
	}
}
