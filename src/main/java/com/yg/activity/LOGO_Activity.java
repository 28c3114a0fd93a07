/*
 * Shows the splash layout, reads any saved credentials from the "user_account" preferences, and
 * schedules a jump to MainActivity two seconds later. At the same time it asks the server for the
 * current Android version through MyThread with flag 1. The response comes back in
 * Callback_MyThread, which parses the JSON and, when resultcode is 0, posts the version string to
 * mHandler as message 1. mHandler compares that string with the installed versionName and shows an
 * update dialog if they differ. Navigation and the version check run independently, so the jump
 * happens whether or not the check succeeds.
 */
package com.yg.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.yg.ggcar.R;
import com.zhy.utils.BaseActivityExit;
import com.zhy.utils.Interface_MyThread;
import com.zhy.utils.MyThread;

import data.ServerAPI;

import org.json.JSONObject;

public class LOGO_Activity extends BaseActivityExit implements
		Interface_MyThread {

	Handler handler = new Handler();
	/**
	 * onCreate posts this with a 2000 ms delay; it starts MainActivity but does not finish the
	 * splash activity.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Intent intent = new Intent();
			intent.setClass(LOGO_Activity.this, MainActivity.class);
			startActivity(intent);

		}
	};
	private String usernameStr;
	private String passwordStr;

	SharedPreferences preferences;
	private Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo_layout);
		preferences = getSharedPreferences("user_account", MODE_PRIVATE);
		editor = preferences.edit();

		// When nothing has been saved yet, both fields hold the literal string "null", not a Java
		// null.
		usernameStr = preferences.getString("username", "null");
		passwordStr = preferences.getString("password", "null");

		handler.postDelayed(runnable, 2000);
		new MyThread(this, ServerAPI.system_getAndroidVersionJson, 1).start();

	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public String getVersion() {
		// Returns versionName with "" prepended, so a null name becomes the text "null". A lookup
		// failure returns an empty string.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return "" + version;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				Log.i("version", (String) msg.obj);
				Log.i("location_version", getVersion());
				// Plain string inequality, so any difference shows the dialog, including a newer
				// local build; for example, server "1.2" against local "1.3" still prompts. The OK
				// button has no listener and only closes the dialog.
				if (!msg.obj.equals(getVersion())) {

					new AlertDialog.Builder(
							LOGO_Activity.this).setTitle("版本更新")
							.setMessage("已有新版本，请到应用市场更新")
							.setPositiveButton("确定", null).show();

				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void Callback_MyThread(String responseStr, int flag) {
		try {
			// A parse failure or a missing key is swallowed here, so no dialog appears and only
			// the delayed navigation runs.
			JSONObject json = new JSONObject(responseStr);
			int code = json.getInt("resultcode");
			String errmsg = json.getString("errmsg");
			if (code == 0) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = json.getString("version");
				msg.sendToTarget();

			} else {
				Log.i("errmsg", errmsg);
			}
		} catch (Exception e) {
		}
	}

}
