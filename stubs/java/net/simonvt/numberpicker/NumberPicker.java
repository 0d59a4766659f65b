package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Stand-in for simonvt's NumberPicker (the library isn't served here): the platform's
 * android.widget.NumberPicker, whose text field carries the id np__numberpicker_input that the app
 * looks it up by.
 */
public class NumberPicker extends android.widget.NumberPicker {

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		EditText input = findEditText(this);
		if (input != null)
			input.setId(getResources().getIdentifier("np__numberpicker_input", "id", context.getPackageName()));
	}

	private static EditText findEditText(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof EditText)
				return (EditText) child;
			if (child instanceof ViewGroup) {
				EditText found = findEditText((ViewGroup) child);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
