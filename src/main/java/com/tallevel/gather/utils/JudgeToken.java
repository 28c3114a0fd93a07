/*
 * Checks for a stored login token and copies it into the shared EGaiCarURL.MYTOKEN. It then either
 * starts an asynchronous server check of the token or sends the user to the login screen.
 */
package com.tallevel.gather.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.tallevel.gather.url.EGaiCarURL;
import com.yg.activity.Login_Activity;

public class JudgeToken {

	static SharedPreferences preferences;

	/*
	 * 判断是否有Token 返回 true or false 
	 */
	public static boolean hasToken(Context context) {
		boolean tokenPresent=false;
		preferences = context.getSharedPreferences("user_account",
				Context.MODE_PRIVATE);
		EGaiCarURL.MYTOKEN = preferences.getString("user_token", "");
		// A token of two characters or fewer counts as absent. A true result only means a token
		// exists locally; TestToken's reply arrives later and may still clear it and open login.
		if (EGaiCarURL.MYTOKEN.length() > 2) {
			// 向服务器验证Token是否有效
			new TestToken().test(context);
			tokenPresent=true;
		} else {
			Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(context, Login_Activity.class);
			// NEW_TASK is needed because the context passed in may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		return tokenPresent ;
	}
	
}
