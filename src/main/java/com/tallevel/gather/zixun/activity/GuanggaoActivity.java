/*
 * Loads the ad_link extra into an embedded WebView with JavaScript turned on, and the return
 * button finishes the activity.
 */
package com.tallevel.gather.zixun.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.yg.ggcar.R;

/**
 * 广告页: 在WebView中打开广告链接(ad_link)
 */
public class GuanggaoActivity extends Activity {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanggao);
		mWebView = (WebView) findViewById(R.id.guanggao_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Without a WebViewClient, tapped links would open an external browser; with it,
		// navigation stays inside this view.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("ad_link"));
		((Button) findViewById(R.id.returnbtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
