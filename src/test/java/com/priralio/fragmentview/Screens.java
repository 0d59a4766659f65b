package com.priralio.fragmentview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/** What the user sees: the texts of a screen and of the dialogs on top of it. */
public class Screens {

	/** the texts shown in the view and its children */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view == null || view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}

	/** the dialog fragment showing under the tag, or null */
	static DialogFragment dialog(FragmentManager fm, String tag) {
		Fragment f = fm.findFragmentByTag(tag);
		return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()
				? (DialogFragment) f : null;
	}

	/** the texts of the dialog showing under the tag (empty when none shows) */
	public static List<String> dialogTexts(FragmentManager fm, String tag) {
		DialogFragment d = dialog(fm, tag);
		return d == null ? new ArrayList<String>() : texts(d.getDialog().getWindow().getDecorView());
	}
}
