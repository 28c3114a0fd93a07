/*
 * Stand-in for Fresco's FLog (Fresco is an Android-native AAR, not usable here): only the members the
 * app calls. It keeps the minimum logging level.
 */
package com.facebook.common.logging;

import android.util.Log;

public class FLog {
	public static final int WARN = Log.WARN;

	private static int minimumLoggingLevel = Log.WARN;

	public static void setMinimumLoggingLevel(int level) {
		minimumLoggingLevel = level;
	}

	public static int getMinimumLoggingLevel() {
		return minimumLoggingLevel;
	}
}
