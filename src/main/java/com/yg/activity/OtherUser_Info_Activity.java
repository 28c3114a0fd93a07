/*
 * Shows another user's profile, given the user_id intent extra. getUserData fetches it
 * asynchronously, setData parses the fields into members and sends message 1, and mHandler fills
 * the views and shows either the add-friend or the delete-friend button. The add and delete
 * buttons each start a thread that calls the server and, on resultCode 0, sends message 2 or 3,
 * which shows a toast and closes the screen. The message button opens Talking_Activity with this
 * user's id as friend_uid.
 */
package com.yg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallevel.gather.url.EGaiCarURL;
import com.tallevel.gather.utils.MyToast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yg.ggcar.R;
import com.yg.gridviewasy.AsyncImageLoader;
import com.zhy.utils.BaseActivityExit;
import com.zhy.utils.UrltoHttp;

import data.ServerAPI;
import data.UserInfo;

import java.io.UnsupportedEncodingException;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.Header;
import org.json.JSONObject;

public class OtherUser_Info_Activity extends BaseActivityExit implements View.OnClickListener {
	/**
	 * Loads the avatar from its URL and falls back to the load-fail drawable set in onCreate.
	 */
	private FinalBitmap fb;
	/**
	 * Id of the profile's owner; 0 if the intent had no extra.
	 */
	private int user_id; 
	private TextView username,usernickname,sex,signature;
	private ImageView headimgid;
	/**
	 * 0 is shown as female; any other value is shown as male.
	 */
	private int user_sex;
	/**
	 * 头像地址
	 */
	private String user_logo;
	private String user_nickname;
	private String user_sign;
	/**
	 * 0 shows the add-friend button; any other value shows the delete-friend button.
	 */
	private int isFriend; 
	private Button addfriendbtn,deletefriendbtn,sendMassge;
	private Button returnBtn;
	private AsyncImageLoader asyncImageLoader =new AsyncImageLoader();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.otheruserinfo_layout);
		fb = FinalBitmap.create(this.getApplicationContext());
		fb.configLoadfailImage(R.drawable.jiazaishibai);
		returnBtn=(Button) findViewById(R.id.returnbtn);
		
		username=(TextView) findViewById(R.id.username);
		usernickname=(TextView) findViewById(R.id.usernickname);
		sex=(TextView) findViewById(R.id.sex);
		signature=(TextView) findViewById(R.id.signature);
		headimgid=(ImageView) findViewById(R.id.headimgid);
		addfriendbtn=(Button) findViewById(R.id.addfriendbtn);
		deletefriendbtn=(Button) findViewById(R.id.deletefriendbtn);
		sendMassge=(Button) findViewById(R.id.sendmassge);
		addfriendbtn.setOnClickListener(this);
		deletefriendbtn.setOnClickListener(this);
		sendMassge.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
		// Read after all listeners are set; getUserData and the add, delete and message actions
		// all use it.
		user_id=getIntent().getIntExtra("user_id", 0);
		getUserData();
	}
	private void getUserData() {
		String url="http://www.appserver.example:8080/service/user/getuser.do?token="+EGaiCarURL.MYTOKEN+"&user_id="+user_id;
		// The printed URL masks the token with ***.
		System.out.println("http://www.appserver.example:8080/service/user/getuser.do?token=***&user_id="+user_id);
		AsyncHttpClient client = new AsyncHttpClient();
		// onSuccess decodes the body as UTF-8 and hands it to setData; onFailure shows a toast and
		// leaves the profile views unfilled.
		AsyncHttpResponseHandler rh=new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String json=new String(responseBody,"UTF-8");
					setData(json);
				} catch (UnsupportedEncodingException e) {
					Log.i("test", "获取数据出错");
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				MyToast.showToast(getApplicationContext(), "获取数据出错");
			}
		};
		client.get(url,rh);
	}
	/**
	 * Parses the profile JSON. The members are set before message 1 is sent, so the handler reads
	 * complete values on the main thread. A parse error or a missing key is printed and no message
	 * is sent, so the views are left unchanged.
	 */
	protected void setData(String json) {
		try {
			JSONObject jsonObject=new JSONObject(json);
			int resultCode=jsonObject.getInt("resultCode");
			String errmsg=jsonObject.getString("errmsg");
			if(resultCode==0){
				isFriend=jsonObject.getInt("isFriend");
				user_nickname = jsonObject.getString("user_nickname");
				user_sex=jsonObject.getInt("user_sex");
				user_logo=jsonObject.getString("user_logo");
				user_sign=jsonObject.getString("user_sign");
				System.out.println("isFriend:"+ isFriend +"  user_nickname: " + user_nickname + "  user_sex: " + user_sex + " user_logo: "+ user_logo +"  user_sign: "+ user_sign);
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.sendToTarget();
			}else {
				Log.i("errmsg", errmsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Message codes: 1 means the profile loaded, 2 means the friend was added, 3 means the friend
	 * was deleted; 2 and 3 close the activity.
	 */
	Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				usernickname.setText(user_nickname);
				if (user_sex==0) {
					sex.setText("女");
				}else {
					sex.setText("男");
				}
				signature.setText(user_sign);
				if (isFriend==0) {
					addfriendbtn.setVisibility(View.VISIBLE);
				}else {
					deletefriendbtn.setVisibility(View.VISIBLE);
				}
				sendMassge.setVisibility(View.VISIBLE);
				// When user_logo is null, the image load is skipped.
				if(user_logo!=null){
					fb.display(headimgid, user_logo);
				}
				break;
			case 2:
				MyToast.showToast(getApplicationContext(), "好友添加成功");
				finish();
				break;
			case 3:
				MyToast.showToast(getApplicationContext(), "好友删除成功");
				finish();
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnbtn:
			finish();
			break;
		case R.id.addfriendbtn:
			new AddThread(user_id).start();
			break;
		case R.id.deletefriendbtn:
			new DeleteThread(user_id).start();
			break;
		case R.id.sendmassge:
			startTalkActivity();
			break;
		default:
			break;
		}
	}
	private void startTalkActivity() {
		Intent intent=new Intent();
		intent.setClass(OtherUser_Info_Activity.this, Talking_Activity.class);
		intent.putExtra("friend_uid", user_id);
		startActivity(intent);
	}
	/**
	 * Sends the add-friend request for user_id off the main thread; success posts message 2, and
	 * failure only logs errmsg.
	 */
	public class AddThread extends Thread{
		private int user_id;
		public AddThread(int user_id) {
			this.user_id=user_id;
		}
		@Override
		public void run() {
			super.run();
			Looper.prepare();
			try {
				String result=UrltoHttp.GetHttp(ServerAPI.add+"?token="+UserInfo.user_token+"&friend_uid="+user_id);
				JSONObject jsonObject=new JSONObject(result);
				Log.i("addFriend", ServerAPI.add+"?token=***&friend_uid="+user_id);
				int resultCode=jsonObject.getInt("resultCode");
				String errmsg=jsonObject.getString("errmsg");
				if(resultCode==0){
					Message msg = mHandler.obtainMessage();
					msg.what = 2;
					msg.sendToTarget();
				}else {
					Log.i("errmsg", errmsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
	/**
	 * Follows the same flow as AddThread but calls the friend delete endpoint; success posts
	 * message 3.
	 */
	public class DeleteThread extends Thread{
		private int user_id;
		public DeleteThread(int user_id) {
			this.user_id=user_id;
		}
		@Override
		public void run() {
			super.run();
			Looper.prepare();
			try {
				String result=UrltoHttp.GetHttp("http://www.appserver.example:8080/service/friend/delete.do?token="+EGaiCarURL.MYTOKEN+"&friend_uid="+user_id);
				JSONObject jsonObject=new JSONObject(result);
				Log.i("deleteFriend", ServerAPI.delete+"?token=***&friend_uid="+user_id);
				int resultCode=jsonObject.getInt("resultCode");
				String errmsg=jsonObject.getString("errmsg");
				if(resultCode==0){
					Message msg = mHandler.obtainMessage();
					msg.what = 3;
					msg.sendToTarget();
				}else {
					Log.i("errmsg", errmsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
}
