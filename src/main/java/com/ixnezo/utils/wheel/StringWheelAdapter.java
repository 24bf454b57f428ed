/*
 * Read-only access to a string list for a wheel, plus a maximum length that the caller fixes
 * rather than one computed from the items.
 */
package com.ixnezo.utils.wheel;

import java.util.ArrayList;

public class StringWheelAdapter {

	private ArrayList<String> items;
	private int length;

	public StringWheelAdapter(ArrayList<String> items, int length) {
		this.items = items;
		this.length = length;
	}

	public int getItemsCount() {
		return items.size();
	}

	public String getItem(int index) {
		// An index outside the list throws IndexOutOfBoundsException.
		return items.get(index);
	}

	public int getMaximumLength() {
		return length;
	}
}
