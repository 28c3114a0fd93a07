/*
 * Posts a new topic. The send button checks that the trimmed title and content are non-empty,
 * disables itself and starts NewTopicThread. The thread sends the request with the stored token,
 * node_id and the encoded texts, then reports through mHandler on the main thread. what 1 shows
 * success and closes the screen; what 2 shows a message and re-enables the button.
 */
package com.yg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.tallevel.gather.utils.MyToast;
import com.yg.ggcar.R;
import com.zhy.utils.BaseActivityExit;
import com.zhy.utils.StringToUtf8;
import com.zhy.utils.UrltoHttp;

import data.ServerAPI;
import data.UserInfo;

import org.json.JSONObject;

/**
 * 发帖: 在论坛的一个版块(node_id)发表新帖子
 */
public class NewPost_Activity extends BaseActivityExit {
	private Button returnBtn, sendbtn;
	private EditText title, content;
	private int node_id;

	/**
	 * Built in a field initialiser on the main thread, so handleMessage runs there and may touch
	 * the views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				MyToast.showToast(getApplicationContext(), "发帖成功");
				finish();
				break;
			case 2:
				MyToast.showToast(getApplicationContext(), (String) msg.obj);
				sendbtn.setEnabled(true);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newpost_layout);
		// Without a node_id extra, the topic goes to section 1.
		node_id = getIntent().getIntExtra("node_id", 1);
		returnBtn = (Button) findViewById(R.id.returnbtn);
		sendbtn = (Button) findViewById(R.id.sendbtn);
		title = (EditText) findViewById(R.id.title);
		content = (EditText) findViewById(R.id.content);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sendbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String t = title.getText().toString().trim();
				final String c = content.getText().toString().trim();
				if (t.equals("") || c.equals("")) {
					MyToast.showToast(getApplicationContext(), "标题和内容不能为空");
					return;
				}
				// Stays disabled until the thread answers, so a second tap cannot send the topic
				// again while a post is pending.
				sendbtn.setEnabled(false);
				new NewTopicThread(t, c).start();
			}
		});
	}

	public class NewTopicThread extends Thread {
		/**
		 * The trimmed strings; inside the thread they shadow the activity's EditText fields of the
		 * same names.
		 */
		private String title, content;

		public NewTopicThread(String title, String content) {
			this.title = title;
			this.content = content;
		}

		public void run() {
			Message msg = new Message();
			// Starts as a failure with a default text, so any exception or unreadable reply still
			// ends in what 2.
			msg.what = 2;
			msg.obj = "发帖失败";
			try {
				// Title and content pass through StringToUtf8 before going into the query string;
				// the token and node_id are appended as they are.
				String result = UrltoHttp.GetHttp(ServerAPI.newtopic + "?token="
						+ UserInfo.user_token + "&node_id=" + node_id + "&title="
						+ StringToUtf8.StringToUtf8Fun(title) + "&content="
						+ StringToUtf8.StringToUtf8Fun(content));
				Log.i("newtopic.do", result);
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getInt("resultCode") == 0) {
					msg.what = 1;
				} else {
					// The server's errmsg replaces the default failure text.
					msg.obj = jsonObject.getString("errmsg");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sent in every outcome, so the screen always either closes or enables the button
			// again.
			mHandler.sendMessage(msg);
		}
	}
}
