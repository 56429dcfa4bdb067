/*
 * Draws three rows from a NumericWheelAdapter around the current item. Dragging changes the
 * current item by whole row heights, measured from where the touch began. setCurrentItem wraps or
 * clamps the index, and it notifies change listeners only when the item really changes. Drawing
 * and touch both depend on the row height taken from the text size.
 */
package com.renrobex.jukebox.view.datetimeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字滚轮：显示当前项及上下各一项，上下拖动一行的高度换一项；循环时首尾相接.
 * 当前项改变时通知OnWheelChangedListener，拖动开始和结束时通知OnWheelScrollListener.
 */
public class WheelView extends View {
	/**
	 * One row above, the current row and one row below.
	 */
	private static final int VISIBLE_ITEMS = 3;

	private NumericWheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private Interpolator interpolator;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float touchY;
	private int touchItem;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		// Scales 18 by screen density, giving 18 pixels at density 1 and 36 at density 2.
		paint.setTextSize(18 * getResources().getDisplayMetrics().density);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Listeners get the old and new index after normalizing. Setting the current item again fires
	 * nothing.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (cyclic) {
			// Wraps negatives too: with 12 items, -1 becomes 11 and 13 becomes 1.
			index = ((index % count) + count) % count;
		} else {
			// Out-of-range indexes stick at the ends: with 12 items, -1 becomes 0 and 20 becomes
			// 11.
			index = Math.max(0, Math.min(index, count - 1));
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	/** 保存滚动动画所用的插值器；本滚轮拖动时直接换项，不做动画 */
	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * Row height is 1.8 times the text size, so 18-pixel text gives 32.4-pixel rows.
	 */
	private float itemHeight() {
		return paint.getTextSize() * 1.8f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Wide enough for four digits plus padding, unless the parent's measure spec overrides it.
		int width = resolveSize((int) paint.measureText("0000") + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		float h = itemHeight();
		// Offsets the three rows so they sit centred in a view taller than their total height.
		float top = (getHeight() - h * VISIBLE_ITEMS) / 2;
		int count = adapter.getItemsCount();
		for (int i = -1; i <= 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				// Without wrapping, the first and last items leave an empty row above or below.
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			paint.setFakeBoldText(i == 0);
			// Ascent is negative, so this centres the text's ascent-to-descent box within row i +
			// 1.
			float baseline = top + h * (i + 1) + (h - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchY = event.getY();
			touchItem = currentItem;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingStarted(this);
			}
			// Claiming the down event is what makes the view receive the following move and up
			// events.
			return true;
		case MotionEvent.ACTION_MOVE:
			// 向上拖动显示后面的项
			setCurrentItem(touchItem + (int) ((touchY - event.getY()) / itemHeight()));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Applies the final offset before telling scroll listeners the drag is over.
			setCurrentItem(touchItem + (int) ((touchY - event.getY()) / itemHeight()));
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
