/*
 * Stand-in for Fresco's entry class (Fresco is an Android-native AAR): only initialize, which keeps
 * the pipeline settings. The app draws its car images itself, so nothing else is needed.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class Fresco {
	private static ImagePipelineConfig config;

	public static void initialize(Context context, ImagePipelineConfig imagePipelineConfig) {
		config = imagePipelineConfig != null ? imagePipelineConfig : new ImagePipelineConfig(context);
	}

	public static boolean hasBeenInitialized() {
		return config != null;
	}
}
