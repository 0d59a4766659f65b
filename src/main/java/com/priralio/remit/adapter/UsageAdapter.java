/*
 * Pager adapter with one page per image resource id. instantiateItem inflates a page, sets its
 * image, records it in viewArray under its position and adds it to the container, while
 * destroyItem undoes both steps. release() unbinds whichever pages are still recorded and then
 * drops the map.
 */
package com.priralio.remit.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.priralio.paynow.MainActivity;
import com.priralio.paynow.R;
import com.priralio.remit.view.ViewHolder;
import com.priralio.utils.ViewUnbindHelper;
import com.priralio.widget.ScaleImageView;

public class UsageAdapter extends PagerAdapter {

	public SparseArray<View> viewArray = new SparseArray<View>();

	public LayoutInflater inflater = (LayoutInflater) MainActivity.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	public int[] resources;

	public UsageAdapter(int[] resources) {

		this.resources = resources;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		// Removing the position here keeps viewArray limited to pages the pager still holds, so
		// release touches only those.
		this.viewArray.remove(position);
		container.removeView((View) object);
	}

	@Override
	public int getCount() {

		return this.resources.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// 뷰페이저에 들어갈 뷰
		View view = inflater.inflate(R.layout.item_remit_usage, container, false);

		ScaleImageView ivUSage = (ScaleImageView) ViewHolder.get(view, R.id.siv_remit_usage);
		ivUSage.setImageResource(resources[position]);

		this.viewArray.append(position, view);
		// Index 0 puts the page first among the container's children; the pager matches pages by
		// the returned object, not by child order.
		container.addView(view, 0);

		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// The page view itself is the key object returned by instantiateItem, so an identity check
		// is enough.
		return view == object;
	}

	/**
	 * Calling this before any page exists skips the loop and only clears the map.
	 */
	public void release() {

		int size = this.viewArray.size();

		if (size > 0) {

			for (int i = 0; i < size; i++) {

				ViewUnbindHelper.unbindReferences(this.viewArray.valueAt(i));
			}
		}

		this.viewArray.clear();
		this.viewArray = null;
	}
}
