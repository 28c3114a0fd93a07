/*
 * Searches one of four content kinds and shows the results in a pull-to-refresh list with paging.
 * The enter key resets the paging state and starts GetListThread. That thread fetches one page,
 * strips the brackets from the "data" array and posts the inner text to mHandler. mHandler appends
 * the text to list_result and reparses the whole string with Gson into infos. The first result of
 * a search builds an adapter for its type, and later results refresh it. A pull-down reloads from
 * page 0, a pull-up asks for the next page, and a tap opens a detail screen for the tapped row.
 */
package com.yg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tallevel.gather.utils.MyToast;
import com.tallevel.gather.wenba.activity.QuestionDetailActivity;
import com.tallevel.gather.zixun.activity.New_detailActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yg.ggcar.R;
import com.yg.pulltorefreshlistview.view.InfoList;
import com.yg.pulltorefreshlistview.view.News_VideoListViewAdapter;
import com.yg.pulltorefreshlistview.view.OnRefreshListener;
import com.yg.pulltorefreshlistview.view.PullRefreshListView;
import com.zhy.utils.BaseActivityExit;
import com.zhy.utils.UrltoHttp;

import data.MyConfig;
import data.ServerAPI;

import java.net.URLEncoder;
import java.util.LinkedList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

/**
 * Searches with a type set from the popup: 1 for news, 2 for forum nodes, 3 for videos, 4 for
 * questions. Pages are merged into one list that is reparsed on each result.
 */
