package com.priralio.ImageDownLoader;

import android.content.Context;

import java.io.File;

/** Settings of the image caches, which ImageFetcher hands to Glide. */
public class ImageCache {

	public static final float DEFAULT_MEM_CACHE_PERCENT = 0.125f;

	public static class ImageCacheParams {

		public File diskCacheDir;
		public int memCacheSize;

		public ImageCacheParams(Context context, String diskCacheDirectoryName) {
			diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
			setMemCacheSizePercent(context, DEFAULT_MEM_CACHE_PERCENT);
		}

		public void setMemCacheSizePercent(Context context, float percent) {
			if (percent < 0.01f || percent > 0.8f) {
				throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)");
			}
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory());
		}
	}
}
