/*
 * Stand-in for Fresco's entry class (Fresco is an Android-native AAR): only initialize, which needs
 * to do nothing. The app draws its car images itself, so nothing else is needed.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class Fresco {
	public static void initialize(Context context, ImagePipelineConfig imagePipelineConfig) {
	}
}
