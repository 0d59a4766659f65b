package ca.laplanete.mobile.pageddragdropgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Stand-in for PagedDragDropGrid (the library isn't served here): shows the adapter's pages side by side,
 * one page the width of the view, each item in a cell of the page's rowCount() x columnCount() grid,
 * filled row by row. A horizontal swipe switches to the next or previous page and tells the
 * OnPageChangedListener. A long press picks an item up; dropping it on another item of the page swaps
 * the two (adapter.swapItems), dropping it at the left or right edge moves it to the previous or next
 * page (adapter.moveItemToPreviousPage / moveItemToNextPage), and the grid is then laid out again from
 * the adapter.
 */
public class PagedDragDropGrid extends ViewGroup {

	/** The share of the width, at either edge, where a dropped item goes to the neighbouring page. */
	private static final float EDGE = 0.125f;

	private PagedDragDropGridAdapter mAdapter;
	private OnPageChangedListener mPageChangedListener;
	private final Map<View, int[]> mPositions = new IdentityHashMap<View, int[]>();
	private int mCurrentPage;
	private final int mTouchSlop;

	private float mDownX;
	private float mDownY;
	private boolean mSwiping;
	private View mDragged;

	private final Runnable mPickUp = new Runnable() {
		@Override
		public void run() {
			View item = itemAt(mDownX, mDownY);
			if (item != null) {
				mDragged = item;
				mDragged.bringToFront();
				mDragged.setAlpha(0.7f);
				if (getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	};

	public PagedDragDropGrid(Context context) {
		this(context, null);
	}

	public PagedDragDropGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(PagedDragDropGridAdapter adapter) {
		mAdapter = adapter;
		mCurrentPage = 0;
		reload();
	}

	public void setOnPageChangedListener(OnPageChangedListener listener) {
		mPageChangedListener = listener;
	}

	private void reload() {
		removeAllViews();
		mPositions.clear();
		if (mAdapter == null)
			return;
		for (int page = 0; page < mAdapter.pageCount(); page++) {
			for (int index = 0; index < mAdapter.itemCountInPage(page); index++) {
				View item = mAdapter.view(page, index);
				mPositions.put(item, new int[]{page, index});
				addView(item);
			}
		}
		requestLayout();
	}

	private int pageCount() {
		return mAdapter == null ? 0 : mAdapter.pageCount();
	}

	private void showPage(int page) {
		page = Math.max(0, Math.min(page, pageCount() - 1));
		scrollTo(page * getWidth(), 0);
		if (page != mCurrentPage) {
			mCurrentPage = page;
			if (mPageChangedListener != null)
				mPageChangedListener.onPageChanged(this, page);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (mAdapter != null) {
			int cellWidth = width / mAdapter.columnCount();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
				height = cellWidth * mAdapter.rowCount();
			int cellHeight = height / mAdapter.rowCount();
			for (int i = 0; i < getChildCount(); i++)
				getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mAdapter == null)
			return;
		int width = r - l;
		int cellWidth = width / mAdapter.columnCount();
		int cellHeight = (b - t) / mAdapter.rowCount();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int[] position = mPositions.get(child);
			if (position == null)
				continue;
			int left = position[0] * width + (position[1] % mAdapter.columnCount()) * cellWidth;
			int top = (position[1] / mAdapter.columnCount()) * cellHeight;
			child.layout(left, top, left + cellWidth, top + cellHeight);
		}
		if (!mSwiping)
			scrollTo(mCurrentPage * width, 0);
	}

	/** The item of the current page under the point (x, y) of the view. */
	private View itemAt(float x, float y) {
		int gridX = (int) x + getScrollX();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int[] position = mPositions.get(child);
			if (position != null && position[0] == mCurrentPage && gridX >= child.getLeft() && gridX < child.getRight()
					&& y >= child.getTop() && y < child.getBottom())
				return child;
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return track(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		track(event);
		return true;
	}

	/** Follows a gesture; true while it is a swipe or a drag, which the grid takes from its items. */
	private boolean track(MotionEvent event) {
		if (mAdapter == null)
			return false;
		float dx = event.getX() - mDownX;
		float dy = event.getY() - mDownY;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = event.getX();
				mDownY = event.getY();
				mSwiping = false;
				mDragged = null;
				postDelayed(mPickUp, ViewConfiguration.getLongPressTimeout());
				return false;
			case MotionEvent.ACTION_MOVE:
				if (mDragged != null) {
					mDragged.setTranslationX(dx);
					mDragged.setTranslationY(dy);
					return true;
				}
				if (!mSwiping && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
					removeCallbacks(mPickUp);
					if (Math.abs(dx) > Math.abs(dy)) {
						mSwiping = true;
						if (getParent() != null)
							getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
				if (mSwiping) {
					int max = (pageCount() - 1) * getWidth();
					scrollTo((int) Math.max(0, Math.min(max, mCurrentPage * getWidth() - dx)), 0);
				}
				return mSwiping;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(mPickUp);
				boolean owned = mSwiping || mDragged != null;
				boolean up = event.getActionMasked() == MotionEvent.ACTION_UP;
				if (mDragged != null) {
					View dragged = mDragged;
					mDragged = null;
					if (up)
						drop(dragged, event.getX(), event.getY());
					else
						reload();
				} else if (mSwiping) {
					mSwiping = false;
					showPage(up && Math.abs(dx) > getWidth() * EDGE ? mCurrentPage + (dx < 0 ? 1 : -1) : mCurrentPage);
				}
				return owned;
			default:
				return false;
		}
	}

	private void drop(View dragged, float x, float y) {
		int index = mPositions.get(dragged)[1];
		int page = mCurrentPage;
		if (x < getWidth() * EDGE && page > 0) {
			mAdapter.moveItemToPreviousPage(page, index);
			reload();
			showPage(page - 1);
		} else if (x > getWidth() * (1 - EDGE) && page < pageCount() - 1) {
			mAdapter.moveItemToNextPage(page, index);
			reload();
			showPage(page + 1);
		} else {
			int column = (int) (x / (getWidth() / mAdapter.columnCount()));
			int row = (int) (y / (getHeight() / mAdapter.rowCount()));
			int target = row * mAdapter.columnCount() + column;
			if (x >= 0 && y >= 0 && column < mAdapter.columnCount() && row < mAdapter.rowCount() && target != index
					&& target < mAdapter.itemCountInPage(page))
				mAdapter.swapItems(page, index, target);
			reload();
		}
	}
}
