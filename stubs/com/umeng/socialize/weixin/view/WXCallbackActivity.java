/*
 * Stand-in for umeng social's WXCallbackActivity (WeChat sign-in): the screen WeChat returns to.
 * The stand-in's authorisation completes without WeChat, so it only closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
