package com.quarira.transkey;

import android.content.Context;

public class AsteriskImageView extends CharImageView {
	public AsteriskImageView(TransKeyView owner, Context context) {
		super(owner, context);
	}
}
