/*
 * A KeyValue with a colour that SimpleColorListAdapter applies to its whole row.
 */
package com.ixnezo.upperclass;

public class KeyValueColor extends KeyValue {

	public int color;

	public KeyValueColor(String key, String value, int color) {
		super(key, value);
		this.color = color;
	}
}
