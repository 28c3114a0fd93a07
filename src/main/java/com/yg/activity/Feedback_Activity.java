/*
 * Sends feedback text to the server. The submit button starts MyThread with the content already
 * encoded by StringToUtf8. The thread makes a GET to ServerAPI.feedback with the token and the
 * content, then reads resultCode. It posts message 1 to mHandler on success and message 2
 * otherwise, and on the UI thread both messages close the activity.
 */
package com.yg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.yg.ggcar.R;
import com.zhy.utils.BaseActivityExit;
import com.zhy.utils.ResultCodeError;
import com.zhy.utils.StringToUtf8;
import com.zhy.utils.UrltoHttp;

import data.ServerAPI;
import data.UserInfo;

import org.json.JSONObject;

public class Feedback_Activity extends BaseActivityExit {

	private Button returnBtn,submit;
	private EditText content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback_layout);
		
		returnBtn = (Button)findViewById(R.id.returnbtn);
		content = (EditText)findViewById(R.id.content);
		submit = (Button)findViewById(R.id.submit);
		
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap starts a new thread, and the text is sent even when it is empty.
				new MyThread(StringToUtf8.StringToUtf8Fun(content.getText().toString())).start();
				
			}
		});
	}
	public class MyThread extends Thread{
		
		private String content;

		public MyThread(String content) {
			super();
			this.content = content;
		}

		@Override
		public void run() {
			super.run();
			// Gives this worker thread a message loop, quit below once the request is done.
			Looper.prepare();
			try {
				// content arrives already encoded, so it is appended as is.
				String result = UrltoHttp.GetHttp(ServerAPI.feedback + "?token=" + UserInfo.user_token + "&content=" + content );

				
				JSONObject jsonObject = new JSONObject(result);
				
				Log.i("url",ServerAPI.feedback + "?content=" + content );
				
				int resultCode = jsonObject.getInt("resultCode");
				// errmsg is read before the branch; if it is missing, getString throws, the catch
				// only prints, no message is sent and the activity stays open.
				String errmsg = jsonObject.getString("errmsg");

				if (resultCode == 0) {
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					msg.sendToTarget();
				}else{
					// A non-zero code first goes to ResultCodeError, then message 2 closes the
					// screen without a toast.
					new ResultCodeError().CheckCode(Feedback_Activity.this, resultCode);
					Message msg = mHandler.obtainMessage();
					msg.what = 2;
					msg.sendToTarget();
					Log.i("errmsg", errmsg);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			Looper.myLooper().quit();
			Looper.loop();// 消息循环队列
		}
	}
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Case 1 has no break, so after the success toast it runs on into case 2's finish() as
		// well.
		case 1:
			Toast.makeText(Feedback_Activity.this, "提交成功", Toast.LENGTH_SHORT).show();
			finish();
		case 2:
			finish();
			break;

		default:
			break;
		}
	};
	};
}
