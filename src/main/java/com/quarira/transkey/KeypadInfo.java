package com.quarira.transkey;

import android.content.Context;
import android.util.DisplayMetrics;

public class KeypadInfo {
	public int deviceCode;
	public int deviceLevel;
	public boolean wideLayout;
	public int padding;
	private Context context;
	private DisplayMetrics metrics;

	public void setContext(Context context) {
		this.context = context;
	}

	public void loadMetrics() {
		metrics = context.getResources().getDisplayMetrics();
	}

	public void update() {
		wideLayout = getScreenWidth() > getScreenHeight();
	}

	public int getScreenWidth() {
		return metrics.widthPixels;
	}

	public int getScreenHeight() {
		return metrics.heightPixels;
	}

	public float getDensity() {
		return metrics.density;
	}

	public boolean hasExtraMargin() {
		return false;
	}

	public boolean isSpecialModel() {
		return false;
	}
}
