package com.androidqa;

/** Stand-in for the wheel widget library (not served): told when the current item changes. */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
