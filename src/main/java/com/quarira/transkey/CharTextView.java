package com.quarira.transkey;

import android.content.Context;
import android.widget.TextView;

/** A typed character shown as text; once laid out, the input row scrolls to its end. */
public class CharTextView extends TextView {
	private final TransKeyView owner;

	public CharTextView(TransKeyView owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		TransKeyView.scrollToEnd(owner);
	}
}
