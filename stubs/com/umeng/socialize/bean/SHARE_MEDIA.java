/*
 * Stand-in for umeng social's SHARE_MEDIA (Weibo/WeChat sign-in; no registry serves the SDK):
 * the platforms the app signs in with.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, WEIXIN
}
