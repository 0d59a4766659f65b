package com.WellaVik.mVaccine.b2b2c.util;

import java.util.List;

/**
 * Receives the banner downloads of the about screen.
 */
public interface BannerListener {

	void onExeBannerDownloadAsyncTask(String type, String url);

	void onExeBannerDownloadAsyncTask(String type, String[] urls);

	void onSetBannerImage(String type, List bitmaps);
}
