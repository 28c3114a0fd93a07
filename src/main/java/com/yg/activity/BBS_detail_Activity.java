/*
 * Shows one forum post with its comment list and lets the user reply to the post or to a comment,
 * and like a comment. Each network request runs on its own background thread. The parsed JSON goes
 * to the UI thread through Message objects on mHandler: what 1 is the post body, 2 is a batch of
 * comments, 3 puts a reply target into the input box, and 4 confirms a sent reply. Comment batches
 * are added to one growing string and re-parsed each time, and the last comment id is kept as the
 * cursor for paging. The fields infos, comment_id and replyid are shared between the handler and
 * the click listeners.
 */
package com.yg.activity;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yg.ggcar.R;
import com.yg.gridviewasy.AsyncImageLoader;
import com.yg.gridviewasy.AsyncImageLoader.ImageCallback;
import com.yg.pulltorefreshlistview.view.BBS_Detail_Info;
import com.yg.pulltorefreshlistview.view.CommentInfoList;
import com.yg.pulltorefreshlistview.view.CommentListViewAdapter;
import com.yg.pulltorefreshlistview.view.RefreshListView;
import com.yg.pulltorefreshlistview.view.RefreshListView.IOnLoadMoreListener;
import com.zhy.utils.BaseActivityExit;
import com.zhy.utils.StringToUtf8;
import com.zhy.utils.UrltoHttp;

import data.ServerAPI;
import data.UserInfo;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情的类
 */
