package group.pals.android.lib.ui.lockpattern.util;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Stand-in for android-lockpattern's UI helper (the library isn't served here).
 */
public class UI {

	/**
	 * A floating (dialog) window on a large screen gets the width of the screen's shorter side, so that
	 * the pattern grid isn't stretched; other windows are left as they are.
	 */
	public static void adjustDialogSizeForLargeScreen(Window window) {
		if (window == null || !window.isFloating())
			return;
		Configuration config = window.getContext().getResources().getConfiguration();
		if (!config.isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE))
			return;
		DisplayMetrics metrics = window.getContext().getResources().getDisplayMetrics();
		window.setLayout(Math.min(metrics.widthPixels, metrics.heightPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
