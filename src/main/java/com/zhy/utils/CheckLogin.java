/*
 * Decides whether a user is logged in from a token saved in private preferences, and opens the
 * login screen when it is missing.
 */
package com.zhy.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.yg.activity.Login_Activity;

public class CheckLogin {
	/**
	 * Reassigned on each isLogin call, so it holds the preferences of the last context passed.
	 */
	static SharedPreferences preferences;
	/**
	 * 判断用户是否已经登录，未登录时跳转到登录页
	 */
	public static boolean isLogin(Context context)
	{
		preferences = context.getSharedPreferences("user_account", Context.MODE_PRIVATE);
		boolean isLogin=false;
		String user_token = preferences.getString("user_token", "");
		// A missing key also returns the empty default, so both cases start Login_Activity and
		// return false.
		if(user_token.equals(""))
		{
			Intent intent = new Intent();
			intent.setClass(context, Login_Activity.class);
			context.startActivity(intent);
		}
		else
		{
			isLogin= true;
		}
		return isLogin;
	}
}
