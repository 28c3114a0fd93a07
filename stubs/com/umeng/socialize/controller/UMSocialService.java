/*
 * Stand-in for umeng social's UMSocialService (Weibo/WeChat sign-in; the SDK and the platforms'
 * apps can't be had). doOauthVerify completes the authorisation at once, as a user who accepts:
 * it hands the Bundle keys the platform gives (Weibo: uid, access_key; WeChat: uid, access_token,
 * openid). The account on the platform is this device's own: made on the first sign-in and kept
 * in the app's preferences, so signing in again gives the same token.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMSocialService {
	private static final SocializeConfig config = new SocializeConfig();
	private final Handler main = new Handler(Looper.getMainLooper());

	public SocializeConfig getConfig() {
		return config;
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final UMAuthListener listener) {
		listener.onStart(platform);
		final Bundle value = new Bundle();
		String uid = account(context, platform, "uid");
		String token = account(context, platform, "token");
		value.putString("uid", uid);
		if (platform == SHARE_MEDIA.SINA) {
			value.putString("access_key", token);
		} else {
			value.putString("access_token", token);
			value.putString("openid", account(context, platform, "openid"));
		}
		main.post(new Runnable() {
			public void run() {
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, final UMDataListener listener) {
		listener.onStart();
		final Map<String, Object> info = new HashMap<String, Object>();
		info.put("uid", account(context, platform, "uid"));
		main.post(new Runnable() {
			public void run() {
				listener.onComplete(200, info);
			}
		});
	}

	/** A value of this device's account on the platform, made once. */
	private static String account(Context context, SHARE_MEDIA platform, String key) {
		SharedPreferences prefs = context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE);
		String name = platform.name().toLowerCase() + "_" + key;
		String v = prefs.getString(name, null);
		if (v == null) {
			v = platform.name().toLowerCase() + "_" + UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(name, v).commit();
		}
		return v;
	}
}
