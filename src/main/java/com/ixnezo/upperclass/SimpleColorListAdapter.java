/*
 * Lets SimpleListAdapter inflate and fill each row first, then sets the text colour of both of
 * that row's text views from the item.
 */
package com.ixnezo.upperclass;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevo.oem.bangpu.R;

/**
 * SimpleListAdapter whose rows take their item's colour.
 */
public class SimpleColorListAdapter extends SimpleListAdapter {

	public SimpleColorListAdapter(List<KeyValueColor> list, Context context, boolean unused) {
		super(list, context, unused);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The colour is set on every bind, so a recycled row never keeps another item's colour.
		// refreshData must also be given KeyValueColor items, or this cast throws
		// ClassCastException.
		int color = ((KeyValueColor) getItem(position)).color;
		((TextView) view.findViewById(R.id.key_text)).setTextColor(color);
		((TextView) view.findViewById(R.id.value_text)).setTextColor(color);
		return view;
	}
}
