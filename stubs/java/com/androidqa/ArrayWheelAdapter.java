// Stand-in for the wheel widget library (not served): the items of a WheelView, from an array.
package com.androidqa;

import android.content.Context;

public class ArrayWheelAdapter<T> {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public CharSequence getItemText(int index) {
		return index >= 0 && index < items.length ? String.valueOf(items[index]) : null;
	}
}
