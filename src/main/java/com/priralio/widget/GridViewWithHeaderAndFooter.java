package com.priralio.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/** GridView with header and footer views that each take a whole row. */
public class GridViewWithHeaderAndFooter extends GridView {
	public final List<View> headerViews = new ArrayList<View>();
	public final List<View> footerViews = new ArrayList<View>();
	public HeaderFooterAdapter wrapper;

	public GridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** call before setAdapter */
	public void addHeaderView(View v) {
		headerViews.add(v);
	}

	/** call before setAdapter */
	public void addFooterView(View v) {
		footerViews.add(v);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (headerViews.isEmpty() && footerViews.isEmpty()) {
			wrapper = null;
			super.setAdapter(adapter);
		} else {
			wrapper = new HeaderFooterAdapter(adapter);
			super.setAdapter(wrapper);
		}
	}

	public int columns() {
		int n = getNumColumns();
		return n > 0 ? n : 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (wrapper != null && wrapper.numColumns != columns()) {
			wrapper.numColumns = columns();
			wrapper.notifyDataSetChanged();
		}
	}

	public class FullWidthLayout extends FrameLayout {
		public FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
					- GridViewWithHeaderAndFooter.this.getPaddingLeft() - GridViewWithHeaderAndFooter.this.getPaddingRight();
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** The items with a row for each header and footer; the row's first cell holds the view, the others are empty. */
	public class HeaderFooterAdapter extends BaseAdapter {
		public final ListAdapter adapter;
		public int numColumns = columns();

		public HeaderFooterAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			if (adapter != null) {
				adapter.registerDataSetObserver(new DataSetObserver() {
					@Override
					public void onChanged() {
						notifyDataSetChanged();
					}

					@Override
					public void onInvalidated() {
						notifyDataSetInvalidated();
					}
				});
			}
		}

		public int itemCount() {
			return adapter == null ? 0 : adapter.getCount();
		}

		public int itemCells() {
			int items = itemCount();
			return (items + numColumns - 1) / numColumns * numColumns;
		}

		public int headerCells() {
			return headerViews.size() * numColumns;
		}

		@Override
		public int getCount() {
			return headerCells() + itemCells() + footerViews.size() * numColumns;
		}

		@Override
		public Object getItem(int position) {
			int item = position - headerCells();
			if (item >= 0 && item < itemCount()) {
				return adapter.getItem(item);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			int item = position - headerCells();
			if (item >= 0 && item < itemCount()) {
				return adapter.getItemId(item);
			}
			return -1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int item = position - headerCells();
			return item >= 0 && item < itemCount() && adapter.isEnabled(item);
		}

		@Override
		public int getViewTypeCount() {
			return (adapter == null ? 1 : adapter.getViewTypeCount()) + 1;
		}

		@Override
		public int getItemViewType(int position) {
			int item = position - headerCells();
			if (item >= 0 && item < itemCount()) {
				return adapter.getItemViewType(item);
			}
			return IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int item = position - headerCells();
			if (item >= 0 && item < itemCount()) {
				return adapter.getView(item, convertView, parent);
			}
			View fixed = null;
			if (position < headerCells()) {
				fixed = headerViews.get(position / numColumns);
			} else if (item >= itemCells()) {
				fixed = footerViews.get((item - itemCells()) / numColumns);
			}
			if (fixed != null && position % numColumns == 0) {
				FullWidthLayout holder = new FullWidthLayout(parent.getContext());
				if (fixed.getParent() instanceof ViewGroup) {
					((ViewGroup) fixed.getParent()).removeView(fixed);
				}
				holder.addView(fixed);
				return holder;
			}
			// the rest of a header or footer row, and the cells that fill the items' last row
			View blank = new View(parent.getContext());
			if (fixed != null) {
				blank.setMinimumHeight(fixed.getHeight());
			}
			blank.setVisibility(INVISIBLE);
			return blank;
		}
	}
}
