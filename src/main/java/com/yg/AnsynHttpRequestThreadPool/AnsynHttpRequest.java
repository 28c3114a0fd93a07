/*
 * Runs a GET on the shared pool and hands the UTF-8 body back on the main thread. requestByGet
 * wraps the caller's callback in an observer that posts to the main looper, then submits get to
 * ThreadPoolUtils. If the submission itself throws, the observer reports null right away. get
 * returns null for a status other than 200 or for any exception, and it builds its URL from
 * encode's output.
 */
package com.yg.AnsynHttpRequestThreadPool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class AnsynHttpRequest {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * GETs the url on the pool and answers callback.Callback_MyThread(body, flag) once, on the
	 * main thread; the body is null when the request failed.
	 */
	public static void requestByGet(Context context, final Interface_MyThread callback,
			final String url, final int flag, boolean useCache, boolean saveCache) {
		// Both outcomes answer through this observer, which always moves the callback onto the
		// main looper.
		final ObserverCallBack observer = new ObserverCallBack() {
			@Override
			public void back(final String result, final int threadTag) {
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						callback.Callback_MyThread(result, threadTag);
					}
				});
			}
		};
		try {
			ThreadPoolUtils.execute(new Runnable() {
				@Override
				public void run() {
					// get turns every failure into null, so each submitted request answers exactly
					// once.
					observer.back(get(url), flag);
				}
			});
		} catch (RuntimeException e) {
			// Even this immediate failure is posted, so the callback still runs on the main
			// thread, after requestByGet has returned.
			observer.back(null, flag);
		}
	}

	private static String get(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(encode(url)).openConnection();
			// Connecting gives up after 10 s and reading after 20 s; either timeout throws, and
			// the catch below turns it into null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// A status other than 200 gives null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			// The body is always decoded as UTF-8, whatever charset the response declares.
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/** Percent-encodes spaces and non-ASCII text that callers put into the URL as it is. */
	private static String encode(String url) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			// Java bytes are signed, so every UTF-8 byte of non-ASCII text is negative and is
			// escaped too. "é" (C3 A9) becomes %C3%A9 and a space becomes %20, and & 0xff restores
			// the unsigned value for the hex.
			if (b <= ' ' || b == 127) {
				sb.append(String.format("%%%02X", b & 0xff));
			} else {
				sb.append((char) b);
			}
		}
		return sb.toString();
	}
}
