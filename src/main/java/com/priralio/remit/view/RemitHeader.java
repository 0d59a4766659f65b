package com.priralio.remit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RemitHeader extends RelativeLayout {

	public enum HeaderButtonStyle {
		RIGHT_DEFAULT
	}

	public final TextView headerText;
	public final ImageButton buttonRight;

	public RemitHeader(Context context) {
		this(context, null);
	}

	public RemitHeader(Context context, AttributeSet attrs) {
		super(context, attrs);

		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(CENTER_IN_PARENT);
		addView(headerText, textParams);

		buttonRight = new ImageButton(context);
		buttonRight.setBackgroundColor(0);
		buttonRight.setVisibility(View.GONE);
		LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonParams.addRule(ALIGN_PARENT_RIGHT);
		buttonParams.addRule(CENTER_VERTICAL);
		addView(buttonRight, buttonParams);
	}

	public void setHeaderText(int resId) {
		headerText.setText(resId);
	}

	public void setButtonRight(HeaderButtonStyle style, OnClickListener listener) {
		if (style == HeaderButtonStyle.RIGHT_DEFAULT) {
			buttonRight.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		}
		buttonRight.setOnClickListener(listener);
		buttonRight.setVisibility(View.VISIBLE);
	}
}
