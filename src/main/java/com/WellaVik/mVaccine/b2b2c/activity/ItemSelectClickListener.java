/*
 * Handles a tap on a row's ImageButton in ResultLogAdapter: it reads the row map's selection
 * entry, writes a new value chosen from that reading, then sets the button's selected state from
 * the stored value.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;
import android.widget.ImageButton;

import com.WellaVik.mVaccine.b2b2c.util.LogUtil;
import com.WellaVik.mVaccine.b2b2c.util.StringTriple;

import java.util.Map;

public final class ItemSelectClickListener implements
        View.OnClickListener {
    public final ResultLogAdapter adapter;

    public ItemSelectClickListener(final ResultLogAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(final View v) {
        // The tag must be an Integer; ResultLogAdapter.getView sets it to the row position before
        // attaching this listener, and a view without it would throw here.
        final int position = (Integer) v.getTag();
        final Map selectItem = this.adapter.getItem(position);

        final boolean select = ((String) selectItem.get(StringTriple.xorDecode("")))
                .equals("");
        selectItem.put(LogUtil.xorDecode(""), !select ? "" : StringTriple.xorDecode(""));
        ((ImageButton) v).setSelected(((String) selectItem.get(LogUtil.xorDecode(""))).equals(""));
    }

}
