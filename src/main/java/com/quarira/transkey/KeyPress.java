package com.quarira.transkey;

import android.content.Context;
import android.widget.ImageView;

/** A key: its code (its index in the keypad's table, or a negative control code) and where it sits. */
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
