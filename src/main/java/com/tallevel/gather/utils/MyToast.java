package com.tallevel.gather.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class MyToast {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * Shows the text on the main thread, whichever thread calls.
	 */
	public static void showToast(final Context context, final String text) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
