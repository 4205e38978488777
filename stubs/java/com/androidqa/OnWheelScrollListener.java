// Stand-in for the wheel widget library (not served): told when a drag of the wheel starts and ends.
package com.androidqa;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
