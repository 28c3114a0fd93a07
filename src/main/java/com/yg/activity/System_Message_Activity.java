/*
 * Shows one system notice, taken from the time and content extras of the launching intent, with a
 * return button that closes the screen.
 */
package com.yg.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.yg.ggcar.R;
import com.zhy.utils.BaseActivityExit;

/**
 * 系统公告的详情: 消息中心传来的时间和内容
 */
public class System_Message_Activity extends BaseActivityExit {
	private Button returnBtn;
	private TextView time, content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.system_message_layout);
		returnBtn = (Button) findViewById(R.id.returnbtn);
		time = (TextView) findViewById(R.id.time);
		content = (TextView) findViewById(R.id.content);
		// Both texts come only from the intent and nothing is fetched here, so the sender must
		// supply both extras.
		time.setText(getIntent().getStringExtra("time"));
		content.setText(getIntent().getStringExtra("content"));
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
