/*
 * Shows one news article with its comment thread. onCreate starts one thread that fetches the
 * article and another that fetches the first page of comments, and both post their results to
 * mHandler, which updates the views on the main thread. Comments arrive in pages keyed by the id
 * of the last comment already held, so each load-more starts another fetch from that cursor and
 * the handler merges the new batch into the list. Tapping reply on a row prefills the input with
 * "@nickname:", and sending posts the text either as a reply to that comment or as a top-level
 * comment.
 */
package com.yg.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yg.ggcar.R;
import com.yg.pulltorefreshlistview.view.CommentInfoList;
import com.yg.pulltorefreshlistview.view.CommentListViewAdapter;
import com.yg.pulltorefreshlistview.view.RefreshListView;
import com.zhy.utils.BaseActivityExit;
import com.zhy.utils.UrltoHttp;

import data.ServerAPI;
import data.UserInfo;

import java.net.URLEncoder;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class News_detail_Activity extends BaseActivityExit implements RefreshListView.IOnLoadMoreListener, AdapterView.OnItemClickListener, View.OnClickListener {
	private ScrollView scrollview;
	private TextView title;
	private TextView time;
	private WebView showWebView;
	private RefreshListView mlistview;
	private EditText sendMessageContent;
	private Button returnBtn,sendbtn;
	/**
	 * Article id from the launching intent; 1 when the extra is absent.
	 */
	private int news_id=1;
	/**
	 * Every comment batch received so far, joined with commas as JSON object text without the
	 * outer brackets.
	 */
	private String reply_result=null;
	private LoadMoreDataAsynTask mLoadMoreAsynTask;
	/**
	 * Paging cursor: the id of the last comment in infos, sent so the server returns the comments
	 * after it; 0 requests the first page.
	 */
	private int comment_id=0;
	private LinkedList<CommentInfoList> infos ;
	/**
	 * True until the first batch arrives, so the adapter is created once and later batches only
	 * refresh it.
	 */
	private boolean isFirst=true;
	/**
	 * Id of the comment being replied to; 0 means a top-level comment.
	 */
	private int replyid=0;
	private CommentListViewAdapter adapter;
	CommentInfoList comment_item_info=new CommentInfoList();
	private GetnewsbyidThread getnewsbyidThread=null;
	private GetCommentThread getCommentThread=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_detail_layout);
		returnBtn=(Button)findViewById(R.id.returnbtn);
		mlistview = (RefreshListView)findViewById(R.id.news_detail_listview);
		scrollview = (ScrollView)findViewById(R.id.scrollview);
		scrollview.smoothScrollTo(0, 0);
		initView();
		news_id=getIntent().getIntExtra("news_id", 1);
		getnewsbyidThread=new GetnewsbyidThread(news_id);
		getnewsbyidThread.start();
		// The first comment page uses cursor 0; the thread copies the cursor when it is built, so
		// each later page needs a new thread.
		getCommentThread=new GetCommentThread(news_id,comment_id);
		getCommentThread.start();
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getnewsbyidThread.interrupt();
		getCommentThread.interrupt();
		System.gc();
	}
	/**
	 * Runs on the main thread and is where network results reach the views. Message codes: 1 is
	 * the article JSON, 2 is a comment batch, 3 is a chosen reply target (arg1 is an index into
	 * infos), 4 means a reply was sent.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			  case 1:
					String result=(String)msg.obj;
					try {
						JSONObject jsonObject=new JSONObject(result);
						title.setText(jsonObject.getString("news_title"));
						time.setText(jsonObject.getString("news_time"));
						// The article body is loaded as inline HTML with no base URL.
						showWebView.loadDataWithBaseURL(null, jsonObject.getString("news_content"), "text/html", "utf-8",null);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				  break;
			  case 2:
				  // accumulate every received batch of comments and re-parse them as one JSON array
				  if(reply_result==null){
					  reply_result=(String)msg.obj;
				  }else {
					  reply_result=reply_result+","+msg.obj;
				  }
				  // The whole accumulated text is parsed again each time, so infos holds every
				  // comment in arrival order. For batches "{a},{b}" then "{c}", the parsed text is
				  // "[{a},{b},{c}]".
				  infos=new Gson().fromJson("["+reply_result+"]", new TypeToken<LinkedList<CommentInfoList>>(){}.getType());
				  // The next page request continues after this id; GetCommentThread posts only
				  // non-empty batches, so infos is not empty here.
				  comment_id=infos.get(infos.size()-1).getid();
				if(isFirst){
					  initData(infos);
					  isFirst=false;
				  }else {	
					  adapter.refreshData(infos);
				  }
				  break;
			  case 3:
				  // arg1 was computed in onItemClick as the list position minus the header.
				  comment_item_info=infos.get(msg.arg1);
				  replyid=comment_item_info.getid();
				  Log.i("replyid", replyid+"");
				  sendMessageContent.setText("@"+comment_item_info.getuser_nickname()+":");
				  break;
			  case 4:
				  Toast.makeText(News_detail_Activity.this, "发送成功！", Toast.LENGTH_SHORT).show();
				  sendMessageContent.setText("");
				  break;
			}
		};
	};
	private void initView() {
		title=(TextView)findViewById(R.id.title);
		time=(TextView)findViewById(R.id.time);
		showWebView=(WebView)findViewById(R.id.showWebView);
		sendMessageContent=(EditText)findViewById(R.id.sendMessageContent);
		sendbtn=(Button)findViewById(R.id.sendbtn);
		sendbtn.setOnClickListener(this);
	}
	private void initData(LinkedList<CommentInfoList> infos){
		adapter=new CommentListViewAdapter(this, infos, R.layout.item_comment_layout) {
			// 回复、点赞按钮在每行显示时就设好, 不必先点这一行
			public View getView(int pos, View view, ViewGroup parent) {
				view = super.getView(pos, view, parent);
				onItemClick(mlistview, view, pos + 1, 0);
				return view;
			}
		};
		mlistview.setAdapter(adapter);
		mlistview.setOnLoadMoreListener(this);
		mlistview.setOnItemClickListener(this);
	}
	@Override
	public void OnLoadMore() {
		// A new task is created each time because an AsyncTask instance can run only once.
		mLoadMoreAsynTask = new LoadMoreDataAsynTask();
		mLoadMoreAsynTask.execute();
	}
	class LoadMoreDataAsynTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// This only starts the fetch thread; its batch reaches the handler later,
				// independently of onPostExecute ending the load-more indicator.
				Thread.sleep(2000);
				new GetCommentThread(news_id,comment_id).start();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			mlistview.onLoadMoreComplete(true);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		Button replybtn=(Button)view.findViewById(R.id.replybtn);
		replybtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Log.i("reply","回复");
				Message msg = new Message();
				msg.what = 3;
				// the list header occupies position 0
				msg.arg1=position-1;
				mHandler.sendMessage(msg);
			}
		});
		CheckBox zanbtn=(CheckBox)view.findViewById(R.id.dianzanbtn);
		zanbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The like request runs off the main thread; the outcome is only logged, and the
				// checkbox is not changed from the response.
				new Thread(new Runnable() {	
					@Override
					public void run() {
						Looper.prepare();
						try {
							String result=UrltoHttp.GetHttp(ServerAPI.newslike+"?token="+UserInfo.user_token+"&comment_id="+infos.get(position-1).getid());
							Log.i("url", ServerAPI.newslike+"?token=***&comment_id="+infos.get(position-1).getid());
							Log.i("like.do", result);
							JSONObject jsonObject=new JSONObject(result);
							int resultCode=jsonObject.getInt("resultCode");
							String errmsg=jsonObject.getString("errmsg");
							if(resultCode==0){
								Log.i("like", "点赞");
							}else {
								Log.i("errmsg", errmsg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						Looper.myLooper().quit();
						Looper.loop();
					}
				}).start();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendbtn:
			final String content=sendMessageContent.getText().toString();
			// Empty text sends nothing.
			if(!content.equals("")){
				// only a message starting with "@" is a reply to a comment
				if(!content.subSequence(0, 1).equals("@")){
					replyid=0;
				}
				Log.i("replyid",replyid+"");
				new Thread(new Runnable() {	
					@Override
					public void run() {
						Looper.prepare();
						try {
							// The content is URL-encoded because it is free text that may hold
							// spaces, '&' or non-ASCII characters.
							String result=UrltoHttp.GetHttp(ServerAPI.newsreply+"?news_id="+news_id+"&token="+UserInfo.user_token+"&content="+URLEncoder.encode(content, "UTF-8")+"&comment_id="+replyid);
							Log.i("url", ServerAPI.newsreply+"?news_id="+news_id+"&token=***&content="+content+"&comment_id="+replyid);
							Log.i("reply.do", result);
							JSONObject jsonObject=new JSONObject(result);
							int resultCode=jsonObject.getInt("resultCode");
							String errmsg=jsonObject.getString("errmsg");
							if(resultCode==0){
								Log.i("reply", "success");
								Message msg = new Message();
								msg.what = 4;
								// Success clears the input through message 4; nothing here adds
								// the new comment to infos or the adapter.
								mHandler.sendMessage(msg);
							}else {
								Log.i("errmsg", errmsg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						Looper.myLooper().quit();
						Looper.loop();
					}
				}).start();
			}
			break;
		}
	}
	/**
	 * Fetches one page of comments after comment_id and posts it as message 2. The ids are copied
	 * in the constructor, so the cursor is fixed when the thread is created.
	 */
	public class GetCommentThread extends Thread{
		private int news_id,comment_id;
		public GetCommentThread(int news_id,int comment_id) {
			this.news_id=news_id;
			this.comment_id=comment_id;
		}
		@Override
		public void run() {
			super.run();
			try {
				String result=UrltoHttp.GetHttp(ServerAPI.getnewscomment+"?news_id="+news_id+"&comment_id="+comment_id);
				Log.i("topic_id & comment_id", news_id+","+comment_id);
				JSONObject jsonObject=new JSONObject(result);
				Log.i("result", result);
				String reply=jsonObject.getString("reply");
				// strip the enclosing brackets of the JSON array
				reply=reply.substring(1,reply.length()-1);
				int resultCode=jsonObject.getInt("resultCode");
				String errmsg=jsonObject.getString("errmsg");
				if(resultCode==0){
					if(!reply.equals("")){
						Message msg = new Message();
						msg.what = 2;
						msg.obj = reply;
						mHandler.sendMessage(msg);
					}
				}else {
					Log.i("errmsg", errmsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Fetches the article by id and, when resultCode is 0, posts the whole response text as
	 * message 1; the handler reads news_title, news_time and news_content from it.
	 */
	public class GetnewsbyidThread extends Thread{
		private int news_id;
		public GetnewsbyidThread(int news_id) {
			this.news_id=news_id;
		}
		@Override
		public void run() {
			super.run();
			try {
				String result=UrltoHttp.GetHttp(ServerAPI.getnewsbyid+"?news_id="+news_id);
				JSONObject jsonObject=new JSONObject(result);
				Log.i("news_id", news_id+"");
				Log.i("result", result);
				int resultCode=jsonObject.getInt("resultCode");
				String errmsg=jsonObject.getString("errmsg");
				if(resultCode==0){
					if(!result.equals("")){
						Message msg = new Message();
						msg.what = 1;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				}else {
					Log.i("errmsg", errmsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
