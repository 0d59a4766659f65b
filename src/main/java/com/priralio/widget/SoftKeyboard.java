package com.priralio.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/** Tells a listener which text field of a layout gains or loses focus, and closes the soft keyboard. */
public class SoftKeyboard implements View.OnFocusChangeListener {

	public interface FocusChangedListener {
		void onFocusChanged(View view, boolean hasFocus);
	}

	public final ViewGroup layout;
	public final InputMethodManager im;
	public final List<EditText> editTexts = new ArrayList<EditText>();
	public FocusChangedListener focusChangedListener;

	public SoftKeyboard(ViewGroup layout, InputMethodManager im) {
		this.layout = layout;
		this.im = im;
		collectEditTexts(layout);
		for (EditText editText : editTexts) {
			editText.setOnFocusChangeListener(this);
		}
	}

	public void collectEditTexts(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof EditText) {
				editTexts.add((EditText) child);
			} else if (child instanceof ViewGroup) {
				collectEditTexts((ViewGroup) child);
			}
		}
	}

	public void setFocusChangedListener(FocusChangedListener listener) {
		focusChangedListener = listener;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (focusChangedListener != null) {
			focusChangedListener.onFocusChanged(v, hasFocus);
		}
	}

	public void closeSoftKeyboard() {
		if (im != null && layout != null) {
			im.hideSoftInputFromWindow(layout.getWindowToken(), 0);
		}
	}

	public void unRegisterSoftKeyboardCallback() {
		for (EditText editText : editTexts) {
			if (editText.getOnFocusChangeListener() == this) {
				editText.setOnFocusChangeListener(null);
			}
		}
		focusChangedListener = null;
	}
}
