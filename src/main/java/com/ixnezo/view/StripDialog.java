/*
 * Untitled dialog that shows a vertical list of coloured, tappable text rows and reports the
 * tapped row's title and index to one listener.
 */
package com.ixnezo.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StripDialog extends Dialog {

	public interface ItemOnClickListener {
		void onItemClick(StripDialog d, String item, int witch);
	}

	private LinearLayout content;
	private ItemOnClickListener listener;

	public StripDialog(Activity activity) {
		super(activity);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		setContentView(content);
	}

	public void setItems(final String[] titles, int[] colors) {
		// 16 dp in pixels; at density 2.0 this is 32 px on each side.
		int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
		// Removes the old rows, so setItems can be called again to replace the list.
		content.removeAllViews();
		// colors must be at least as long as titles.
		for (int i = 0; i < titles.length; i++) {
			final int index = i;
			TextView tv = new TextView(getContext());
			tv.setText(titles[i]);
			tv.setTextColor(colors[i]);
			tv.setTextSize(18);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(pad, pad, pad, pad);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is read at click time, so it can be set before or after
					// setItems. A click does not dismiss the dialog; the listener receives the
					// dialog so it can dismiss it.
					if (listener != null) {
						listener.onItemClick(StripDialog.this, titles[index], index);
					}
				}
			});
			content.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	public void setOnClickListener(ItemOnClickListener listener) {
		this.listener = listener;
	}
}
