/*
 * Loads bitmaps by URL. A cached bitmap is returned at once; otherwise the bitmap is fetched on a
 * new thread and delivered through BitmapCallback on the thread that called loadDrawable. The
 * cache holds soft references keyed by URL, so the garbage collector may reclaim a bitmap and a
 * later call then downloads it again.
 */
package com.zhy.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public class GetSoftReferenceBitmap
{
	private final static String Location_Path = Environment.getExternalStorageDirectory() + "/ggcar/"; 
	private  static String TAG="diaoliang";
	/**
	 * 回调接口，图片下载完成后回调
	 */
	public interface BitmapCallback
	{
		public void imageLoaded(Bitmap bitmap, String imageUrl,int tag);
	}

	private ConcurrentHashMap<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	public Bitmap loadDrawable(final String imageUrl, final int tag,
			final BitmapCallback bitmapCallback)
	{
		if (imageCache.containsKey(imageUrl))
		{
			// 从缓存中获取
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			Bitmap bitmap = softReference.get();
			if (bitmap != null)
			{
				Log.i(TAG, "资源相同");
				return bitmap;
			}
			else
			{
				Log.i(TAG, "资源已经被回收");
				
				
			}
		}
		// 缓存中没有，去网络下载图片
		final Handler handler = new Handler()
		{
			public void handleMessage(android.os.Message message)
			{
				Bitmap bitmap = (Bitmap) message.obj;
				bitmapCallback.imageLoaded(bitmap, imageUrl,tag);
			}
		};
		new Thread()
		{
			public void run()
			{
				Bitmap bitmap = loadImageFromUrl(imageUrl);
				// A failed download caches a soft reference to null, so the next call finds the
				// key, gets null and downloads again.
				imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
				Message message = handler.obtainMessage(0, bitmap);
				message.sendToTarget();
			}
		}.start();

		// Null means the bitmap will arrive later through the callback.
		return null;
	}

	/**
	 * 根据url加载图片
	 */
	public static Bitmap loadImageFromUrl(String url)
	{
		String FileName = url.substring(url.lastIndexOf("/") + 1, url.length());
		Log.i("GetSoftReferenceBitmap", "判断图片是否在sd卡中");
		try
		{
			Log.i("GetSoftReferenceBitmap", "从网络读取图片");
			InputStream is = Pic_Storage.getImageStream(url);
			return BitmapFactory.decodeStream(is);
		}
		catch (Exception e)
		{
			return null;
		}
	}

}
