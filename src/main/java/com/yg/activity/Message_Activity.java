/*
 * Shows three message categories (1, 2, 3) in separate load-more lists with unread counts, and
 * lets the user clear a category or open an item. Worker threads make blocking HTTP GETs and post
 * their results to mHandler, which runs on the main thread and does all list and label updates.
 * Each category pages by sending the message_id of the last loaded item. Handler cases 1–3 append
 * each page's raw JSON objects to a per-category string and re-parse the whole string. A
 * category's first page builds its adapter through init_*, later pages only refresh it, and
 * opening an item sends a mark-read request and starts a detail screen.
 */
package com.yg.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallevel.gather.url.EGaiCarURL;
import com.tallevel.gather.utils.MyToast;
import com.tallevel.gather.wenba.activity.QuestionDetailActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yg.AnsynHttpRequestThreadPool.AnsynHttpRequest;
import com.yg.AnsynHttpRequestThreadPool.Interface_MyThread;
import com.yg.ggcar.R;
import com.yg.pulltorefreshlistview.view.MessageInfoList;
import com.yg.pulltorefreshlistview.view.MessageListViewAdapter;
import com.yg.pulltorefreshlistview.view.No_Scrollview_RefreshListView;
import com.zhy.utils.BaseActivityExit;
import com.zhy.utils.ResultCodeError;
import com.zhy.utils.UrltoHttp;

