/*
 * Subclass of Application that sets up the shared image loader at startup and serves, through a
 * static instance, screen metrics and dp/px conversions to the rest of the app. getApp() returns
 * the stored instance; if there is none yet, it builds one and calls onCreate itself. The three
 * screen getters read display metrics from resources on first use and cache them, and
 * setDisplayMetrics can replace that cache. The static camera-photo sizes are derived from the
 * screen width and density through getApp().
 */
package com;

import android.app.Application;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.utils.ImageLoaderHelper;

import data.ServerAPI;

public class TalleVelApplication extends Application {
	protected static TalleVelApplication mInstance;
	private DisplayMetrics displayMetrics = null;
	public TalleVelApplication() {
		mInstance = this;
	}

	public static TalleVelApplication getApp() {
		if (mInstance == null) {
			// With no instance stored yet, a new instance is made here and onCreate is run by
			// hand, which also initialises the image loader.
			mInstance = new TalleVelApplication();
			mInstance.onCreate();
		}
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initImageLoader();
		mInstance = this;
	}
	 private void initImageLoader() {
         ImageLoader.getInstance().init(ImageLoaderHelper.getInstance(this).getImageLoaderConfiguration(ServerAPI.Location_path_Image));
    }

	/**
	 * @return 返回像素密度
	 */
	public float getScreenDensity() {
		if (displayMetrics == null)
			setDisplayMetrics(getResources().getDisplayMetrics());

		return displayMetrics.density;
	}
	/**
	 * @return 返回屏幕高度
	 */
	public int getScreenHeight() {
		if (displayMetrics == null)
			setDisplayMetrics(getResources().getDisplayMetrics());

		return displayMetrics.heightPixels;
	}
	/**
	 * @return 返回屏幕宽度
	 */
	public int getScreenWidth() {
		if (displayMetrics == null)
			setDisplayMetrics(getResources().getDisplayMetrics());

		return displayMetrics.widthPixels;
	}
	
	public void setDisplayMetrics(DisplayMetrics metrics) {
		displayMetrics = metrics;
	}
	
	public int dp2px(float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive values, e.g. 3dp
		// at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
		return (int) (0.5f + dp * getScreenDensity());
	}
	
	public int px2dp(float pxValue){
		return (int) (pxValue / getScreenDensity() + 0.5f);

	}
	
	/**有四张图片时，我车拍照高度
	 * @return 摄像头拍照区域边长
	 */
	public static int getCameraPhotoAreaHeight(){
		// With the 264px width from getCameraPhotoWidth, dp2px(4) at density 3 is (int)12.5 = 12,
		// giving 276.
		return getCameraPhotoWidth() + getApp().dp2px(4);
	}
	/**
	 * @return 我车拍照区域宽度
	 */
	public static int getCameraPhotoWidth(){
		// One quarter of the screen width less 2dp, e.g. 1080px at density 3 gives 270 - 6 = 264.
		return getApp().getScreenWidth() / 4 - getApp().dp2px(2);
	}
	
	public String getFilesDirPath(){
	   return getFilesDir().getAbsolutePath();
	}

	public String getCacheDirPath(){
		return getCacheDir().getAbsolutePath();
	}

}