public class Search_Activity extends BaseActivityExit implements
		OnRefreshListener, OnItemClickListener {
	private FinalBitmap fb;
	private PullRefreshListView mListView;
	private News_VideoListViewAdapter adapter = null;
	private Button quxiaobtn;
	private CheckBox selectbtn;
	private TextView typetv;
	private EditText SearchEditText;
	/**
	 * Replaced by every parse and holds all pages loaded so far; onItemClick indexes into it.
	 */
	private LinkedList<InfoList> infos = null;
	/**
	 * list_result holds the joined inner JSON of every loaded page, without outer brackets; ""
	 * means nothing is loaded for the current search. keyword is the last submitted text, reused
	 * by refresh and load-more.
	 */
	private String list_result = "", keyword;
	private PopupWindow popupWindow;
	/**
	 * page is read by GetListThread when it runs, not when it is created, so the change from
	 * onLoadingMore applies to the next request. type is the kind of the rows shown (of the last
	 * search); popupType the one picked for the next search.
	 */
	private int page = 0, type = 1, popupType = 1;
	/**
	 * Reset to true by each new search, so the next result builds an adapter matching the new
	 * type.
	 */
	private boolean isFirst = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_layout);
		SearchEditText = (EditText) findViewById(R.id.SearchEditText);
		quxiaobtn = (Button) findViewById(R.id.quxiaobtn);
		selectbtn = (CheckBox) findViewById(R.id.selectbtn);
		typetv = (TextView) findViewById(R.id.typetv);
		mListView = (PullRefreshListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		fb = MyConfig.initFinalBitmap(this);
		SearchEditText.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacting only to ACTION_DOWN keeps the key-up from starting a second search.
				// Returning false leaves the key to the EditText.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					Log.i("Tag", "Start Search!");
					list_result = "";
					page = 0;
					keyword = SearchEditText.getText().toString();
					// Only a search copies the popup choice into type. Picking a category
					// therefore leaves refresh, load-more and taps on the shown rows unchanged.
					type = popupType;
					isFirst = true;
					GetListThread getListThread = new GetListThread(type,
							keyword);
					getListThread.start();
				}
				return false;
			}
		});
		quxiaobtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		selectbtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Each opening inflates a new PopupWindow.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					initmPopupPoint();
					popupWindow.showAsDropDown(v, 0, 5);
				}
			}
		});
	}

	/**
	 * popupWindow
	 */
	public void initmPopupPoint() {
		View customView = getLayoutInflater().inflate(
				R.layout.popup_award, null, false);
		// 创建PopupWindow实例
		popupWindow = new PopupWindow(customView, 350, 700);
		// A touch on the popup's root view closes it and drops the reference.
		customView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if ((popupWindow != null) && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		CheckBox popuppoint1btn = (CheckBox) customView
				.findViewById(R.id.popupaward1btn);
		CheckBox popuppoint2btn = (CheckBox) customView
				.findViewById(R.id.popupaward2btn);
		CheckBox popuppoint3btn = (CheckBox) customView
				.findViewById(R.id.popupaward3btn);
		CheckBox popuppoint4btn = (CheckBox) customView
				.findViewById(R.id.popupaward4btn);
		popuppoint1btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				typetv.setText("资讯");
				popupType = 1;
				popupWindow.dismiss();
			}
		});
		popuppoint2btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				typetv.setText("论坛");
				popupType = 2;
				popupWindow.dismiss();
			}
		});
		// Values follow content kind, not button order: the third button picks 4 and the fourth
		// picks 3.
		popuppoint3btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				typetv.setText("问吧");
				popupType = 4;
				popupWindow.dismiss();
			}
		});
		popuppoint4btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				typetv.setText("视频");
				popupType = 3;
				popupWindow.dismiss();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 显示列表
	 * 
	 * @param infos
	 */
	public void initListViewData(LinkedList<InfoList> infos) {
		// Maps type to a row layout and an adapter mode: 1→0, 2→3, 3→1, 4→4. Any other type leaves
		// adapter as it was.
		if (type == 1) {

			adapter = new News_VideoListViewAdapter(this, infos,
					R.layout.item_news_video_layout, 0, mListView, fb);
		} else if (type == 2) {
			adapter = new News_VideoListViewAdapter(this, infos,
					R.layout.item_bbs_layout, 3, mListView, fb);

		} else if (type == 3) {
			adapter = new News_VideoListViewAdapter(this, infos,
					R.layout.item_news_video_layout, 1, mListView, fb);
		} else if (type == 4) {
			adapter = new News_VideoListViewAdapter(this, infos,
					R.layout.item_content, 4, mListView, fb);
		}
		mListView.setAdapter(adapter);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);

	}

	@Override
	public void onDownPullRefresh() {
		list_result = "";
		page = 0;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				SystemClock.sleep(2000);
				GetListThread getListThread = new GetListThread(type, keyword);
				getListThread.start();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mListView.hideHeaderView();
			}
		}.execute();
	}

	@Override
	public void onLoadingMore() {
		// GetListThread reads page when it runs, so this increment applies to the thread started
		// below.
		page++;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				SystemClock.sleep(2000);
				try {
					GetListThread getListThread = new GetListThread(type,
							keyword);
					getListThread.start();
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

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Example: page 0 gives "{a},{b}" and page 1 gives "{c}". list_result becomes
				// "{a},{b},{c}", which parses as "[{a},{b},{c}]" into three items.
				if (list_result.equals("")) {
					list_result = (String) msg.obj;
				} else {
					list_result += "," + msg.obj;
				}
				String result = "[" + list_result + "]";
				Gson gson = new Gson();
				infos = gson.fromJson(result,
						new TypeToken<LinkedList<InfoList>>() {
						}.getType());
				if (isFirst) {
					initListViewData(infos);
					isFirst = false;
				} else {
					// The adapter receives the full merged list, not just the new page.
					adapter.refreshData(infos);
				}
				break;
			case 2:
				// An empty first page clears the rows of an earlier search; an empty later page
				// keeps the rows already loaded.
				if (adapter != null && list_result.equals("")) {
					adapter.refreshData(new LinkedList<InfoList>());
				}
				MyToast.showToast(getApplicationContext(), "搜索不到数据");
				break;
			}
		};
	};

	/**
	 * Type and keyword are fixed when the thread is built; page is read from the activity at run
	 * time.
	 */
	public class GetListThread extends Thread {
		private int type;
		private String keyword;

		public GetListThread(int type, String keyword) {
			this.type = type;
			this.keyword = keyword;
		}

		public void run() {
			super.run();
			Looper.prepare();
			try {
				String encodedKeyword = URLEncoder.encode(
						String.valueOf(keyword), "UTF-8");
				String url = ServerAPI.search + "?type=" + type
						+ "&keyword=" + encodedKeyword + "&page=" + page;
				// Question searches add cars_brand=0 to the query.
				if (type == 4) {
					url = ServerAPI.search + "?type=" + type
							+ "&keyword=" + encodedKeyword + "&page=" + page
							+ "&cars_brand=0";
					Log.i("type=4", url);
				}
				String result = UrltoHttp.GetHttp(url);
				JSONObject jsonObject = new JSONObject(result);
				String data = jsonObject.getString("data");
				// Drops the first and last characters, the array brackets; "[]" becomes "", the
				// no-results case. A value shorter than two characters throws, and the exception
				// is only printed.
				data = data.substring(1, data.length() - 1);
				int resultCode = jsonObject.getInt("resultCode");
				String errmsg = jsonObject.getString("errmsg");
				if (resultCode == 0) {
					if (!data.equals("")) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = data;
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 2;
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows are read at position - 1, so tapping position 1 opens infos[0]. Type 2 has no case,
		// so taps on forum rows do nothing.
		switch (type) {
		case 1:
			Intent intent = new Intent(this, New_detailActivity.class);
			int news_id;
			news_id = infos.get(position - 1).getnews_id();
			intent.putExtra("news_id", news_id);
			startActivity(intent);

			break;
		case 3:
			Intent videoIntent = new Intent(this, Video_detail_Activity.class);
			videoIntent.putExtra("video_id", infos.get(position - 1).getvideo_id());
			startActivity(videoIntent);
			break;
		case 4:
			Intent questionIntent = new Intent(this, QuestionDetailActivity.class);
			questionIntent.putExtra("question_id",
					"" + infos.get(position - 1).getquestion_id());
			startActivity(questionIntent);
			break;

		}

	}

}
