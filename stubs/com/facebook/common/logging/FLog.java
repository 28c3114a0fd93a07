/*
 * Stand-in for Fresco's FLog (Fresco is an Android-native AAR, not usable here): only the members the
 * app calls. Fresco does not log here, so the level is not kept.
 */
package com.facebook.common.logging;

import android.util.Log;

public class FLog {
	public static final int WARN = Log.WARN;

	public static void setMinimumLoggingLevel(int level) {
	}
}
