/*
 * Shows a chat with one friend, whose uid comes from the launching intent, and keeps it current.
 * Get_Talk_Thread fetches the conversation over HTTP on a worker thread and passes the list body
 * to mHandler as message 2, which parses it with Gson and shows it. The send button posts the
 * typed text on another thread; on success, message 1 clears the input and fetches again. A
 * runnable on mHandler also fetches every 5000 ms. The first delivered list builds the adapter and
 * later ones refresh it, with isFirst tracking which case applies.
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
import android.widget.ListView;

import com.tallevel.gather.utils.MyToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yg.ggcar.R;
import com.yg.pulltorefreshlistview.view.TalkInfoList;
import com.yg.pulltorefreshlistview.view.TalkListViewAdapter;
import com.zhy.utils.BaseActivityExit;
import com.zhy.utils.UrltoHttp;

import data.ServerAPI;
import data.UserInfo;

import java.net.URLEncoder;
import java.util.LinkedList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class Talking_Activity extends BaseActivityExit{

	
    private ListView listview;
    private Button returnBtn;
	private TalkListViewAdapter adapter;
	private FinalBitmap fb;
	/**
	 * Replaced by the newly parsed list on every message 2.
	 */
	private LinkedList<TalkInfoList> infos = null;
	private EditText inputText;
	private Button sendbtn;
	/**
	 * Stays 0 when the intent has no "friend_uid" extra, and every request is sent with this
	 * value.
	 */
	private int friend_uid = 0;
	private int messagestyle;
	private String talkresult = null;
	/**
	 * True until the first non-empty list arrives, and adapter stays null until then, so the
	 * refresh branch must not run first.
	 */
	private boolean isFirst =true;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示程序的标题栏
		setContentView(R.layout.talking_layout);
		
		fb = FinalBitmap.create(getApplicationContext());
		fb.configLoadfailImage(R.drawable.jiazaishibai);
		
		listview = (ListView) findViewById(R.id.talking_listviewid);
		sendbtn = (Button) findViewById(R.id.sendbtn);
		inputText = (EditText) findViewById(R.id.inputText);

		
		friend_uid = getIntent().getIntExtra("friend_uid", 0); // 默认值为0
		Get_Talk_Thread get_Talk_Thread = new Get_Talk_Thread(friend_uid);
		get_Talk_Thread.start();

		
		
		returnBtn = (Button)findViewById(R.id.returnbtn);

	    returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// Removing the pending callback ends the timed refetch chain, which would
				// otherwise keep starting threads.
				mHandler.removeCallbacks(runnable);
			}
		});

	    
	    sendbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an exactly empty field is skipped, so text made only of spaces is still
				// sent.
				if(!inputText.getText().toString().equals(""))
				{
				new Thread(
						new Runnable() {
							
							@Override
							public void run() {
								Looper.prepare();
								String result;
								try {
									// The content is URL-encoded as UTF-8 so characters such as
									// '&', spaces or Chinese text cannot split the query; for
									// example "a&b" is sent as "a%26b".
									result = UrltoHttp.GetHttp(ServerAPI.sendmail+"?token="+UserInfo.user_token+"&receiver_uid="+friend_uid+"&content="+URLEncoder.encode(inputText.getText().toString(), "UTF-8"));
									// 日志中不输出token
									Log.i("url",ServerAPI.sendmail+"?receiver_uid="+friend_uid+"&content="+inputText.getText().toString());
								JSONObject jsonObject = new JSONObject(result);
								  Log.i("result",result);
								  int resultCode = jsonObject.getInt("resultCode");
				                  String errmsg = jsonObject.getString("errmsg");
				                  // A resultCode of 0 is the only outcome that triggers the UI
				                  // update; other codes only log errmsg.
				                  if(resultCode == 0)
				                  {
				                	  Message msg = new Message();
				                	  msg.what = 1;
				                	  mHandler.sendMessage(msg);	 
				                  }
				                  else
				                  {
				                	  Log.i("errmsg",errmsg);
				                  }
								
					             
								} catch (Exception e) {
									e.printStackTrace();
								}
					             
								Looper.myLooper().quit();
								Looper.loop();
							}
						}
					).start();
				}
			}
		});
	    
	    // The first timed refresh comes 5 s after onCreate, on top of the immediate fetch started
	    // above.
	    mHandler.postDelayed(runnable,5000);
	}

	
	private void initdata(LinkedList<TalkInfoList> infos) {
		
		adapter = new TalkListViewAdapter(Talking_Activity.this,infos,fb);
		listview.setAdapter(adapter);
		// Scrolls to the newest entry; the list handed in here is never empty because empty data
		// is filtered before message 2 is sent.
		listview.setSelection(adapter.getCount()-1); //listView初始化到最后一条数据
	}

	
		/**
		 * 获得聊天记录
		 */
	    public class  Get_Talk_Thread extends Thread { 
			
			private int friend_uid;

			public Get_Talk_Thread(int friend_uid){
				this.friend_uid = friend_uid;
			}
			public void run() { 
				super.run();	
				Looper.prepare();
				String result;
				try {
					result = UrltoHttp.GetHttp(ServerAPI.getchatlist+"?token="+UserInfo.user_token+"&friend_uid="+friend_uid);
					// 日志中不输出token
					Log.i("url",ServerAPI.getchatlist+"?friend_uid="+friend_uid);
					JSONObject jsonObject = new JSONObject(result);
		            Log.i("result",result);
		            String dataArray = jsonObject.getString("data");
		            // Removes the outer brackets of the array text, so "[{..},{..}]" becomes
		            // "{..},{..}" and an empty array "[]" becomes "", which the check below drops.
		            String data = dataArray.substring(1, dataArray.length()-1);// 去掉括号对
		            int resultCode = jsonObject.getInt("resultCode");
		            String errmsg = jsonObject.getString("errmsg");
		            if(resultCode == 0)
		            {
		            	if(!data.equals(""))
		                {
		            		Message msg = new Message();
		            		msg.what = 2;
		            		msg.obj = data;
		             	    mHandler.sendMessage(msg);	             			
		                }   	
		            } 
		            else
		            {
		          	  Log.i("errmsg",errmsg);
		            }  
				} catch (Exception e) {
					e.printStackTrace();
				}		
				
				Looper.myLooper().quit();
				Looper.loop();	
			} 
	    }
	    
	    /**
	     * Re-posts itself, so it runs every 5000 ms until the return button or onDestroy removes it.
	     */
	    Runnable runnable = new Runnable(){
			
			public void run(){
				// 每隔5s
				
				Get_Talk_Thread get_Talk_Thread = new Get_Talk_Thread(friend_uid);
				get_Talk_Thread.start();
				Log.i("refresh","5s refresh");
				mHandler.postDelayed(runnable, 5000);
				
			}  
		};
	    
	    
	    /**
	     * Created in a field initializer on the main thread, so handleMessage runs on the UI
	     * thread and may touch views; what 1 means the send succeeded, what 2 carries the list
	     * text.
	     */
	    private Handler mHandler = new Handler(){
			
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
				{
   					inputText.setText("");
   					MyToast.showToast(Talking_Activity.this.getApplicationContext(), "发送成功");
   					// Fetches at once so the sent message shows up without waiting for the next 5
   					// s tick.
   					Get_Talk_Thread get_Talk_Thread = new Get_Talk_Thread(friend_uid);
   					get_Talk_Thread.start();
					break;				
				}
	
				case 2:
				{
	       		
					talkresult = (String) msg.obj;
	       			// Wraps the stripped text in brackets again so Gson can parse it as a JSON
	       			// array into a LinkedList.
	       			final LinkedList<TalkInfoList> infos = new Gson().fromJson("["+talkresult+"]", new TypeToken<LinkedList<TalkInfoList>>(){}.getType());
	       		
	       		    Talking_Activity.this.infos = infos;
	       			if(isFirst)
	       			{
	       				initdata(infos);
	       				isFirst = false;
	       			}
	       			else
	       			{
	       				// Later fetches reuse the existing adapter instead of building a new one.
	       				adapter.refreshData(infos);
	       			}
					break;					
				}

			    }
		    }
		};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the back key finishes the screen too: the reload chain ends with it
		mHandler.removeCallbacks(runnable);
	}
	
}
