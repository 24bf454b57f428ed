package com.ixnezo.upperclass;

public class KeyValueColor {

	public String key;
	public String value;
	public int color;

	public KeyValueColor(String key, String value, int color) {
		this.key = key;
		this.value = value;
		this.color = color;
	}
}
