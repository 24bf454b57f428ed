/*
 * Shows string items on a NumberPicker with a wheel-style API. setAdapter copies the adapter's
 * items into displayed values over indexes 0 to count-1, setCurrentItem and getCurrentItems read
 * and write the picker's value, and setCyclic keeps the wrap choice in a field.
 */
package com.ixnezo.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.ixnezo.utils.wheel.StringWheelAdapter;

public class WheelView extends NumberPicker {

	private boolean cyclic;

	public WheelView(Context context) {
		super(context);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		setWrapSelectorWheel(cyclic);
	}

	public void setAdapter(StringWheelAdapter adapter) {
		String[] values = new String[adapter.getItemsCount()];
		for (int i = 0; i < values.length; i++) {
			values[i] = adapter.getItem(i);
		}
		// Clearing the old labels first means changing the range never indexes the previous array,
		// which may be shorter than the new one.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(values.length - 1);
		setDisplayedValues(values);
		// setMaxValue recomputes wrapping from the range size, so the stored cyclic choice is
		// applied again afterwards.
		setWrapSelectorWheel(cyclic);
	}

	public void setCurrentItem(int index) {
		setValue(index);
	}

	public int getCurrentItems() {
		return getValue();
	}
}