public class BBS_detail_Activity extends BaseActivityExit implements
		IOnLoadMoreListener, AdapterView.OnItemClickListener,OnClickListener {

	/**
	 * Raw JSON text of the post, stored by handler case 1 and then parsed there.
	 */
	private String topic;// 主题、标题
	private WebView showWebView;
	private ImageView headimg;// 头像
	private TextView title, view, comment, nickname, addtime;// 标题、查看、回复、昵称、时间
	private RefreshListView mlistview;// 评论的列表
	private CommentListViewAdapter adapter;
	private LoadMoreDataAsynTask mLoadMoreAsynTask;
	private Button returnBtn;// 返回按钮
	private LinkedList<BBS_Detail_Info> topic_info;
	/**
	 * Full comment list, rebuilt from reply_result on every batch, so its indexes match adapter
	 * positions.
	 */
	private LinkedList<CommentInfoList> infos;
	/**
	 * Comma-joined JSON objects from every batch received so far; stays null until the first batch
	 * arrives.
	 */
	private String reply_result = null;
	/**
	 * The adapter is created on the first batch only; later batches just refresh it.
	 */
	private boolean isFirst = true;
	private Button sendbtn;// 回复按钮
	private EditText sendMessageContent;// 输入框
	private int topic_id;// 帖子的id
	private ScrollView scrollview;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * Paging cursor sent to the comment request: 0 at first, then the id of the last loaded
	 * comment.
	 */
	private int comment_id = 0;

	/**
	 * Comment most recently picked through a row's reply button.
	 */
	CommentInfoList comment_item_info = new CommentInfoList();

	/**
	 * Id of the comment being answered, or 0 for a reply to the post itself.
	 */
	private int replyid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.bbs_detail_layout);
		returnBtn = (Button) findViewById(R.id.returnbtn);
		mlistview = (RefreshListView) findViewById(R.id.bbs_detail_listview);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		// Starts the page scrolled to the top.
		scrollview.smoothScrollTo(0, 0);
		showWebView = (WebView) findViewById(R.id.showWebView);
		// Falls back to topic id 1 when the intent has no "topic_id" extra.
		topic_id = this.getIntent().getIntExtra("topic_id", 1);
		initView();
		returnBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BBS_detail_Activity.this.finish();

			}
		});

		// Both threads request the same topic endpoint: one posts the topic part, the other posts
		// the reply part. Their replies can arrive in either order, and the handler copes with
		// both.
		GetDetailListThread getDetailListThread = new GetDetailListThread(
				topic_id);
		getDetailListThread.start();
		GetReplyThread getReplyThread = new GetReplyThread(topic_id);
		getReplyThread.start();

	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);

		view = (TextView) findViewById(R.id.view);
		comment = (TextView) findViewById(R.id.comment);
		nickname = (TextView) findViewById(R.id.nickname);
		addtime = (TextView) findViewById(R.id.addtime);
		headimg = (ImageView) findViewById(R.id.headimg);
		sendMessageContent = (EditText) findViewById(R.id.sendMessageContent);
		sendbtn = (Button) findViewById(R.id.sendbtn);
		sendbtn.setOnClickListener(this);
	}

	private void initListViewData(LinkedList<CommentInfoList> infos) {
		adapter = new CommentListViewAdapter(BBS_detail_Activity.this, infos,
				R.layout.item_comment_layout) {
			// 回复、点赞按钮在每行显示时就设好, 不必先点这一行
			public View getView(int pos, View view, ViewGroup parent) {
				view = super.getView(pos, view, parent);
				// onItemClick subtracts one from the position, so passing pos + 1 gives the
				// adapter index back; row 0 goes in as 1, and its buttons then use infos.get(0).
				onItemClick(mlistview, view, pos + 1, 0);
				return view;
			}
		};
		mlistview.setAdapter(adapter);
		// Scrolling to the end calls OnLoadMore, which fetches the next page.
		mlistview.setOnLoadMoreListener(this);
		mlistview.setOnItemClickListener(this);

	}

	@Override
	public void OnLoadMore() {
		mLoadMoreAsynTask = new LoadMoreDataAsynTask();
		mLoadMoreAsynTask.execute();

	}

	// 加载更多数据的异步类
	class LoadMoreDataAsynTask extends AsyncTask<Void, Void, Void> {

		protected Void doInBackground(Void... params) {
			try {
				// The task waits two seconds and then only starts the request thread without
				// joining it, so onPostExecute can run before the new comments come back through
				// handler case 2.
				Thread.sleep(2000);
				GetCommentThread getCommentThread = new GetCommentThread(
						topic_id, comment_id);
				getCommentThread.start();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Marks loading as done on the UI thread.
			mlistview.onLoadMoreComplete(true);
		}
	}

	// 获取帖子详情的线程
	public class GetDetailListThread extends Thread {
		private int topic_id;

		public GetDetailListThread(int topic_id) {
			this.topic_id = topic_id;
		}

		public void run() {
			super.run();
			// Gives this worker thread a Looper, as the code run inside it needs.
			Looper.prepare();
			try {
				String result = UrltoHttp.GetHttp(ServerAPI.gettopicbyid
						+ "?topic_id=" + topic_id);
				JSONObject jsonObject = new JSONObject(result);
				// 存放帖子详情的json
				String topic = jsonObject.getString("topic");
				int resultCode = jsonObject.getInt("resultCode");
				String errmsg = jsonObject.getString("errmsg");
				if (resultCode == 0) {
					// An empty topic string sends no message, so the header views stay unchanged.
					if (!topic.equals("")) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = topic;
						mHandler.sendMessage(msg);
					}

				} else {
					Log.i("errmsg", errmsg);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	public class GetReplyThread extends Thread {
		private int topic_id;

		public GetReplyThread(int topic_id) {
			this.topic_id = topic_id;
		}

		public void run() {
			super.run();
			Looper.prepare();
			try {
				String result = UrltoHttp.GetHttp(ServerAPI.gettopicbyid
						+ "?topic_id=" + topic_id);
				Log.i("topic_id", "" + topic_id);
				JSONObject jsonObject = new JSONObject(result);
				Log.i("result", result);
				String reply = jsonObject.getString("reply");
				Log.i("reply", reply);
				// Removes the first and last character of the reply array: "[{a},{b}]" becomes
				// "{a},{b}", so it can be joined onto earlier batches.
				reply = reply.substring(1, reply.length() - 1);
				int resultCode = jsonObject.getInt("resultCode");
				String errmsg = jsonObject.getString("errmsg");
				if (resultCode == 0) {
					// An empty array leaves "" after trimming, and then no message is sent.
					if (!reply.equals("")) {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = reply;
						mHandler.sendMessage(msg);
					}

				} else {
					Log.i("errmsg", errmsg);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	public class GetCommentThread extends Thread {
		private int topic_id;
		private int comment_id;

		public GetCommentThread(int topic_id, int comment_id) {
			this.topic_id = topic_id;
			this.comment_id = comment_id;
		}

		public void run() {
			super.run();
			Looper.prepare();
			try {
				// Asks for the comments after the cursor comment_id and sends them on as what 2,
				// the same as the first batch.
				String result = UrltoHttp.GetHttp(ServerAPI.getcomment
						+ "?topic_id=" + topic_id + "&comment_id="
						+ comment_id);
				Log.i("topic_id & comment_id", topic_id + "," + comment_id);
				JSONObject jsonObject = new JSONObject(result);
				Log.i("result", result);
				String reply = jsonObject.getString("reply");
				Log.i("reply", reply);
				reply = reply.substring(1, reply.length() - 1);
				int resultCode = jsonObject.getInt("resultCode");
				String errmsg = jsonObject.getString("errmsg");
				if (resultCode == 0) {
					if (!reply.equals("")) {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = reply;
						mHandler.sendMessage(msg);
					}

				} else {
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
	 * Created on the main thread while the activity is built, so handleMessage runs on the UI
	 * thread; all view updates from worker threads go through here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				topic = (String) msg.obj;

				try {
					JSONObject jsonObject = new JSONObject(topic);

					title.setText(jsonObject.getString("title"));
					view.setText(jsonObject.getString("view"));
					comment.setText(jsonObject.getString("comment"));
					nickname.setText(jsonObject.getString("user_nickname"));
					addtime.setText(jsonObject.getString("addtime"));

			// Loads the post's HTML body straight into the WebView, with no base URL.
			showWebView.loadDataWithBaseURL(null, jsonObject.getString("content"), "text/html", "utf-8", null);
					// 加载头像
					if (jsonObject.getString("user_logo") != null) {
						String tag = jsonObject.getString("user_logo");
						// The tag is set before loading so the callback can tell that this view
						// still wants this image.
						headimg.setTag(tag);
						Drawable cachedImage = asyncImageLoader.loadDrawable(
								tag, tag, new ImageCallback() {
									public void imageLoaded(
											Drawable imageDrawable,
											String imageUrl, String tag) {
										// findViewWithTag on headimg returns headimg itself only
										// while its tag still equals the loaded URL; otherwise the
										// image is dropped.
										ImageView imageViewByTag = (ImageView) headimg
												.findViewWithTag(tag);
										if (imageViewByTag != null) {
											imageViewByTag
													.setImageDrawable(imageDrawable);
										}
									}
								});
						// A cached image is shown right away; otherwise the callback sets it
						// later.
						if (cachedImage != null) {
							headimg.setImageDrawable(cachedImage);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 2:
				if (reply_result == null) {
					reply_result = (String) msg.obj;
				} else {
					// Example: first batch "{a},{b}", then "{c}", gives "{a},{b},{c}"; wrapped in
					// brackets, this parses into three items.
					reply_result += "," + msg.obj;
				}
				Gson gson = new Gson();
				infos = gson.fromJson(
						"[" + reply_result + "]",
						new TypeToken<LinkedList<CommentInfoList>>() {
						}.getType());
				// The last comment's id becomes the cursor for the next load-more request.
				comment_id = infos.get(infos.size() - 1).getid();
				if (isFirst) {
					initListViewData(infos);
					isFirst = false;
				} else {
					adapter.refreshData(infos);
				}
				break;
			case 3:
				// arg1 holds the adapter index worked out in the reply button listener.
				comment_item_info = infos.get(msg.arg1);
				replyid = comment_item_info.getid();
				// Fills in "@nickname:" so that the send handler keeps replyid, which needs the
				// leading "@".
				sendMessageContent.setText("@"+comment_item_info.getuser_nickname()+":");
				sendMessageContent.setFocusable(true);  
				sendMessageContent.setFocusableInTouchMode(true);  
				sendMessageContent.requestFocus();  
				break;
			case 4:
				Toast.makeText(BBS_detail_Activity.this, "发送成功！",
						Toast.LENGTH_SHORT).show();
				sendMessageContent.setText("");
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		
		// Called for real taps and also from getView for each row shown, so the buttons are
		// rebound every time a row is drawn.
		Button replybtn = (Button) view.findViewById(R.id.replybtn);
		replybtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("reply", "回复");
				Message msg = new Message();
				msg.what = 3;
				// Turns the list position back into the index into infos.
				msg.arg1 = position - 1;
				mHandler.sendMessage(msg);
			}
		});
		
		
		CheckBox zanbtn = (CheckBox) view.findViewById(R.id.dianzanbtn);
		zanbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The like request runs off the UI thread; its result is only logged and the UI is
				// not updated.
				new Thread(new Runnable() {

					@Override
					public void run() {
						Looper.prepare();
						try {
							String result = UrltoHttp.GetHttp(ServerAPI.like
									+ "?token=" + UserInfo.user_token
									+ "&comment_id="
									+ infos.get(position - 1).getid());
							Log.i("like.do", result);
							JSONObject jsonObject = new JSONObject(result);
							int resultCode = jsonObject.getInt("resultCode");
							String errmsg = jsonObject.getString("errmsg");
							if (resultCode == 0) {

								Log.i("like", "点赞");
							} else {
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
			final String content = sendMessageContent.getText().toString();
			if (!content.equals("")) {
				// 不以@开头则不是回复某条评论
				if (!content.subSequence(0, 1).equals("@")) {
					replyid = 0;
				}
				Log.i("replyid", replyid + "");
				new Thread(new Runnable() {

					@Override
					public void run() {
						Looper.prepare();
						try {
							// The content is encoded with StringToUtf8Fun before it goes into the
							// query string; the token identifies the user.
							String result = UrltoHttp.GetHttp(ServerAPI.reply
									+ "?topic_id=" + topic_id + "&token="
									+ UserInfo.user_token + "&content="
									+ StringToUtf8.StringToUtf8Fun(content) + "&comment_id=" + replyid);
							// The logged URL leaves out the token and shows the content unencoded.
							Log.i("url",ServerAPI.reply
									+ "?topic_id=" + topic_id + "&content="
									+ content + "&comment_id=" + replyid);
							Log.i("reply.do", result);
							JSONObject jsonObject = new JSONObject(result);
							int resultCode = jsonObject.getInt("resultCode");
							String errmsg = jsonObject.getString("errmsg");
							if (resultCode == 0) {

								Log.i("reply", "success");
								// 发送handler进行处理
								Message msg = new Message();
								// Case 4 shows a toast and clears the input on the UI thread.
								msg.what = 4;
								mHandler.sendMessage(msg);
							} else {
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

		default:
			break;
		}

	}

}
