package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Stand-in for the client of the anti-virus's banner (ad) service, which is not rebuilt here. The
 * real task asks that service for the about screen's banners and hands their image names to the
 * listener; this one has no service to ask, so it finds no banners and the listener is not called.
 */
public final class MainBannerAsyncTask extends AsyncTask<Integer, Integer, String[]> {

	public final BannerListener listener;

	public MainBannerAsyncTask(BannerListener listener, Context context) {
		this.listener = listener;
	}

	@Override
	public String[] doInBackground(Integer... params) {
		return new String[0];
	}

	@Override
	public void onPostExecute(String[] names) {
		if (names.length > 0) {
			listener.onExeBannerDownloadAsyncTask("", names);
		}
	}
}
