/*
 * Builds a horizontal row of two WheelViews that share the width equally and start hidden. Callers
 * show the wheels they need and embed the view returned by getView.
 */
package com.ixnezo.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class CustomSlidDialog {

	public static class WheelViewDialogAttach {

		public WheelView wheel1;
		public WheelView wheel2;
		private LinearLayout view;

		public WheelViewDialogAttach(Context context, Object unused) {
			view = new LinearLayout(context);
			view.setOrientation(LinearLayout.HORIZONTAL);
			view.setGravity(Gravity.CENTER);
			wheel1 = new WheelView(context);
			wheel2 = new WheelView(context);
			// A GONE wheel takes no space and drops out of the weight split, so one visible wheel
			// fills the row.
			wheel1.setVisibility(View.GONE);
			wheel2.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			view.addView(wheel1, lp);
			// The params are copied so the two wheels do not share one LayoutParams object.
			view.addView(wheel2, new LinearLayout.LayoutParams(lp));
		}

		/**
		 * The wheels are NumberPickers, which always show three rows.
		 */
		public void initWheelVisibleItems(int count) {
		}

		public View getView() {
			return view;
		}
	}
}
