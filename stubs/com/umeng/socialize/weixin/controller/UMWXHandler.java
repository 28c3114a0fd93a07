/*
 * Stand-in for umeng social's UMWXHandler (WeChat sign-in): the WeChat platform added to the SDK.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	public UMWXHandler(Context context, String appId, String appSecret) {
		super(10086);
	}

	/** The stand-in's tokens do not expire, so there is nothing to refresh. */
	public void setRefreshTokenAvailable(boolean available) {
	}

	public void addToSocialSDK() {
		UMServiceFactory.getUMSocialService("com.umeng.login").getConfig().addHandler(this);
	}
}
