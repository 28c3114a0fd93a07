/*
 * Builds Universal Image Loader settings from one lazily created, process-wide instance:
 * getImageLoaderConfiguration puts an unlimited disk cache in the named cache directory and makes
 * getDisplayOptions(true), caching in memory and on disk, the default for every display.
 */
package com.zhy.utils;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * Universal Image Loader settings of the app.
 */
public class ImageLoaderHelper {
	private static ImageLoaderHelper instance;
	private final Context context;

	private ImageLoaderHelper(Context context) {
		// Keeps the application context where one exists, so the instance does not hold on to the
		// Activity that first asked for it.
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
	}

	public static synchronized ImageLoaderHelper getInstance(Context context) {
		// Only the first caller's context is kept; contexts passed later are ignored.
		if (instance == null) {
			instance = new ImageLoaderHelper(context);
		}
		return instance;
	}

	/**
	 * @param cacheDir 图片缓存目录，相对于存储卡
	 */
	public ImageLoaderConfiguration getImageLoaderConfiguration(String cacheDir) {
		return new ImageLoaderConfiguration.Builder(context)
				.diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(context, cacheDir)))
				.defaultDisplayImageOptions(getDisplayOptions(true)).build();
	}

	/**
	 * @param cacheOnDisk 是否缓存到存储卡
	 */
	public DisplayImageOptions getDisplayOptions(boolean cacheOnDisk) {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(cacheOnDisk).build();
	}
}
