/*
 * Stand-in for afinal's FinalBitmap (no registry serves it): only the members the app calls. It hands
 * the pictures on to Universal Image Loader, which the application sets up.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FinalBitmap {
	private int loadingImage;
	private int failImage;

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public FinalBitmap configLoadingImage(Bitmap bitmap) {
		loadingImage = 0;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		failImage = resId;
		return this;
	}

	public void display(View view, String url) {
		if (view instanceof ImageView && ImageLoader.getInstance().isInited()) {
			// a local file (a picked picture) is given by its absolute path
			ImageLoader.getInstance().displayImage(url.startsWith("/") ? "file://" + url : url, (ImageView) view, new DisplayImageOptions.Builder()
					.showImageOnLoading(loadingImage).showImageOnFail(failImage)
					.cacheInMemory(true).cacheOnDisk(true).build());
		}
	}
}
