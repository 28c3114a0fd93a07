package com.yg.gridviewasy;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.yg.AnsynHttpRequestThreadPool.ThreadPoolUtils;
import com.zhy.utils.Pic_Storage;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads pictures off the main thread and keeps them in a soft cache.
 */
public class AsyncImageLoader {
	private final ConcurrentHashMap<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl, String tag);
	}

	/**
	 * Gives the cached picture at once, or null and hands it to the callback on the main thread
	 * once it has loaded.
	 */
	public Drawable loadDrawable(final String imageUrl, final String tag, final ImageCallback callback) {
		SoftReference<Drawable> cached = imageCache.get(imageUrl);
		if (cached != null && cached.get() != null) {
			return cached.get();
		}
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final Drawable drawable = new BitmapDrawable(BitmapFactory.decodeStream(Pic_Storage.getImageStream(imageUrl)));
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.imageLoaded(drawable, imageUrl, tag);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return null;
	}
}
