package com.quarira.transkey;

import android.content.Context;

public class DummyTextView extends CharTextView {
	public DummyTextView(TransKeyView owner, Context context) {
		super(owner, context);
	}
}
