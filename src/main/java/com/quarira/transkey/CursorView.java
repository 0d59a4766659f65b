package com.quarira.transkey;

import android.content.Context;
import android.widget.ImageView;

/** The cursor bar after the typed characters. */
public class CursorView extends ImageView {
	public CursorView(Context context) {
		super(context);
	}
}
