package com.priralio.ImageDownLoader;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;

/** Loads the server's images into views through Glide, scaled down to at most imageSize pixels. */
public class ImageFetcher {

	public static final int DISK_CACHE_SIZE = 10 * 1024 * 1024;

	public Context context;
	public int imageSize;
	public int loadingImage;
	public ImageCache.ImageCacheParams cacheParams;

	public ImageFetcher(Context context, int imageSize) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.imageSize = imageSize;
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams params) {
		if (params == null || cacheParams != null) {
			return;
		}
		cacheParams = params;
		GlideBuilder builder = new GlideBuilder()
				.setMemoryCache(new LruResourceCache(params.memCacheSize))
				.setDiskCache(new DiskLruCacheFactory(params.diskCacheDir.getAbsolutePath(), DISK_CACHE_SIZE));
		// once Glide is in use it keeps the caches it has
		if (!Glide.isInitialized()) {
			Glide.init(context, builder);
		}
	}

	public void loadImage(Object data, ImageView imageView) {
		if (data == null || imageView == null) {
			return;
		}
		Glide.with(context).load(data).placeholder(loadingImage).override(imageSize).fitCenter().into(imageView);
	}
}
