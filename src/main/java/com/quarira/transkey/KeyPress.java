package com.quarira.transkey;

import android.content.Context;
import android.widget.ImageView;

/** A key as its listener sees it: its code (the index in its keypad's table, or a negative control code) and where it sits. */
public class KeyPress extends ImageView {
	public int code;
	public int column;
	public int leftX;
	public int rightX;
	public int topY;
	public int centerX;

	public KeyPress(Context context) {
		super(context);
	}
}
