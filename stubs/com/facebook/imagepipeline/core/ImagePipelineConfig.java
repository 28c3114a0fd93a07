/*
 * Stand-in for Fresco's ImagePipelineConfig (Fresco is an Android-native AAR): the settings object
 * that ConfigConstants makes and Fresco.initialize takes; the stand-in needs no settings in it.
 */
package com.facebook.imagepipeline.core;

public class ImagePipelineConfig {
}
