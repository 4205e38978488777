// Stand-in for the wheel widget library (not served): told when the current item changes.
package com.androidqa;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
