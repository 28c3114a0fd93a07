/*
 * Stand-in for umeng social's UMSsoHandler (Weibo/WeChat sign-in): receives the platform app's
 * activity result. The stand-in's authorisation completes without the platform's app, so the
 * result needs no further work.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
	private final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
