/*
 * Shows a layout whose one wired control is an image; a tap on it closes the activity with a fade
 * transition.
 */
package com.yg.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.yg.ggcar.R;

public class DialogActivity extends Activity{
	private ImageView mIKnowImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity);
		mIKnowImage = (ImageView) findViewById(R.id.iv_I_Know);
		mIKnowImage.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// overridePendingTransition is called right after finish() so the fade animations
				// apply to this exit.
				finish();
				/** 加载一个finish退出的动画 */
				overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
			}
		});
	}
	
}
