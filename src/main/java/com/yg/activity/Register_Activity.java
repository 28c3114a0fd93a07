/*
 * Runs one form in three modes chosen by the intent's "type" extra: register, find password, or
 * bind phone. onCreate hides fields and sets the success text for the mode. A valid submit shows a
 * progress dialog and starts MyThread, which sends a GET request and reports back to the UI thread
 * through mHandler message codes. The code button asks the server for a verification code through
 * com.zhy.utils.MyThread, which answers in Callback_MyThread, and starts a one-second countdown
 * shown on countDowntv. checkinfo must fill the *Str fields before MyThread starts, because the
 * thread reads those fields and not the views.
 */
package com.yg.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tallevel.gather.utils.MyToast;
import com.umeng.analytics.MobclickAgent;
import com.yg.ggcar.R;
import com.zhy.utils.BaseActivityExit;
import com.zhy.utils.Interface_MyThread;
import com.zhy.utils.UrltoHttp;

import data.ServerAPI;
import data.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Register_Activity extends BaseActivityExit implements
		OnClickListener, Interface_MyThread {
	/**
	 * Created in onClick just before MyThread starts; handler cases 1, 2 and 5 dismiss it.
	 */
	private ProgressDialog mSaveDialog = null;
	private Button registerbtn, fanhuibtn, getCodeBtn, countDowntv;
	private EditText username, codeet, password1, password2, nickname;
	private TextView mTitlePassword;
	/**
	 * Mode from the intent; onCreate, checkinfo and MyThread all branch on it.
	 */
	private int type;
	/**
	 * Copies of the input fields taken by checkinfo; MyThread builds its URL from these.
	 */
	private String usernameStr, codeStr, password1Str, password2Str, nicknameStr;
	private Context mContext;
	/**
	 * 设置倒计时
	 */
	private int times = 60;
	/**
	 * stopTimer sets this to null because a cancelled Timer cannot schedule again, so startTimer
	 * builds a new one.
	 */
	private Timer timer = new Timer();
	private TimerTask task = null;
	private final String mPageName = "Register_Activity";
	/**
	 * Toast text for handler case 1; it stays empty if type matches none of the three modes.
	 */
	private String resultStr = "";
	private final int CALL_REQUEST = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_layout);
		mContext = this;
		registerbtn = (Button) findViewById(R.id.registerbtn);
		fanhuibtn = (Button) findViewById(R.id.returnbtn);
		username = (EditText) findViewById(R.id.username);
		codeet = (EditText) findViewById(R.id.codeet);
		password1 = (EditText) findViewById(R.id.password1);
		password2 = (EditText) findViewById(R.id.password2);
		getCodeBtn = (Button) findViewById(R.id.getCodeBtn);
		countDowntv = (Button) findViewById(R.id.countDowntv);
		nickname = (EditText) findViewById(R.id.nickname);
		mTitlePassword = (TextView) findViewById(R.id.tv_title_setpassword);

		countDowntv.setVisibility(View.GONE);

		registerbtn.setOnClickListener(this);
		fanhuibtn.setOnClickListener(this);
		getCodeBtn.setOnClickListener(this);
		// A missing extra falls back to the register mode.
		type = getIntent().getIntExtra("type", ServerAPI.REGISTER);
		if (type == ServerAPI.REGISTER) {
			registerbtn.setBackgroundResource(R.drawable.register_selector);
			password1.setHint("密码");
			mTitlePassword.setText("注册");
			resultStr = "注册成功";
		} else if (type == ServerAPI.FINDPASSWORD) {
			registerbtn.setBackgroundResource(R.drawable.zhaohuimimabtn);
			mTitlePassword.setText("找回密码");
			nickname.setVisibility(View.GONE);
			password1.setHint("新密码");
			resultStr = "修改成功";
		} else if (type == ServerAPI.BINDPHONE) {
			nickname.setVisibility(View.GONE);
			password1.setVisibility(View.GONE);
			password2.setVisibility(View.GONE);
			registerbtn.setBackgroundResource(R.drawable.submit_selector);
			resultStr = "绑定成功";
		}
	}

	/**
	 * Copies every field, then validates; the first failing rule wins and only its toast is shown.
	 * In bind mode a filled phone and code pass with no further checks. Otherwise the order is:
	 * any empty field, username under 8 characters, passwords that differ, password under 8
	 * characters, then an empty nickname in register mode. Example: username of 11 digits with
	 * passwords "abc12345" and "abc1234" fails on the mismatch, and both password fields are
	 * cleared.
	 */
	private boolean checkinfo() {
		boolean check = true;
		String errmsgStr = "";
		usernameStr = username.getText().toString();
		codeStr = codeet.getText().toString();
		password1Str = password1.getText().toString();
		password2Str = password2.getText().toString();
		nicknameStr = nickname.getText().toString();
		if (type == ServerAPI.BINDPHONE && !usernameStr.equals("") && !codeStr.equals("")) {
			check = true;
		} else {
			if (usernameStr.equals("") || codeStr.equals("")
					|| password1Str.equals("") || password2Str.equals("")) {
				errmsgStr = "请填写每一项！";
				check = false;
			} else if (usernameStr.length() < 8) {
				errmsgStr = "用户账号长度为8-16位，请重新填写！";
				username.setText("");
				check = false;
			} else if (!password1Str.equals(password2Str)) {
				errmsgStr = "密码不一致，请重新填写！";
				password1.setText("");
				password2.setText("");
				check = false;
			} else if (password1Str.length() < 8 || password2Str.length() < 8) {
				errmsgStr = "密码长度为8-16位，请重新填写！";
				password1.setText("");
				password2.setText("");
				check = false;
			} else if (type == ServerAPI.REGISTER && nicknameStr.equals("")) {
				errmsgStr = "请填写每一项！";
				check = false;
			}
			// errmsgStr stays empty when every rule passes, so no toast appears.
			if (!errmsgStr.equals("")) {
				MyToast.showToast(getApplicationContext(), errmsgStr);
			}
		}
		return check;
	}

	/**
	 * Built on the UI thread, so messages from worker threads run here. Codes: 1 success, 2 server
	 * error text in obj, 3 code sent, 4 code request refused, 5 resultCode 10005.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mSaveDialog.dismiss();
				MyToast.showToast(getApplicationContext(), resultStr);
				finish();
				break;
			case 2:
				mSaveDialog.dismiss();
				MyToast.showToast(getApplicationContext(), (String) msg.obj);
				break;
			case 3:
				MyToast.showToast(getApplicationContext(), "验证码已发送");
				break;
			case 4:
				MyToast.showToast(getApplicationContext(), "手机号码格式错误!");
				break;
			case 5:
				mSaveDialog.dismiss();
				MyToast.showToast(getApplicationContext(), "手机号已被使用");
				break;
			}

		};
	};

	public class MyThread extends Thread {
		public void run() {
			super.run();
			Looper.prepare();
			try {
				String url = "";
				// Each value goes through encodeParam, so a password like "a&b" is sent as "a%26b"
				// and cannot split the query.
				if (type == ServerAPI.REGISTER) {
					url = ServerAPI.register + "?username="
							+ encodeParam(usernameStr) + "&password="
							+ encodeParam(password1Str) + "&nickname="
							+ encodeParam(nicknameStr) + "&code="
							+ encodeParam(codeStr);
				} else if (type == ServerAPI.FINDPASSWORD) {
					url = ServerAPI.findpassword + "?tel="
							+ encodeParam(usernameStr) + "&password="
							+ encodeParam(password1Str) + "&nickname="
							+ encodeParam(nicknameStr) + "&code="
							+ encodeParam(codeStr);
				} else if (type == ServerAPI.BINDPHONE) {
					url = ServerAPI.bindphone + "?user_token="
							+ encodeParam(String.valueOf(UserInfo.user_token))
							+ "&phone=" + encodeParam(usernameStr) + "&code="
							+ encodeParam(codeStr);
				}

				// The reply must hold "resultCode" and "errmsg". Any exception is only printed, so
				// no message is posted and the dialog stays until the user cancels it.
				String result = UrltoHttp.GetHttp(url);
				JSONObject jsonObject = new JSONObject(result);
				int resultCode = jsonObject.getInt("resultCode");
				String errmsg = jsonObject.getString("errmsg");
				if (resultCode == 0) {
					// The phone is stored before the success message is posted, so it is set by
					// the time the activity finishes.
					if (type == ServerAPI.BINDPHONE) {
						UserInfo.user_phone = usernameStr;
					}
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					msg.sendToTarget();
				} else if (resultCode == 10005) {
					Message msg = mHandler.obtainMessage();
					msg.what = 5;
					msg.obj = errmsg;
					msg.sendToTarget();
					Log.i("errmsg", errmsg);
				} else {
					Message msg = mHandler.obtainMessage();
					msg.what = 2;
					msg.obj = errmsg;
					msg.sendToTarget();
					Log.i("errmsg", errmsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnbtn:
			// The caller receives result code 1 when the user goes back.
			setResult(1);
			finish();
			break;
		case R.id.registerbtn:
			if (checkinfo()) {
				mSaveDialog = ProgressDialog.show(this, null,
						"发送请求中，请稍等...", true);
				// A cancelled dialog does not stop the thread, and its message still arrives.
				mSaveDialog.setCancelable(true);
				new MyThread().start();
			}
			break;
		case R.id.getCodeBtn:
			// Only emptiness is checked here; a bad format comes back as a nonzero code and shows
			// handler case 4.
			if (username.getText().toString().equals("")) {
				MyToast.showToast(getApplicationContext(), "请输入手机号码");
			} else {
				// A countdown still running is stopped first, so a fresh task is scheduled. The
				// reset must come after stopTimer, which leaves it at 0.
				stopTimer();
				times = 60;
				startTimer();
				countDowntv.setVisibility(View.VISIBLE);
				// The helper reports the response through Callback_MyThread; that method ignores
				// the flag 0.
				new com.zhy.utils.MyThread(this, ServerAPI.getverifycode + "?tel="
						+ encodeParam(username.getText().toString()), 0).start();
			}
			break;
		}
	}

	/**
	 * Every Java platform supports UTF-8, so the checked exception is rethrown unchecked. A space
	 * becomes "+".
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Each tick posts to the UI thread, because only that thread may change views. From 60, the
	 * first tick after one second shows 59 and the sixtieth shows 0. The next tick takes times to
	 * -1, stops the timer, hides the view and resets its text to "60" in the same pass.
	 */
	private void startTimer() {
		if (timer == null) {
			timer = new Timer();
		}
		if (task == null) {
			task = new TimerTask() {
				public void run() {
					runOnUiThread(new Runnable() { // UI thread
						@Override
						public void run() {
							times--;
							countDowntv.setText("" + times);
							if (times < 0) {
								stopTimer();
								countDowntv.setVisibility(View.GONE);
								countDowntv.setText("60");
							}
						}
					});
				}
			};
		}
		if (timer != null && task != null)
			timer.schedule(task, 1000, 1000);
	}

	/**
	 * Cancels and drops both the timer and the task, because neither can be scheduled again once
	 * cancelled. It leaves times at 0.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
		times = 0;
	}

	/**
	 * Posting through mHandler puts the toast on the UI thread, whichever thread calls this.
	 */
	public void Callback_MyThread(String result, int flag) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			int resultCode = jsonObject.getInt("resultCode");
			String errmsg = jsonObject.getString("errmsg");
			// Any nonzero code shows the phone-format message, whatever errmsg says.
			if (resultCode == 0) {
				Message msg = mHandler.obtainMessage();
				msg.what = 3;
				msg.sendToTarget();
			} else {
				Message msg = mHandler.obtainMessage();
				msg.what = 4;
				msg.sendToTarget();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the analytics page under mPageName; onPause ends it, so the two calls must stay
	 * paired.
	 */
	public void onResume() {
		super.onResume();
		/**
		 * 友盟
		 */
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);

	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}
}
