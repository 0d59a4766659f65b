package com.WellaVik.mVaccine.b2b2c.util;

import java.util.List;

/** Receives the about screen's banner downloads. */
public interface BannerListener {

	void onExeBannerDownloadAsyncTask(String type, String url);

	void onExeBannerDownloadAsyncTask(String type, String[] urls);

	void onSetBannerImage(String type, List bitmaps);
}
