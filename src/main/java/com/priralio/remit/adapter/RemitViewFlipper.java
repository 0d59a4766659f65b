package com.priralio.remit.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

/** ViewFlipper that fades from one line to the next. */
public class RemitViewFlipper extends ViewFlipper {

	public RemitViewFlipper(Context context) {
		this(context, null);
	}

	public RemitViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
		setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
	}
}
