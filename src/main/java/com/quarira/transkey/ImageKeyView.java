package com.quarira.transkey;

import android.content.Context;

public class ImageKeyView extends CharImageView {
	public ImageKeyView(TransKeyView owner, Context context) {
		super(owner, context);
	}
}
