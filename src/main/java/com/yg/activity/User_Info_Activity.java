/*
 * Shows the logged-in user's profile from static UserInfo fields and offers edit, return and
 * logout. Edit opens Edit_User_Info_Activity with request code 0, and when it returns result 1,
 * initview reads UserInfo again to show the changes. The return button and the back key both
 * finish with result 1. Logout overwrites the saved login in the "user_account" preferences, opens
 * the login screen and kills the process.
 */
package com.yg.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yg.ggcar.R;
import com.yg.gridviewasy.AsyncImageLoader;
import com.zhy.utils.BaseActivityExit;

import data.UserInfo;

import net.tsz.afinal.FinalBitmap;

/**
 * 用户信息
 * */
public class User_Info_Activity extends BaseActivityExit {

	private Button returnBtn;
	private Button logoutbtn;
	private TextView username;
	private TextView usernickname;
	private TextView sex;
	private TextView signature ;
	private Button edit_infobtn;
	private FinalBitmap fb;
	private final int SEND_SMS_REQUEST = 0;
	private final int CALL_REQUEST = 1;
	private TextView userphone;
	private ImageView headimgid;
	SharedPreferences preferences;
    private SharedPreferences.Editor editor;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示程序的标题栏
		setContentView(R.layout.userinfo_layout);
		
		
	    returnBtn = (Button)findViewById(R.id.returnbtn);
	    edit_infobtn = (Button) findViewById(R.id.edit_infobtn);
	    username = (TextView) findViewById(R.id.username);
	    usernickname = (TextView) findViewById(R.id.usernickname);
	    sex = (TextView) findViewById(R.id.sex);
	    signature = (TextView) findViewById(R.id.signature);
	    headimgid =(ImageView)findViewById(R.id.headimgid);
	    logoutbtn = (Button) findViewById(R.id.logoutbtn);
	    userphone = (TextView) findViewById(R.id.userphone);


        // The editor is kept in a field so the logout handler can write through it.
        preferences = getSharedPreferences("user_account",MODE_PRIVATE);
		editor = preferences.edit();
	    
	    returnBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					User_Info_Activity.this.setResult(1);
			        User_Info_Activity.this.finish(); //不重新调用onCreate方法
				}
			});

		
	    edit_infobtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
	    	      Intent intent = new Intent();
		    	  intent.setClass(User_Info_Activity.this,Edit_User_Info_Activity.class);
		    	  startActivityForResult(intent,0); //requestCode=0
				}
			});

	    logoutbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				      	
		        // The saved login keys are overwritten with fixed values rather than removed, and
		        // user_id is reset to 0.
		        editor.putString("username", "null");
				editor.putString("password","null");
				editor.putString("user_token", "");
				editor.putInt("user_id", 0);
				// commit writes synchronously, so the values are stored before the process is
				// killed below; an asynchronous write could be lost.
				editor.commit();
	    	    Intent intent = new Intent();
		    	intent.setClass(User_Info_Activity.this,Login_Activity.class);//直接跳转登录界面
		    	startActivity(intent);
		    	// 结束程序
		    	finish();
		    	// Ending the process also discards the static UserInfo values held in memory.
		    	android.os.Process.killProcess(android.os.Process.myPid());
				}
			});

	    
	    // The avatar placeholder is used both while loading and when loading fails.
	    fb = FinalBitmap.create(this); // 初始化FinalBitmap模块
		fb.configLoadingImage(R.drawable.touxiang);
		fb.configLoadfailImage(R.drawable.touxiang);
	    
	    initview();
	    
	}

	/**
	 * 初始化UI组件信息
	 */
	private void initview() {
		
	    // With no logo URL, the ImageView keeps whatever the layout gives it.
	    if(UserInfo.user_logo != null)
	    {
			// 显示头像
			fb.display(headimgid, UserInfo.user_logo);
	    } 		
		
		usernickname.setText(UserInfo.user_nickname);
		// A value of 0 shows female and any other value shows male.
		if(UserInfo.user_sex == 0)
		{
			sex.setText("女");
		}
		else
		{
			sex.setText("男");
		}
		signature.setText(UserInfo.user_sign);
		userphone.setText(UserInfo.user_phone);
	}
	

	
	/**
	 * 事件监听器
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of the back key is consumed; returning true stops the default back
		// handling, and every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) { // 按的是返回键
			// 激活该进程的Activity组件的onActivityResult()方法
			setResult(1);
	        finish(); //不重新调用onCreate方法
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode 0 matches the edit launch above, and result 1 signals that the profile may
		// have changed, so the view is filled again.
		if((requestCode == 0)&&(resultCode == 1))
		{
			initview();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
