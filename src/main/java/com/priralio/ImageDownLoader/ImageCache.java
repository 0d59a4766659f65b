package com.priralio.ImageDownLoader;

import android.content.Context;

import java.io.File;

/**
 * The settings of the image caches: the disk cache folder and the share of the app's memory the
 * in-memory cache may take. ImageFetcher hands them to Glide, which keeps both caches.
 */
public class ImageCache {

	public static final float DEFAULT_MEM_CACHE_PERCENT = 0.125f;

	public static class ImageCacheParams {

		public File diskCacheDir;
		public int memCacheSize;

		public ImageCacheParams(Context context, String diskCacheDirectoryName) {
			diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
			setMemCacheSizePercent(context, DEFAULT_MEM_CACHE_PERCENT);
		}

		// the memory cache's share of the heap, 0.01 to 0.8
		public void setMemCacheSizePercent(Context context, float percent) {
			if (percent < 0.01f || percent > 0.8f) {
				throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)");
			}
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
		}
	}
}
