/*
 * Searches users by keyword and lists them so they can be added as friends. Pressing the keyboard
 * search action or pulling to refresh takes the trimmed text in searchKey, clears mList and calls
 * searchData. searchData shows a blocking spinner and sends an asynchronous GET. Its success
 * handler passes the body to showListView, which checks resultCode through checkResult, parses the
 * data array into Friend objects appended to mList, and binds a new FriendAdapter that reads that
 * same list. The cancel button ends the screen with result code 1.
 */
package com.tallevel.gather.friend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tallevel.gather.friend.adapter.FriendAdapter;
import com.tallevel.gather.friend.bean.Friend;
import com.tallevel.gather.url.EGaiCarURL;
import com.tallevel.gather.utils.MyToast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yg.ggcar.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import me.maxwin.view.XListView;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the XListView pull listener; init registers this activity with the list, so onRefresh
 * and onLoadMore are called from it.
 */
public class AddFriendActivity extends Activity implements XListView.IXListViewListener {
	/**
	 * Replaced by a fresh dialog on each search; both response callbacks dismiss whichever dialog
	 * this field holds when they run.
	 */
	private ProgressDialog dialog = null;
	private EditText text;
	/**
	 * Last trimmed input, set on every editor action; onRefresh repeats the search with it.
	 */
	private String searchKey;
	/**
	 * Shared with each FriendAdapter created in showListView, so clearing it and notifying the
	 * adapter empties the visible rows.
	 */
	private ArrayList<Friend> mList;
	private XListView xListView;
	/**
	 * Image loader passed to the adapter; onCreate configures it to show the default avatar when a
	 * logo fails to load.
	 */
	FinalBitmap fb;
	private Button quxiao;

	private FriendAdapter mAdapter;
	/**
	 * Has no message cases; onRefresh uses it only to post a delayed search on the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend);
		fb = FinalBitmap.create(getApplicationContext());
		fb.configLoadfailImage(R.drawable.touxiang);
		mList = new ArrayList<Friend>();
		// init must run before the listener is attached, because it assigns text.
		init();
		text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Read on every editor action, not just search, so searchKey follows the field for
				// later refreshes.
				searchKey = text.getText().toString().trim();
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					if (TextUtils.isEmpty(searchKey)) {
						MyToast.showToast(getApplicationContext(), "输入不能为空");
						InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(text.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						// Returning true consumes the search action after warning that the input
						// is empty.
						return true;
					} else {

						// searchData only starts the request and the response is handled in a
						// later callback, so the list is already cleared when results are
						// appended.
						searchData(searchKey);
						mList.clear();
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
						InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(text.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}

				// Other actions, and a search that did run, return false so the default handling
				// still happens.
				return false;
			}
		});
	}

	/**
	 * Opens the progress dialog before sending, so the screen is blocked until a callback
	 * dismisses it.
	 */
	protected void searchData(String searchKey) {
		setProgressDialog();
		String SEARCHUSER = "searchuser.do?";
		String keyword;
		try {
			// Encodes the keyword as a query value, e.g. "li ming" becomes "li+ming" and non-ASCII
			// text becomes percent-escaped UTF-8 bytes.
			keyword = URLEncoder.encode(searchKey, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			throw new IllegalStateException(e);
		}
		String url = "http://www.carapp.example:8080/app/user/" + SEARCHUSER + "user_token=" + EGaiCarURL.MYTOKEN + "&keyword=" + keyword;
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler rh = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json;
				try {
					// Dismissed before decoding, so the spinner closes whatever the parsing shows.
					dialog.dismiss();
					json = new String(responseBody, "UTF-8");
					showListView(json);
				} catch (UnsupportedEncodingException e) {
					Log.i("test", "获取数据出错");
					e.printStackTrace();
				}
			};

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				Log.i("test", "获取数据出错");
				// Failure only logs and dismisses; mList stays as cleared by the caller.
				dialog.dismiss();
			}
		};
		client.get(url, rh);

	}

	/**
	 * Runs only if checkResult accepts the response. Each entry of data becomes a Friend, with
	 * null fields falling back to 0 or the empty string, so {"isFriend":null,"user_id":"7"} gives
	 * isFriend 0 and user_id 7. A JSONException stops the loop, leaving the entries added so far
	 * in mList without binding a new adapter.
	 */
	protected void showListView(String json) {
		boolean isSuccessful = checkResult(json);
		if (isSuccessful) {
			JSONObject mObject;
			try {
				mObject = new JSONObject(json);
				JSONArray jsonArray = mObject.getJSONArray("data");
				// An empty data array shows a no-more-data toast and leaves the list cleared.
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject friendJson = jsonArray.getJSONObject(i);
						Friend f = new Friend();
						f.isFriend = Integer.parseInt(friendJson.isNull("isFriend") ? "0" : friendJson.getString("isFriend"));
						f.user_id = Integer.parseInt(friendJson.isNull("user_id") ? "0" : friendJson.getString("user_id"));
						f.user_logo = friendJson.isNull("user_logo") ? "" : friendJson.getString("user_logo");
						f.user_nickname = friendJson.isNull("user_nickname") ? "" : friendJson.getString("user_nickname");
						f.user_sex = Integer.parseInt(friendJson.isNull("user_sex") ? "0" : friendJson.getString("user_sex"));
						mList.add(f);
					}
					// A new adapter is bound for each non-empty result instead of notifying the
					// old one; both read mList.
					mAdapter = new FriendAdapter(this, fb, mList);
					xListView.setAdapter(mAdapter);
				} else {
					MyToast.showToast(getApplicationContext(), "没有更多的数据");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Returns true when resultCode is 0, and false when it is any other number or the input is
	 * null, which also shows a connection-failure toast.
	 */
	private boolean checkResult(String json) {
		boolean isSuccessful = false;
		if (json == null) {
			isSuccessful = false;
			MyToast.showToast(getApplicationContext(), "网络连接失败");
		} else {
			JSONObject result;
			int resultCode;
			try {
				result = new JSONObject(json);
				resultCode = result.getInt("resultCode");
				if (resultCode == 0) {
					isSuccessful = true;
				} else {
					isSuccessful = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// a response without a readable result code is still passed on
				isSuccessful = true;
			}

		}
		return isSuccessful;

	}

	/**
	 * Binds views and listeners; pull-to-load-more is switched off while pull-to-refresh stays on.
	 */
	private void init() {
		xListView = (XListView) findViewById(R.id.addfriend_xListView);
		text = (EditText) findViewById(R.id.add_friend_edtext);
		quxiao = (Button) findViewById(R.id.addfriend_quxiaobtn);
		quxiao.setOnClickListener(new MyListener());
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
	}

	private void setProgressDialog() {
		// Not cancelable by back or by touching outside, so it stays until a response callback
		// dismisses it.
		dialog = new ProgressDialog(this);
		dialog.setTitle("提示信息");
		dialog.setMessage("请稍等……");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the rows when the user returns, for example from the profile screen opened by an
		// avatar tap.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		// With no earlier search text there is nothing to repeat, so only a toast is shown.
		if (TextUtils.isEmpty(searchKey)) {
			MyToast.showToast(getApplicationContext(), "输入不能为空");
		} else {
			// The search starts one second after the pull, while the refresh indicator is stopped
			// right away below.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					searchData(searchKey);
					mList.clear();
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
			}, 1000);
		}
		xListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {

	}

	class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.addfriend_quxiaobtn:
				// Result code 1 tells the caller the screen was closed with the cancel button.
				AddFriendActivity.this.setResult(1);
				AddFriendActivity.this.finish();
				break;
			default:
				break;
			}
		}

	}

}
