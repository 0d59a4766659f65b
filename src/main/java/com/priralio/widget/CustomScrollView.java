/*
 * ScrollView that takes touch events from its children only for mostly vertical drags, and that
 * calls a listener when the content has just been scrolled to its bottom edge. The bottom check
 * runs after every draw, comparing the visible rectangle kept from the previous draw with the
 * first child's measured height.
 */
package com.priralio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * CustomScrollView自定义View
 * 添加:流程类页面滑动到最底(引导消失)的回调方法
 */
public class CustomScrollView extends ScrollView {

	// 基本变量
	public GestureDetector mGestureDetector;
	/**
	 * Visible area from the last draw; it is null until the first check, which only records it.
	 */
	public Rect visibleRect;
	public ScrollEndListener scrollEndListener;

	public interface ScrollEndListener {
		void onEnd();
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Create a GestureDetector to handle onTouch messages
		this.mGestureDetector = new GestureDetector(context, new YScrollDetector());
		// Set the fading edge length to 0
		this.setFadingEdgeLength(0);
	}
	
	public void setScrollEndListener(ScrollEndListener scrollEndListener) {
		this.scrollEndListener = scrollEndListener;
	}

	/**
	 * Because && short-circuits, the gesture detector sees the event only when ScrollView itself
	 * would intercept it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Don't do anything with intercepted touch events if
		// we are not scrolling vertically
		return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
	}



	public class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Vertical wins only when it is strictly larger: with dx 3 and dy 10 it intercepts,
			// but equal distances do not.
			if (Math.abs(distanceY) > Math.abs(distanceX)) {
				return true;
			}
			return false;
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		checkIsLocatedAtFooter();
	}
	
	/**
	 * 判断ScrollView是否已经滑到底部
	 * @return void
	 */
	private void checkIsLocatedAtFooter() {
		if (visibleRect == null) {
			visibleRect = new Rect();
			getLocalVisibleRect(visibleRect);
		} else {
			int previousBottom = visibleRect.bottom;
			getLocalVisibleRect(visibleRect);
			final int total = getMeasuredHeight();
			final View child = getChildAt(0);
			// Fires once per arrival: with a child 2000 tall, the bottom moving from 1900 to 2000
			// calls onEnd, and the next draw still at 2000 has an unchanged bottom and does not.
			// The child at index 0 must exist.
			if (previousBottom > 0 && total > 0 && previousBottom != visibleRect.bottom 
					&& visibleRect.bottom== child.getMeasuredHeight()) {
				if (this.scrollEndListener != null) {
					this.scrollEndListener.onEnd();
				}
			}
		}
	}
}