import data.ServerAPI;
import data.UserInfo;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class Message_Activity extends BaseActivityExit implements
		No_Scrollview_RefreshListView.IOnLoadMoreListener, View.OnClickListener,
		AdapterView.OnItemClickListener, Interface_MyThread {
	private Button returnBtn;
	private TextView privateletter_num, bbs_reply_num, system_message_num;
	private LinkedList<MessageInfoList> pl_infos, bbs_infos, sys_infos;
	private No_Scrollview_RefreshListView privateletter_listview,
			bbs_reply_listview, system_message_listview;
	private Button pl_deletebtn, bbs_deletebtn, sys_deletebtn;
	private MessageListViewAdapter pl_adapter;
	private MessageListViewAdapter bbs_adapter;
	private MessageListViewAdapter sys_adapter;
	private PL_LoadMoreDataAsynTask pl_mLoadMoreAsynTask;
	private BBS_LoadMoreDataAsynTask bbs_mLoadMoreAsynTask;
	private SYS_LoadMoreDataAsynTask sys_mLoadMoreAsynTask;
	/**
	 * Accumulated JSON objects per category, comma-joined without the outer brackets; null until
	 * the first non-empty page arrives, and set back to null after that category is cleared.
	 */
	private String pl_data_result = null, bbs_data_result = null,
			sys_data_result = null;
	/**
	 * Paging cursors: the message_id of the last parsed item, sent as message_id on the next
	 * fetch; 0 asks for the first page.
	 */
	private int pl_message_id = 0, bbs_message_id = 0, sys_message_id = 0;
	/**
	 * True until the category's first page arrives; decides between building the adapter and
	 * refreshing the existing one.
	 */
	private boolean pl_isFirst = true, bbs_isFirst = true, sys_isFirst = true;

	// 1-3: new messages per category, 4: category cleared, 5: unread counts
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Example: a first page with data {a},{b} is stored as is; a second page {c} makes the
			// string {a},{b},{c}, which wraps and parses to three items, and pl_message_id becomes
			// c's id. The whole list is re-parsed on every page, so the cost grows with everything
			// loaded so far.
			case 1:
				if (pl_data_result == null) {
					pl_data_result = (String) msg.obj;
				} else {
					pl_data_result = pl_data_result + "," + msg.obj;
				}
				pl_infos = new Gson().fromJson("[" + pl_data_result + "]",
						new TypeToken<LinkedList<MessageInfoList>>() {
						}.getType());
				// The fetch threads never post an empty data string, so the parsed list has a last
				// item to read the cursor from.
				pl_message_id = pl_infos.get(pl_infos.size() - 1)
						.getmessage_id();
				Log.i("pl_message_id", "" + pl_message_id);
				if (pl_isFirst) {
					init_PL(pl_infos);
					pl_isFirst = false;
				} else {
					pl_adapter.refreshData(pl_infos);
				}
				break;
			// Same accumulation, cursor and first-page logic as case 1, for category 2 (case 3
			// does the same for category 3).
			case 2:
				if (bbs_data_result == null) {
					bbs_data_result = (String) msg.obj;
				} else {
					bbs_data_result = bbs_data_result + ","
							+ msg.obj;
				}
				bbs_infos = new Gson().fromJson("[" + bbs_data_result + "]",
						new TypeToken<LinkedList<MessageInfoList>>() {
						}.getType());
				bbs_message_id = bbs_infos.get(bbs_infos.size() - 1)
						.getmessage_id();
				if (bbs_isFirst) {
					init_BBS(bbs_infos);
					bbs_isFirst = false;
				} else {
					bbs_adapter.refreshData(bbs_infos);
				}
				break;
			case 3:
				if (sys_data_result == null) {
					sys_data_result = (String) msg.obj;
				} else {
					sys_data_result = sys_data_result + ","
							+ msg.obj;
				}
				sys_infos = new Gson().fromJson("[" + sys_data_result + "]",
						new TypeToken<LinkedList<MessageInfoList>>() {
						}.getType());
				sys_message_id = sys_infos.get(sys_infos.size() - 1)
						.getmessage_id();
				if (sys_isFirst) {
					init_SYS(sys_infos);
					sys_isFirst = false;
				} else {
					sys_adapter.refreshData(sys_infos);
				}
				break;
			// arg1 is the cleared category. Its accumulated string is dropped and a fetch from id
			// 0 starts; the isFirst flag stays false, so any returned page goes to refreshData on
			// the existing adapter. The list is hidden and its label is set to a count of zero.
			case 4:
				switch (msg.arg1) {
				case 1:
					pl_data_result = null;
					Get_PL_Thread get_PL_Thread = new Get_PL_Thread(0);
					get_PL_Thread.start();
					privateletter_listview.setVisibility(View.INVISIBLE);
					privateletter_num.setText("私信(0)");
					break;
				case 2:
					bbs_data_result = null;
					Get_BBS_Thread get_BBS_Thread = new Get_BBS_Thread(0);
					get_BBS_Thread.start();
					bbs_reply_listview.setVisibility(View.INVISIBLE);
					bbs_reply_num.setText("你的回复(0)");
					break;
				case 3:
					sys_data_result = null;
					Get_SYS_Thread get_SYS_Thread = new Get_SYS_Thread(0);
					get_SYS_Thread.start();
					system_message_listview.setVisibility(View.INVISIBLE);
					system_message_num.setText("系统公告(0)");
					break;
				}

				// Shown for every case-4 message, whatever arg1 holds.
				MyToast.showToast(getApplicationContext(), "删除成功");
				break;
			// obj is the whole count response; the top-level mail, reply and system integers fill
			// the three labels in that order. A missing key throws JSONException, which is only
			// logged, so labels after the failing key keep their old text.
			case 5:
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					privateletter_num.setText("私信("
							+ jsonObject.getInt("mail") + ")");
					bbs_reply_num.setText("你的回复("
							+ jsonObject.getInt("reply") + ")");
					system_message_num.setText("系统公告("
							+ jsonObject.getInt("system") + ")");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Has to come before setContentView, because a window feature can't be requested once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_layout);
		returnBtn = (Button) findViewById(R.id.returnbtn);
		privateletter_listview = (No_Scrollview_RefreshListView) findViewById(R.id.privateletter_listview);
		bbs_reply_listview = (No_Scrollview_RefreshListView) findViewById(R.id.bbs_reply_listview);
		system_message_listview = (No_Scrollview_RefreshListView) findViewById(R.id.system_message_listview);
		privateletter_num = (TextView) findViewById(R.id.privateletter_num);
		bbs_reply_num = (TextView) findViewById(R.id.bbs_reply_num);
		system_message_num = (TextView) findViewById(R.id.system_message_num);
		pl_deletebtn = (Button) findViewById(R.id.pl_deletebtn);
		bbs_deletebtn = (Button) findViewById(R.id.bbs_deletebtn);
		sys_deletebtn = (Button) findViewById(R.id.sys_deletebtn);
		pl_deletebtn.setOnClickListener(this);
		bbs_deletebtn.setOnClickListener(this);
		sys_deletebtn.setOnClickListener(this);
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// All four requests run in parallel and their handler messages can arrive in any order. A
		// list gets its adapter and load-more listener only when its first non-empty page arrives;
		// until then it has neither.
		Get_PL_Thread get_PL_Thread = new Get_PL_Thread(pl_message_id);
		get_PL_Thread.start();
		Get_BBS_Thread get_BBS_Thread = new Get_BBS_Thread(bbs_message_id);
		get_BBS_Thread.start();
		Get_SYS_Thread get_SYS_Thread = new Get_SYS_Thread(sys_message_id);
		get_SYS_Thread.start();
		new GetCount().start();
	}

	/**
	 * Builds the category-1 adapter from the first parsed page; the last int argument is 0 here
	 * and 1 and 2 in the other two init methods, one less than the category. Each load-more event
	 * starts a new PL_LoadMoreDataAsynTask, and item clicks go to onItemClick.
	 */
	private void init_PL(LinkedList<MessageInfoList> info) {

		pl_adapter = new MessageListViewAdapter(this, info,
				R.layout.item_messgae_layout, 0);
		privateletter_listview.setAdapter(pl_adapter);
		privateletter_listview
				.setOnLoadMoreListener(new No_Scrollview_RefreshListView.IOnLoadMoreListener() {
					@Override
					public void OnLoadMore() {
						pl_mLoadMoreAsynTask = new PL_LoadMoreDataAsynTask();
						pl_mLoadMoreAsynTask.execute();
					}
				});
		privateletter_listview.setOnItemClickListener(this);
	}

	private void init_BBS(LinkedList<MessageInfoList> info) {

		bbs_adapter = new MessageListViewAdapter(this, info,
				R.layout.item_messgae_layout, 1);
		bbs_reply_listview.setAdapter(bbs_adapter);
		bbs_reply_listview
				.setOnLoadMoreListener(new No_Scrollview_RefreshListView.IOnLoadMoreListener() {
					@Override
					public void OnLoadMore() {
						bbs_mLoadMoreAsynTask = new BBS_LoadMoreDataAsynTask();
						bbs_mLoadMoreAsynTask.execute();
					}
				});
		bbs_reply_listview.setOnItemClickListener(this);
	}

	private void init_SYS(LinkedList<MessageInfoList> info) {

		sys_adapter = new MessageListViewAdapter(this, info,
				R.layout.item_messgae_layout, 2);
		system_message_listview.setAdapter(sys_adapter);
		system_message_listview
				.setOnLoadMoreListener(new No_Scrollview_RefreshListView.IOnLoadMoreListener() {
					@Override
					public void OnLoadMore() {
						sys_mLoadMoreAsynTask = new SYS_LoadMoreDataAsynTask();
						sys_mLoadMoreAsynTask.execute();
					}
				});
		system_message_listview.setOnItemClickListener(this);
	}

	/**
	 * Required by the implemented interface; none of the lists in this class is given this
	 * activity as its load-more listener, since each gets its own anonymous one in init_*.
	 */
	@Override
	public void OnLoadMore() {

	}

	/**
	 * Waits two seconds in the background, then starts a category-2 fetch from the current cursor.
	 * onPostExecute ends the list's loading state once the thread has started, not when its page
	 * arrives; the new rows come later through handler case 2.
	 */
	class BBS_LoadMoreDataAsynTask extends AsyncTask<Void, Void, Void> {

		protected Void doInBackground(Void... params) {
			try {
				Thread.sleep(2000);
				Get_BBS_Thread get_BBS_Thread = new Get_BBS_Thread(
						bbs_message_id);
				get_BBS_Thread.start();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			bbs_reply_listview.onLoadMoreComplete(true);
		}
	}

	/**
	 * Category-1 version of the load-more task: a two-second wait, then a fetch from
	 * pl_message_id.
	 */
	class PL_LoadMoreDataAsynTask extends AsyncTask<Void, Void, Void> {

		protected Void doInBackground(Void... params) {

			try {
				Thread.sleep(2000);
				Get_PL_Thread get_PL_Thread = new Get_PL_Thread(pl_message_id);
				get_PL_Thread.start();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			privateletter_listview.onLoadMoreComplete(true);
		}
	}

	/**
	 * Category-3 version of the load-more task, using sys_message_id.
	 */
	class SYS_LoadMoreDataAsynTask extends AsyncTask<Void, Void, Void> {

		protected Void doInBackground(Void... params) {

			try {
				Thread.sleep(2000);
				Get_SYS_Thread get_SYS_Thread = new Get_SYS_Thread(sys_message_id);
				get_SYS_Thread.start();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(Void result) {
			system_message_listview.onLoadMoreComplete(true);
		}
	}

	/**
	 * Each delete button opens a confirm dialog; only the positive button starts a Detele thread
	 * for the matching category (1, 2 or 3), and cancelling just closes it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pl_deletebtn:
			new AlertDialog.Builder(this)
					.setTitle("提示框")
					.setMessage("确认清空信息？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Detele detele = new Detele(1);
									detele.start();
								}
							}).setNegativeButton("取消", null).show();
			break;
		case R.id.bbs_deletebtn:
			new AlertDialog.Builder(this)
					.setTitle("提示框")
					.setMessage("确认清空信息？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Detele detele = new Detele(2);
									detele.start();
								}
							}).setNegativeButton("取消", null).show();
			break;
		case R.id.sys_deletebtn:
			new AlertDialog.Builder(this)
					.setTitle("提示框")
					.setMessage("确认清空信息？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Detele detele = new Detele(3);
									detele.start();
								}
							}).setNegativeButton("取消", null).show();
			break;
		}
	}

	/**
	 * Receives the responses to the mark-read requests sent from onItemClick and takes no action
	 * on them.
	 */
	@Override
	public void Callback_MyThread(String result, int flag) {
		
	}

	/**
	 * The click position is one ahead of the data index, so position 1 maps to index 0. In each
	 * branch the red dot is hidden and the item is marked read locally before the mark-read
	 * request is sent, without depending on its outcome.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ImageView hongdian = (ImageView) view.findViewById(R.id.hongdian);
		if (parent == privateletter_listview) {
			hongdian.setVisibility(View.INVISIBLE);
			pl_infos.get(position - 1).setMessage_read(1);
			Intent intent = new Intent();
			intent.setClass(this, Talking_Activity.class);
			intent.putExtra("friend_uid", pl_infos.get(position - 1)
					.getsender_uid());
			intent.putExtra("category", 1);
			// The mark-read request uses EGaiCarURL.MYTOKEN rather than the UserInfo.user_token
			// used by the fetch threads; category and sender_uid select what is marked.
			AnsynHttpRequest.requestByGet(
					getApplicationContext(),
					this,
					"http://messages.example:8080/app/message/updateread.do"
							+ "?token=" + EGaiCarURL.MYTOKEN + "&category="
							+ 1 + "&sender_uid="
							+ pl_infos.get(position - 1).getsender_uid(), 1,
					false, false);

			startActivity(intent);
		} else if (parent == bbs_reply_listview) {
			hongdian.setVisibility(View.INVISIBLE);
			bbs_infos.get(position - 1).setMessage_read(1);
			Intent intent = new Intent();
			// Category 2 opens the question detail screen and passes question_id as a String.
			intent.setClass(this,
					QuestionDetailActivity.class);
			Log.i("question_id", "" + bbs_infos.get(position - 1)
					.getquestion_id());
			intent.putExtra("question_id", bbs_infos.get(position - 1)
					.getquestion_id() + "");
			AnsynHttpRequest.requestByGet(
					getApplicationContext(),
					this,
					"http://messages.example:8080/app/message/updateread.do"
							+ "?token=" + EGaiCarURL.MYTOKEN + "&category="
							+ 2 + "&sender_uid="
							+ bbs_infos.get(position - 1).getsender_uid(), 2,
					false, false);

			startActivity(intent);
		} else if (parent == system_message_listview) {
			hongdian.setVisibility(View.INVISIBLE);
			sys_infos.get(position - 1).setMessage_read(1);
			Intent intent = new Intent();
			// Category 3 passes the item's time, content and sender uid directly in the intent.
			intent.setClass(this,
					System_Message_Activity.class);
			intent.putExtra("time", sys_infos.get(position - 1)
					.getmessage_time());
			intent.putExtra("content", sys_infos.get(position - 1)
					.getmessage_content());
			intent.putExtra("sender_uid", sys_infos.get(position - 1)
					.getsender_uid());
			AnsynHttpRequest.requestByGet(
					getApplicationContext(),
					this,
					"http://messages.example:8080/app/message/updateread.do"
							+ "?token=" + EGaiCarURL.MYTOKEN + "&category="
							+ 3 + "&sender_uid="
							+ sys_infos.get(position - 1).getsender_uid(), 3,
					false, false);
			startActivity(intent);
		}
	}

	/**
	 * Fetches one category-1 page after the given id. The response needs resultCode and errmsg;
	 * data is a JSON array whose outer brackets are cut off so pages can be comma-joined in the
	 * handler. An empty array becomes an empty string and posts nothing. A non-zero code goes to
	 * ResultCodeError with this activity, and any exception, network or parse, is only logged.
	 */
	public class Get_PL_Thread extends Thread {
		/**
		 * Shadows the activity field of the same name; the cursor is captured when the thread is
		 * constructed, so later changes don't affect a running fetch.
		 */
		private int pl_message_id = 0;

		public Get_PL_Thread(int pl_message_id) {
			this.pl_message_id = pl_message_id;
		}

		public void run() {
			super.run();
			// Gives this worker thread a Looper, so any code run here that needs one finds it.
			Looper.prepare();
			try {
				String result = UrltoHttp.GetHttp(ServerAPI.getmessage
						+ "?token=" + UserInfo.user_token + "&category=1"
						+ "&message_id=" + pl_message_id);
				// The logged URL omits the token.
				Log.i("url", ServerAPI.getmessage + "?category=1"
						+ "&message_id=" + pl_message_id);
				JSONObject jsonObject = new JSONObject(result);
				Log.i("result", result);
				int resultCode = jsonObject.getInt("resultCode");
				String errmsg = jsonObject.getString("errmsg");
				if (resultCode == 0) {
					String data = jsonObject.getString("data");
					// strip the enclosing brackets so pages can be joined
					data = data.substring(1, data.length() - 1);
					if (!data.equals("")) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = data;
						mHandler.sendMessage(msg);
					} 
				} else {
					new ResultCodeError().CheckCode(Message_Activity.this,
							resultCode);
					Log.i("errmsg", errmsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Calling quit() before loop() makes loop() return right away instead of blocking, so
			// the thread can end.
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * Same flow as Get_PL_Thread for category 2, except that a non-zero resultCode is only logged.
	 */
	public class Get_BBS_Thread extends Thread {
		private int bbs_message_id = 0;

		public Get_BBS_Thread(int bbs_message_id) {
			this.bbs_message_id = bbs_message_id;
		}

		public void run() {
			super.run();
			Looper.prepare();
			try {
				String result = UrltoHttp.GetHttp(ServerAPI.getmessage
						+ "?token=" + UserInfo.user_token + "&category=2"
						+ "&message_id=" + bbs_message_id);
				Log.i("url", ServerAPI.getmessage + "?category=2"
						+ "&message_id=" + bbs_message_id);
				JSONObject jsonObject = new JSONObject(result);
				Log.i("result", result);
				int resultCode = jsonObject.getInt("resultCode");
				String errmsg = jsonObject.getString("errmsg");
				if (resultCode == 0) {
					String data = jsonObject.getString("data");
					data = data.substring(1, data.length() - 1);
					if (!data.equals("")) {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = data;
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
	 * Same flow as Get_BBS_Thread for category 3, posting handler case 3.
	 */
	public class Get_SYS_Thread extends Thread {
		private int sys_message_id = 0;

		public Get_SYS_Thread(int sys_message_id) {
			this.sys_message_id = sys_message_id;
		}

		public void run() {
			super.run();
			Looper.prepare();
			try {
				String result = UrltoHttp.GetHttp(ServerAPI.getmessage
						+ "?token=" + UserInfo.user_token + "&category=3"
						+ "&message_id=" + sys_message_id);
				Log.i("url", ServerAPI.getmessage + "?category=3"
						+ "&message_id=" + sys_message_id);
				JSONObject jsonObject = new JSONObject(result);
				Log.i("result", result);
				int resultCode = jsonObject.getInt("resultCode");
				String errmsg = jsonObject.getString("errmsg");
				if (resultCode == 0) {
					String data = jsonObject.getString("data");
					data = data.substring(1, data.length() - 1);
					if (!data.equals("")) {
						Message msg = new Message();
						msg.what = 3;
						msg.obj = data;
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
	 * Asks the server to clear one category. Only resultCode 0 sends handler case 4, which resets
	 * and reloads that list; other codes and exceptions are logged and the screen is left as it
	 * was.
	 */
	public class Detele extends Thread {

		private int category;

		public Detele(int category) {
			this.category = category;
		}

		@Override
		public void run() {
			super.run();
			Looper.prepare();
			try {
				String result = UrltoHttp.GetHttp(ServerAPI.detele
						+ "?token=" + UserInfo.user_token + "&category="
						+ category);
				Log.i("url", ServerAPI.detele + "?category=" + category);
				JSONObject jsonObject = new JSONObject(result);
				Log.i("result", result);
				int resultCode = jsonObject.getInt("resultCode");
				String errmsg = jsonObject.getString("errmsg");
				if (resultCode == 0) {
					Message msg = new Message();
					msg.what = 4;
					msg.arg1 = category;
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
	}

	/**
	 * Loads the unread counts. On success the full response string, not just a data field, goes to
	 * handler case 5, which reads mail, reply and system from the top level.
	 */
	public class GetCount extends Thread {

		@Override
		public void run() {
			super.run();
			Looper.prepare();
			try {
				String result = UrltoHttp.GetHttp(ServerAPI.getcount
						+ "?token=" + UserInfo.user_token);
				Log.i("url", ServerAPI.getcount);
				JSONObject jsonObject = new JSONObject(result);
				Log.i("result", result);
				int resultCode = jsonObject.getInt("resultCode");
				String errmsg = jsonObject.getString("errmsg");
				if (resultCode == 0) {
					Message msg = new Message();
					msg.what = 5;
					msg.obj = result;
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
	}
	
	/**
	 * Reruns the onCreate setup for any returning activity, which starts all four fetches again;
	 * the paging fields keep their values, so the list fetches start from the stored cursors.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		onCreate(null);
	}
}
