/*
 * Stand-in for umeng social's SocializeConfig (Weibo/WeChat sign-in): keeps the SSO handlers
 * added to the SDK, looked up by their activity request code.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

public class SocializeConfig {
	private final Map<Integer, UMSsoHandler> handlers = new HashMap<Integer, UMSsoHandler>();

	public void addHandler(UMSsoHandler handler) {
		handlers.put(handler.getRequestCode(), handler);
	}

	/** The handler for this request code, or null when the result is not a sign-in's. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return handlers.get(requestCode);
	}
}
