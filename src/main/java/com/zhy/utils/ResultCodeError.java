/*
 * Handles result code 10003 by wiping the saved account, opening the login screen and ending the
 * process; every other code is ignored.
 */
package com.zhy.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.yg.activity.Login_Activity;

public class ResultCodeError {

	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	
	public void CheckCode(Context c,int resultcode) {

		switch (resultcode) {

		case 10003:

			preferences = c.getSharedPreferences("user_account",
					Context.MODE_PRIVATE);

			editor = preferences.edit();
			editor.putString("username", "null");
			editor.putString("password", "null");
			editor.putString("user_token", "");
			editor.putInt("user_id", 0);
			// commit writes synchronously, so the cleared values are stored before the process is
			// killed below.
			editor.commit();

			Intent intent = new Intent();
			intent.setClass(c, Login_Activity.class);
			c.startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());

			break;

		default:
			break;
		}

	}
}
