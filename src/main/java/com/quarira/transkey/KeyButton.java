package com.quarira.transkey;

import android.content.Context;

/** One key of a {@link KeypadView}, with the area it covers. */
public class KeyButton extends KeyPress {
	public int keyCode;
	public int charCode;
	public int left;
	public int top;
	public int right;
	public int bottom;
	public int rowIndex;
	public int columnIndex;

	public KeyButton(Context context, int keyCode) {
		super(context);
		this.keyCode = keyCode;
		this.code = keyCode;
	}

	public void setInfo(int charCode, int left, int top, int width, int height, int row, int column) {
		this.charCode = charCode;
		this.left = left;
		this.top = top;
		this.right = left + width;
		this.bottom = top + height;
		this.rowIndex = row;
		this.columnIndex = column;
		this.column = column;
	}

	/** x, y: the key's position in the window */
	public void setBallonPos(int x, int y) {
		this.leftX = x;
		this.rightX = x + (right - left);
		this.centerX = x + (right - left) / 2;
		this.topY = y;
	}
}
