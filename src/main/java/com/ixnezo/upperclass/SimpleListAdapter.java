/*
 * Shows a list of KeyValue items as rows from the simple_key_value_item layout, with the key and
 * the value each in its own TextView.
 */
package com.ixnezo.upperclass;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmevo.oem.bangpu.R;

public class SimpleListAdapter extends BaseAdapter {

	private List<? extends KeyValue> list;
	private Context context;

	public SimpleListAdapter(List<? extends KeyValue> list, Context context, boolean unused) {
		this.list = list;
		this.context = context;
	}

	/**
	 * Keeps a reference to the given list rather than a copy and asks attached views to redraw.
	 * Later changes to that list appear on the next redraw.
	 */
	public void refreshData(List<? extends KeyValue> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when the ListView offers no recycled row. Both texts are always
		// overwritten, so a reused row never shows stale text.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.simple_key_value_item, parent, false);
		}
		KeyValue kv = list.get(position);
		((TextView) convertView.findViewById(R.id.key_text)).setText(kv.key);
		((TextView) convertView.findViewById(R.id.value_text)).setText(kv.value);
		return convertView;
	}
}
