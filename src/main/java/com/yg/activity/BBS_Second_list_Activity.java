/*
 * Shows one forum node's header, filled from the launching Intent, above a pull-to-refresh list of
 * its topics. GetNewsListThread fetches topics for node_id with topic_id as a query parameter. It
 * strips the outer brackets from the returned data array and posts the inner text to mHandler. The
 * handler appends that text to nodelist_result, re-parses the whole accumulation into infos and
 * keeps the last topic's id as the cursor for the next request. The first page creates the adapter
 * and wires the list listeners, and later pages refresh it. Pull-down clears the accumulation and
 * the cursor before fetching again.
 */
package com.yg.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yg.ggcar.R;
import com.yg.gridviewasy.AsyncImageLoader;
import com.yg.pulltorefreshlistview.view.InfoList;
import com.yg.pulltorefreshlistview.view.News_VideoListViewAdapter;
import com.yg.pulltorefreshlistview.view.OnRefreshListener;
import com.yg.pulltorefreshlistview.view.PullRefreshListView;
import com.zhy.utils.UrltoHttp;

import data.MyConfig;
import data.ServerAPI;

import java.util.LinkedList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class BBS_Second_list_Activity extends Activity implements
		OnRefreshListener, AdapterView.OnItemClickListener {
	/**
	 * Replaced on every page by a fresh parse of all accumulated text; onItemClick indexes into
	 * it.
	 */
	private LinkedList<InfoList> infos = null;
	private PullRefreshListView mListView;
	private News_VideoListViewAdapter adapter;
	/**
	 * Comma-joined inner contents of every fetched data array; wrapping it in brackets yields one
	 * JSON array.
	 */
	private String nodelist_result = "";
	private Button returnBtn, newpostbtn;
	private int node_id = 0;
	/**
	 * Paging cursor: 0 asks for the first page, afterwards it holds the id of the last loaded
	 * topic.
	 */
	private int topic_id = 0;
	/**
	 * Stays true until the first page creates the adapter.
	 */
	private boolean isFirst = true;
	private FinalBitmap fb;
	private ImageView imageId;
	private String node_pic;
	private TextView nameId, contextId, numId;
	// 分类名
	private String cname;
	// 内容
	private String content;
	// 总帖子数
	private int count;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * Created with the activity on the main thread, so the background thread's messages are
	 * handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Example: a first page "{a},{b}" is stored as is, then a second page "{c}" gives
				// "{a},{b},{c}", parsed as "[{a},{b},{c}]".
				if (nodelist_result.equals(""))
					nodelist_result = (String) msg.obj;
				else
					nodelist_result = nodelist_result + "," + msg.obj;
				Gson gson = new Gson();
				infos = gson.fromJson("[" + nodelist_result + "]",
						new TypeToken<LinkedList<InfoList>>() {
						}.getType());
				topic_id = infos.get(infos.size() - 1).gettopic_id();
				if (isFirst) {
					initListViewData(infos);
					isFirst = false;
				} else {
					adapter.refreshData(infos);
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bbs_second_list_layout);
		returnBtn = (Button) findViewById(R.id.returnbtn);
		mListView = (PullRefreshListView) findViewById(R.id.bbs_listview);
		newpostbtn = (Button) findViewById(R.id.newpostbtn);
		Intent intent = getIntent();
		// Missing extras fall back to node 1 and a count of 0.
		node_id = intent.getIntExtra("node_id", 1);
		cname = intent.getStringExtra("cname");
		content = intent.getStringExtra("content");
		count = intent.getIntExtra("count", 0);
		node_pic = intent.getStringExtra("node_pic");
		fb = MyConfig.initFinalBitmap(this);
		initview();
		// topic_id is still 0 here, so this requests the first page.
		GetNewsListThread getNewsListThread = new GetNewsListThread(node_id,
				topic_id);
		getNewsListThread.start();

		newpostbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("node_id", node_id);
				intent.setClass(BBS_Second_list_Activity.this,
						NewPost_Activity.class);
				startActivity(intent);

			}
		});
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initview() {
		nameId = (TextView) findViewById(R.id.nameId);
		contextId = (TextView) findViewById(R.id.contextId);
		numId = (TextView) findViewById(R.id.numId);
		imageId = (ImageView) findViewById(R.id.imageId);
		nameId.setText(cname);
		contextId.setText(content);
		numId.setText("帖子总数：" + count);
		if (node_pic != null) {
			String tag = node_pic;
			// The tag ties the view to this URL. The callback sets the image only if the tag still
			// matches, and a drawable already cached is returned at once and set immediately.
			imageId.setTag(tag);
			Drawable cachedImage = asyncImageLoader.loadDrawable(node_pic, tag,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl, String tag) {
							ImageView imageViewByTag = (ImageView) imageId
									.findViewWithTag(tag);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			if (cachedImage != null)
				imageId.setImageDrawable(cachedImage);
		}
	}

	public class GetNewsListThread extends Thread {
		public GetNewsListThread(int node_id, int topic_id) {
			this.node_id = node_id;
			this.topic_id = topic_id;
		}

		private int node_id;
		private int topic_id;

		public void run() {
			super.run();
			Looper.prepare();
			try {
				String result = UrltoHttp.GetHttp(ServerAPI.gettopiclist
						+ "?node_id=" + node_id + "&topic_id=" + topic_id);
				JSONObject jsonObject = new JSONObject(result);
				String data = jsonObject.getString("data");
				Log.i("data", data);
				// Removes the enclosing [ and ] so pages can be concatenated; an empty array "[]"
				// becomes "" and nothing is posted.
				data = data.substring(1, data.length() - 1);
				int resultCode = jsonObject.getInt("resultCode");
				String errmsg = jsonObject.getString("errmsg");
				if (resultCode == 0) {
					if (!data.equals("")) {
						Message msg = new Message();
						msg.what = 1;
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
	 * The adapter is built once and receives the list view and bitmap loader; the 2 is passed
	 * through as it stands.
	 */
	public void initListViewData(LinkedList<InfoList> infos) {
		adapter = new News_VideoListViewAdapter(this, infos,
				R.layout.item_bbs_second_layout, 2, mListView, fb);
		mListView.setAdapter(adapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);

	}

	// 下拉刷新
	@Override
	public void onDownPullRefresh() {
		// Clearing both makes the handler start a new accumulation from the first page; isFirst
		// stays false, so refreshData is used.
		nodelist_result = "";
		topic_id = 0;
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// After the two-second pause the thread is only started, so the header hides
				// without waiting for data to arrive.
				SystemClock.sleep(2000);
				GetNewsListThread getNewsListThread = new GetNewsListThread(
						node_id, topic_id);
				getNewsListThread.start();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mListView.hideHeaderView();
			}

		}.execute();
	}

	// 加载更多
	@Override
	public void onLoadingMore() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Uses the current topic_id, which is the last loaded topic's id, so this fetches
				// the next page.
				SystemClock.sleep(2000);
				try {
					GetNewsListThread getNewsListThread = new GetNewsListThread(
							node_id, topic_id);
					getNewsListThread.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mListView.hideFooterView();
			}

		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(this, BBS_detail_Activity.class);
		// The position is shifted down by one before indexing infos, so list position 1 opens the
		// first topic.
		intent.putExtra("topic_id", infos.get(position - 1).gettopic_id());
		startActivity(intent);
	}

}
