/*
 * Verifies the current token by requesting the user record with it, and when the server answers
 * resultCode 10003, wipes the saved login data and opens the login screen. test stores the context
 * and starts an asynchronous GET. The response handler parses resultCode and posts it as a message
 * to mHandler, which does the clearing on the thread that created the handler. resultCode and the
 * preferences editor are static, so every instance shares them.
 */
package com.tallevel.gather.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.tallevel.gather.url.EGaiCarURL;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yg.activity.Login_Activity;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 测试Token是否过期等，判断有效性。
 * 
 * 
 */
public class TestToken {
	private Context context;
	private static int resultCode;
	private static SharedPreferences.Editor editor;
	SharedPreferences preferences;

	public void test(Context context) {
		// The context must be set before the request, because the handler later uses it to read
		// preferences, show a toast and start the activity.
		this.context = context;
		testVisit();
	}

	private void testVisit() {
		// The token is read from EGaiCarURL.MYTOKEN when the request is built, so it has to be
		// loaded first, as JudgeToken does; user_id is fixed at 1.
		String url = "http://www.carclub.example:8080/carclub/user/getuser.do?token="
				+ EGaiCarURL.MYTOKEN + "&user_id=1";
		AsyncHttpClient client = new AsyncHttpClient();

		AsyncHttpResponseHandler rh = new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				Log.i("test", "获取数据出错");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json;
				try {
					json = new String(responseBody, "UTF-8");

					try {
						JSONObject jsonObject = new JSONObject(json);
						System.out.println(json);
						resultCode = jsonObject.getInt("resultCode");
						// Only arg1 carries data; what equal to 0 selects the token branch in
						// mHandler.
						Message msg = new Message();
						msg.what = 0;
						msg.arg1 = resultCode;
						mHandler.sendMessage(msg);
					} catch (JSONException e) {

						e.printStackTrace();
					}

				} catch (UnsupportedEncodingException e) {
					Log.i("test", "获取数据出错");
					e.printStackTrace();
				}
			}
		};
		client.get(url, rh);

	}

	/**
	 * The handler is created as a field initializer, so it binds to the Looper of the thread that
	 * constructs TestToken, and constructing on a thread without a Looper throws.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Token过期
				if (msg.arg1 == 10003) {
					preferences = context.getSharedPreferences("user_account",
							Context.MODE_PRIVATE);
					editor = preferences.edit();
					EGaiCarURL.MYTOKEN = "";
					// username and password are overwritten with the string "null" rather than
					// removed, and user_id is reset to 0; commit writes synchronously before login
					// opens.
					editor.putString("username", "null");
					editor.putString("password", "null");
					editor.putString("user_token", "");
					editor.putInt("user_id", 0);
					editor.commit();
					Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(context, Login_Activity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};

}
