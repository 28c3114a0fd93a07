/*
 * Stand-in for the ConfigConstants class of Fresco's sample app (not part of any library): init needs
 * nothing kept, getImagePipelineConfig makes the settings for Fresco.initialize.
 */
package com.facebook.fresco.sample.instrumentation;

import android.content.Context;
import android.content.res.Resources;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class ConfigConstants {
	public static void init(Resources res) {
	}

	public static ImagePipelineConfig getImagePipelineConfig(Context context) {
		return new ImagePipelineConfig();
	}
}
