/*
 * Login screen with three routes: username and password, Sina Weibo, and WeChat through the Umeng
 * social SDK. For password login, checkinfo validates the input, then LoginThread fetches the
 * login URL and posts the raw response as message 0. The social logins post message 4 or 5; these
 * start a MyThread whose response returns through Callback_MyThread, also as message 0. Message 0
 * parses the JSON, fills the static UserInfo fields, saves the credentials and token to the
 * "user_account" preferences, and re-posts message 1, 2 or 3 for success, wrong account or wrong
 * password. Before each request mSaveDialog is shown, and the result handlers dismiss it.
 */
package com.yg.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.yg.ggcar.R;
import com.zhy.utils.BaseActivityExit;
import com.zhy.utils.Interface_MyThread;
import com.zhy.utils.MyThread;
import com.zhy.utils.StringToUtf8;
import com.zhy.utils.UrltoHttp;

import data.ServerAPI;
import data.UserInfo;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class Login_Activity extends BaseActivityExit implements OnClickListener,
		Interface_MyThread {
	private Button loginbtn;
	private Button registerbtn;
	private EditText username;
	private EditText password;
	private Button forgetpassbtn;
	private Button mReturn;
	private Button weibologinbtn;
	private Context mContext;
	private Button wxloginbtn;
	/**
	 * A new dialog is created for each attempt in onClick or in messages 4 and 5. Most result
	 * paths call dismiss on it directly, so it must already be shown before any result message
	 * arrives.
	 */
	private ProgressDialog mSaveDialog = null;
	private String usernameStr;
	private String passwordStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_layout);
		mContext = this;
		loginbtn = (Button) findViewById(R.id.loginbtn);
		registerbtn = (Button) findViewById(R.id.registerbtn);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		forgetpassbtn = (Button) findViewById(R.id.forgetpassbtn);
		weibologinbtn = (Button) findViewById(R.id.weibologinbtn);
		wxloginbtn = (Button) findViewById(R.id.wxloginbtn);
		mReturn = (Button) findViewById(R.id.returnbtn);
		preferences = getSharedPreferences("user_account", MODE_PRIVATE);
		editor = preferences.edit();
		// mController, declared further down, is used for OAuth, platform info and SSO callbacks,
		// all under the "com.umeng.login" descriptor.
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");

		String appId = "YOUR_WECHAT_APP_ID";
		String secretId = "YOUR_WECHAT_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(mContext, appId, secretId);
		wxHandler.setRefreshTokenAvailable(false);
		wxHandler.addToSocialSDK();

		loginbtn.setOnClickListener(this);
		registerbtn.setOnClickListener(this);
		forgetpassbtn.setOnClickListener(this);
		weibologinbtn.setOnClickListener(this);
		wxloginbtn.setOnClickListener(this);
		mReturn.setOnClickListener(this);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				try {
					if (mSaveDialog != null)
						mSaveDialog.dismiss();
					JSONObject json = new JSONObject((String) msg.obj);
					// This server reply uses the key "resultCode". For any code other than 0,
					// 10001 or 10002 nothing is posted; the dialog was already dismissed above, so
					// the screen simply stays as it is.
					int resultCode = json.getInt("resultCode");
					String errmsg = json.getString("errmsg");
					Message msg2 = new Message();
					if (resultCode == 0) {

						UserInfo.user_time = json.getString("user_time");
						UserInfo.user_permit = json.getInt("user_permit");
						UserInfo.user_token = json.getString("user_token");
						UserInfo.user_nickname = json
								.getString("user_nickname");
						UserInfo.user_status = json.getInt("user_status");
						UserInfo.user_id = json.getInt("user_id");

						UserInfo.user_logo = json.getString("user_logo");
						UserInfo.user_sign = json.getString("user_sign");
						UserInfo.user_sex = json.getInt("user_sex");
						UserInfo.user_phone = json.getString("user_phone");
						// usernameStr and passwordStr hold whatever the last checkinfo call read
						// from the fields.
						editor.putString("username", usernameStr);
						editor.putString("password", passwordStr);
						editor.putString("user_token", UserInfo.user_token);
						editor.putInt("user_id", UserInfo.user_id);
						editor.commit();
						// Each outcome is sent as a separate message (1, 2 or 3) that the same
						// handler processes below.
						msg2.what = 1;
						mHandler.sendMessage(msg2);

					} else if (resultCode == 10001) {
						Log.i("errmsg", "账号错误");
						msg2.what = 2;
						mHandler.sendMessage(msg2);
					} else if (resultCode == 10002) {
						Log.i("errmsg", "密码错误");
						msg2.what = 3;
						mHandler.sendMessage(msg2);
					}
				} catch (Exception e) {
					// This catches a null or non-JSON response as well as a missing key, and shows
					// the network-failure toast.
					mSaveDialog.dismiss();
					Toast.makeText(Login_Activity.this, "登录失败,请检查网络！",
							Toast.LENGTH_LONG).show();
				}

				break;

			case 1:
				// Opens MainActivity and finishes this activity, so Back does not return to the
				// login screen.
				Intent intent = new Intent();
				intent.setClass(Login_Activity.this, MainActivity.class);
				startActivity(intent);
				mSaveDialog.dismiss();
				Toast.makeText(Login_Activity.this, "登录成功！",
						Toast.LENGTH_LONG).show();
				finish();
				break;
			case 2:
				mSaveDialog.dismiss();
				// A wrong account clears both fields; a wrong password (case 3) clears only the
				// password.
				username.setText("");
				password.setText("");
				Toast.makeText(Login_Activity.this, "账号出错，请重新输入！",
						Toast.LENGTH_LONG).show();
				mSaveDialog.dismiss();
				break;
			case 3:
				password.setText("");
				Toast.makeText(Login_Activity.this, "密码出错，请重新输入！",
						Toast.LENGTH_LONG).show();
				mSaveDialog.dismiss();
				break;
			case 4:
				// Sina route: the Weibo key from the authorization goes into the query. Flag 0
				// sends the response back through Callback_MyThread into message 0.
				mSaveDialog = ProgressDialog.show(Login_Activity.this, null, "登录中，请稍等...",
						true);
				mSaveDialog.setCancelable(true);
				new MyThread(Login_Activity.this, ServerAPI.sinalogin
						+ "?access_token=" + msg.obj, 0).start();

				break;
			case 5:
				mSaveDialog = ProgressDialog.show(Login_Activity.this, null, "登录中，请稍等...",
						true);
				mSaveDialog.setCancelable(true);
				// WeChat route: msg.obj must be a Bundle holding "access_token" and "openid".
				Bundle bundle = (Bundle) msg.obj;

				new MyThread(Login_Activity.this, ServerAPI.loginbywechat
						+ "?access_token="
						+ bundle.getString("access_token")
						+ "&openid=" + bundle.getString("openid"), 0).start();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Runs the blocking HTTP request off the UI thread, with both credentials passed through
	 * StringToUtf8 before they go into the query. Whatever the request returns, including an error
	 * result, is posted as message 0.
	 */
	public class LoginThread extends Thread {
		@Override
		public void run() {
			super.run();
			Looper.prepare();

			String result = UrltoHttp.GetHttp(ServerAPI.login + "?username="
					+ StringToUtf8.StringToUtf8Fun(usernameStr) + "&password=" + StringToUtf8.StringToUtf8Fun(passwordStr));
			Message msg = new Message();
			msg.what = 0;
			msg.obj = result;
			mHandler.sendMessage(msg);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * Reads both fields and checks them in order: either empty, then username shorter than 8, then
	 * password shorter than 6; the first failure wins. For example, the 7-character username
	 * "abc1234" clears both fields. Only minimum lengths are checked. On failure it shows a toast
	 * and dismisses the dialog that onClick just opened.
	 */
	private boolean checkinfo() {
		boolean flag = false;
		usernameStr = username.getText().toString();
		passwordStr = password.getText().toString();
		String error_message = "";
		if (usernameStr.equals("") || passwordStr.equals("")) {
			error_message = "账号密码不能为空！";
		} else if (usernameStr.length() < 8) {
			error_message = "用户账号长度为8-16位，请重新填写！";
			username.setText("");
			password.setText("");
		} else if (passwordStr.length() < 6) {
			error_message = "密码长度为6-16位，请重新填写！";
			password.setText("");
		}
		if (error_message.equals("")) {
			flag = true;
		} else {
			Toast.makeText(this, error_message, Toast.LENGTH_SHORT).show();
			mSaveDialog.dismiss();
		}
		return flag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent;
		// Back opens MainActivity and finishes this activity instead of returning to the previous
		// screen. The event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	UMSocialService mController = null;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		/**
		 * 根据requestCode获取对应的SsoHandler
		 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		// Forwards the SSO activity result so that the SDK can complete authorization and call the
		// listeners registered in loginSina or loginWeiXin. requestCode selects the platform
		// handler.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	SharedPreferences preferences;
	private Editor editor;

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.loginbtn:
			// The dialog is shown before validation; checkinfo dismisses it when the input is
			// rejected.
			mSaveDialog = ProgressDialog.show(Login_Activity.this, null,
					"登录中，请稍等...", true);
			mSaveDialog.setCancelable(true);
			if (checkinfo()) {
				new LoginThread().start();
			}
			break;
		case R.id.registerbtn:
			intent = new Intent();
			intent.setClass(Login_Activity.this, Register_Activity.class);
			// Registration and password recovery both open Register_Activity and are told apart by
			// the "type" extra.
			intent.putExtra("type", ServerAPI.REGISTER);
			startActivity(intent);
			break;
		case R.id.forgetpassbtn:
			intent = new Intent();
			intent.setClass(Login_Activity.this, Register_Activity.class);
			intent.putExtra("type", ServerAPI.FINDPASSWORD);
			startActivity(intent);
			break;
		case R.id.weibologinbtn:
			loginSina(SHARE_MEDIA.SINA);
			break;
		case R.id.wxloginbtn:
			loginWeiXin(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.returnbtn:
			finish();
			break;
		}
	}

	/**
	 * 获取授权
	 * 
	 * @param platform
	 */
	private void loginSina(final SHARE_MEDIA platform) {
		mController.doOauthVerify(mContext, platform,
				new UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {

					}

					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA share_media) {
						// Authorization counts as successful only when a non-empty "uid" comes
						// back. The "access_key" value is then sent as message 4, and the platform
						// profile is fetched for logging.
						if (value != null
								&& !TextUtils.isEmpty(value.getString("uid"))) {
							Toast.makeText(mContext, "授权成功,登陆中...",
									Toast.LENGTH_SHORT).show();

							Message msg = mHandler.obtainMessage();
							msg.what = 4;
							msg.obj = value.getString("access_key");
							msg.sendToTarget();

							String uid = value.getString("uid");
							if (!TextUtils.isEmpty(uid)) {
								// uid不为空，获取用户信息
								getUserInfo(platform);
							}
						} else {
							Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
					}
				});
	}

	/**
	 * 获取授权
	 * 
	 * @param platform
	 */
	private void loginWeiXin(final SHARE_MEDIA platform) {
		mController.doOauthVerify(mContext, platform,
				new UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {
					}

					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA share_media) {
						if (value != null
								&& !TextUtils.isEmpty(value.getString("uid"))) {
							Toast.makeText(mContext, "授权成功,登陆中...",
									Toast.LENGTH_SHORT).show();

							Bundle mBundle = new Bundle();
							mBundle.putString("access_token",
									value.getString("access_token"));
							mBundle.putString("openid", value.getString("openid"));
							// The message carries the whole authorization Bundle, and message 5
							// reads "access_token" and "openid" from it.
							Message msg = mHandler.obtainMessage();
							msg.what = 5;
							msg.obj = value;
							msg.sendToTarget();

							getUserInfo(platform);
						} else {
							Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
					}
				});
	}

	/**
	 * 获取授权平台的用户信息
	 * 
	 * @param platform
	 */
	private void getUserInfo(SHARE_MEDIA platform) {
		mController.getPlatformInfo(this, platform, new UMDataListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				System.out.println("onComplete");
				// Requires status 200 and a non-null map. The profile is only logged under
				// "TestData", one key=value pair per line; nothing is stored.
				if (status == 200 && info != null) {
					StringBuilder sb = new StringBuilder();
					Set<String> keys = info.keySet();
					for (String key : keys) {
						sb.append(key + "=" + info.get(key).toString() + "\r\n");
					}
					Log.d("TestData", sb.toString());
				} else {
					Log.d("TestData", "发生错误：" + status);
				}
			}
		});

	}

	private final String mPageName = "Register_Activity";

	@Override
	public void onResume() {
		super.onResume();
		// Starts page analytics under mPageName, and onPause ends the same page name, so the two
		// calls must use the same value.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	@Override
	public void Callback_MyThread(String responseStr, int flag) {
		// Only flag 0, used by the social login requests, is handled. It is forwarded as message 0
		// so that social and password logins share the same response parsing.
		switch (flag) {
		case 0:
			Message msg = new Message();
			msg.what = 0;
			msg.obj = responseStr;
			mHandler.sendMessage(msg);
			break;

		default:
			break;
		}

	}

}
