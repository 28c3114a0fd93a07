/*
 * Stand-in for Fresco's ImagePipelineConfig (Fresco is an Android-native AAR): the settings object
 * that ConfigConstants makes and Fresco.initialize takes; it holds the application context.
 */
package com.facebook.imagepipeline.core;

import android.content.Context;

public class ImagePipelineConfig {
	private final Context context;

	public ImagePipelineConfig(Context context) {
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}
}
