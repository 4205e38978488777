// Stand-in for the wheel widget library (not served): a vertical picker that draws its items'
// text around the current one. A drag moves the current item one step per item height and tells
// the scrolling listeners (started / finished).
package com.androidqa;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The current item changes only through setCurrentItem, and no OnWheelChangedListener is ever
 * told. The library's wheel has a way to register changing listeners and calls each one when the
 * current item changes.
 */
public class WheelView extends View {
	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 3;
	private int currentItem = 0;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downY;
	private int downItem;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				context.getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		currentItem = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Clamped to the adapter's items. */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0)
			return;
		// An out-of-range index is clamped to the first or last item here. On a non-cyclic wheel
		// the library leaves the current item unchanged for such an index.
		currentItem = Math.max(0, Math.min(count - 1, index));
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	private void notifyScrollingStarted() {
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners))
			l.onScrollingStarted(this);
	}

	private void notifyScrollingFinished() {
		for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners))
			l.onScrollingFinished(this);
	}

	private float itemHeight() {
		return paint.getTextSize() * 2f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = resolveSize((int) (itemHeight() * Math.max(visibleItems, 1)) + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null)
			return;
		float ih = itemHeight();
		float cy = getHeight() / 2f;
		float x = getWidth() / 2f;
		float baseline = -(paint.ascent() + paint.descent()) / 2f;
		int range = visibleItems / 2 + 1;
		for (int i = currentItem - range; i <= currentItem + range; i++) {
			CharSequence text = adapter.getItemText(i);
			if (text == null)
				continue;
			paint.setColor(i == currentItem ? Color.BLACK : Color.GRAY);
			canvas.drawText(text.toString(), x, cy + (i - currentItem) * ih + baseline, paint);
		}
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, cy - ih / 2, getWidth(), cy - ih / 2, paint);
		canvas.drawLine(0, cy + ih / 2, getWidth(), cy + ih / 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null || adapter.getItemsCount() == 0)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			downY = event.getY();
			downItem = currentItem;
			notifyScrollingStarted();
			return true;
		case MotionEvent.ACTION_MOVE:
			setCurrentItem(downItem + Math.round((downY - event.getY()) / itemHeight()));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			notifyScrollingFinished();
			return true;
		}
		return false;
	}
}
