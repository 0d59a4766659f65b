/*
 * Array adapter over a list of string-keyed maps, built on the shared MainActivity context;
 * release() walks the held weak view references, unbinds each through ViewUnbindHelper and then
 * drops the list.
 */
package com.priralio.remit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;

import com.priralio.paynow.MainActivity;
import com.priralio.utils.ViewUnbindHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RemitCustomArrayAdapter extends ArrayAdapter<Map<String, Object>> {

	public List<WeakReference<View>> viewRefs = new ArrayList<WeakReference<View>>();

	public LayoutInflater inflater = (LayoutInflater) MainActivity.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	public List<Map<String, Object>> items;

	/**
	 * Keeps its own handle to the same list given to the superclass, so getCount reads it
	 * directly.
	 */
	public RemitCustomArrayAdapter(int textViewResourceId, List<Map<String, Object>> items) {
		super(MainActivity.mContext, textViewResourceId, items);
		this.items = items;
	}

	@Override
	public int getCount() {

		// A null list counts as zero rows instead of throwing.
		return this.items != null ? this.items.size() : 0;
	}

	public void release() {

		int size = this.viewRefs.size();

		if (size > 0) {

			for (int i = 0; i < size; i++) {

				WeakReference<View> weakReference = this.viewRefs.get(i);

				if (weakReference != null) {

					// get() yields null once a view has been collected, and that value is passed
					// on as is.
					ViewUnbindHelper.unbindReferences(weakReference.get());
				}
			}
		}

		this.viewRefs.clear();
		// With the list nulled, release is a final, one-time step for this adapter.
		this.viewRefs = null;
	}
}
