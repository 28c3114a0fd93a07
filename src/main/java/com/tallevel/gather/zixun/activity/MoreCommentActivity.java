/*
 * Shows the comments on one news item in a paged XListView, lets a logged-in user reply to the
 * news or to a tapped comment, and toggles likes. Every request goes through AnsynHttpRequest with
 * a flag: 0 for the first page, 1 for the next page, 2 for a reply and -1 for a like.
 * Callback_MyThread turns flags 0–2 into mHandler messages 1–3, so the parsing runs on the thread
 * that owns mHandler. The activity and MyAdapter share mList. The number of successful replies
 * goes back to the caller as the "replys" result extra.
 */
package com.tallevel.gather.zixun.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallevel.gather.url.EGaiCarURL;
import com.tallevel.gather.utils.JudgeToken;
import com.tallevel.gather.utils.MyToast;
import com.tallevel.gather.zixun.bean.Comment;
import com.google.gson.Gson;
import com.yg.AnsynHttpRequestThreadPool.AnsynHttpRequest;
import com.yg.AnsynHttpRequestThreadPool.Interface_MyThread;
import com.yg.activity.Login_Activity;
import com.yg.activity.OtherUser_Info_Activity;
import com.yg.ggcar.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.maxwin.view.XListView;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreCommentActivity extends Activity implements Interface_MyThread, XListView.IXListViewListener {
	private XListView mListView;
	private MyAdapter adapter;
	private ArrayList<Comment> mList;
	private FinalBitmap fb;
	private Button back;
	private Button huifu;
	private EditText ed;

	/**
	 * Read from the starting intent's "news_id" extra and placed in every request URL.
	 */
	private String news_id;
	// 地址

	private String GETCOMMENT = "getcomment.do?";
	private String NEWS_ID = "news_id=";
	private String COMMENTID_URL = "&comment_id=";
	/**
	 * Comment being replied to, set by tapping a row and reset to 0 when the input box empties. It
	 * is also sent with the first-page request.
	 */
	private int comment_id = 0;
	/**
	 * Set to 1 when a comment row is tapped and back to 0 when the input box is cleared.
	 */
	private int mark = 0;
	/**
	 * Counts successful replies; sendResult hands it to the caller.
	 */
	private int replys = 0;
	private String REPLY = "reply.do?";
	private String TOKEN = "&token=";
	private String CONTENT = "&content=";

	private ProgressDialog dialog = null;
	/**
	 * Comment parsed from the latest reply response. It is removed from mList before anything new
	 * is appended, so it is not shown twice.
	 */
	public Comment mComment = null;

	/**
	 * oncreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_comment);
		// 图片加载
		fb = FinalBitmap.create(getApplicationContext());
		// Avatar shown when an image fails to load.
		fb.configLoadfailImage(R.drawable.touxiang);

		// Views and listeners must exist before the list is configured and the first request goes
		// out.
		init();

		news_id = getIntent().getStringExtra("news_id");

		// Fired before mList and adapter exist. Its response arrives as a handler message, which
		// is only handled after onCreate returns, so the fields are set by then.
		getComment();

		mListView.setXListViewListener(this);
		// 刷新效果关闭
		mListView.setPullRefreshEnable(false);
		// 加载更多效果打开
		mListView.setPullLoadEnable(true);

		mList = new ArrayList<Comment>();
		// The adapter is not attached here; setForComment attaches it when the first page arrives.
		adapter = new MyAdapter(mList);

	}

	/**
	 * getComment
	 */
	private void getComment() {
		// Flag 0, which the handler routes to setForComment as message 1.
		AnsynHttpRequest.requestByGet(
				getApplicationContext(),
				this,
				"http://api.example:8080/app/news/" + GETCOMMENT
						+ NEWS_ID + news_id + COMMENTID_URL + comment_id
						+ tokenParam(), 0, false, false);

	}

	/**
	 * 初始化
	 */
	private void init() {
		back = (Button) findViewById(R.id.returnbtn);
		huifu = (Button) findViewById(R.id.detail_huifu);
		mListView = (XListView) findViewById(R.id.xListView);
		ed = (EditText) findViewById(R.id.detail_Edtext);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result must be set before finish so the caller receives the reply count.
				sendResult();
				finish();
			}
		});
		huifu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reply();
			}
		});
		ed.addTextChangedListener(watcher);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Without a token the tap is ignored.
				if (JudgeToken.hasToken(getApplicationContext())) {
					mark = 1;
					TextView mTextView = (TextView) view
							.findViewById(R.id.detail_pinglun_name);
					String name = mTextView.getText().toString().trim();
					// For a nickname "abc" this prefills "@abc:".
					String setName = "@" + name + ":";
					// The list's header row takes position 0, so position 1 maps to mList index 0.
					comment_id = mList.get(position - 1).id;
					ed.setText(setName);
					ed.requestFocus();
					// Places the cursor after the prefix so typing continues the mention.
					Selection.setSelection(ed.getText(), ed.getText().length());
					((InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);

				}
			}

		});
	}

	/**
	 * 回复
	 */
	protected void reply() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before any checks, so it closes even when nothing is sent.
		imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
		if (JudgeToken.hasToken(this)) {
			if (!TextUtils.isEmpty(ed.getText())) {
				String text = ed.getText().toString().trim();
				// Flag 2 sends the reply. The text is URI-encoded so spaces and non-ASCII
				// characters survive the query string.
				AnsynHttpRequest.requestByGet(this, this,
						"http://api.example:8080/app/news/" + REPLY + NEWS_ID + news_id + TOKEN
								+ EGaiCarURL.MYTOKEN + CONTENT + Uri.encode(text)
								+ COMMENTID_URL + comment_id, 2, false, false);
				// The dialog cannot be cancelled by the user and is dismissed only in
				// Callback_MyThread.
				setProgressDialog();
			} else {
				MyToast.showToast(getApplicationContext(), "请输入回复内容");
			}
		}
	}

	/**
	 * 设置提示是否可以点击dialog
	 */
	private void setProgressDialog() {
		dialog = new ProgressDialog(this);
		dialog.setTitle("提示信息");
		dialog.setMessage("请稍等……");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false); // 点击外部不取消
		dialog.setCancelable(false); // 设置返回键
		dialog.show();

	}

	/**
	 * When the response passes checkResult, this counts the reply, swaps the previously added
	 * comment for the one parsed from the response, clears the box, and reruns onCreate. That
	 * reloads the layout and requests the first page again.
	 */
	private void replyComment(String data) {
		if (!checkResult(data)) {
			return;
		}
		replys++;
		MyToast.showToast(getApplicationContext(), "回复成功");
		if (mComment != null) {

			mList.remove(mComment);
			mComment = null;
		}
		// Clearing the text fires the watcher, which resets comment_id and mark to 0. The onCreate
		// rerun then requests with comment_id 0.
		ed.setText(null); // 清空ed

		try {
			Gson gson = new Gson();
			// Gson maps the response's top-level fields onto a Comment.
			mComment = gson.fromJson(data, Comment.class);

			if (mComment != null) { // 是否为空
				mList.add(mComment);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		onCreate(null); // 刷新

	}

	/**
	 * Flag -1 gets no handler message, so the like response is never parsed. Without a token
	 * nothing is sent.
	 */
	private void commitQuestionLike(int comment_id) {
		if (JudgeToken.hasToken(this)) {
			AnsynHttpRequest.requestByGet(this, this, "http://api.example:8080/app/news/"
					+ "like.do?token=" + EGaiCarURL.MYTOKEN + COMMENTID_URL
					+ comment_id, -1, false, false);
		}

	}

	/*
	 * 输入框清空时取消回复对象
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only a fully emptied box drops the reply target; partial deletions keep it.
			if (s.length() < 1) {
				mark = 0;
				comment_id = 0;
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	/**
	 * 回调结果方法处理
	 */
	private void sendResult() {
		Intent data = new Intent();
		data.putExtra("replys", replys);
		// Result code 0 with the "replys" extra; both the return button and the back key pass
		// through here.
		setResult(0, data);
	}

	/**
	 * 重写 回调函数
	 */
	@Override
	public void Callback_MyThread(String result, int flag) {
		// The progress dialog is dismissed on every callback, whatever the flag.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		Message msg = mHandler.obtainMessage();
		// Any flag other than 0–2, such as the like's -1, obtains a message but never sends it.
		switch (flag) {
		case 0:
			msg.what = 1;
			msg.obj = result;
			msg.sendToTarget();
			break;
		case 1:
			msg.what = 2;
			msg.obj = result;
			msg.sendToTarget();
			break;
		case 2:
			msg.what = 3;
			msg.obj = result;
			msg.sendToTarget();
			break;

		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setForComment((String) msg.obj);
				break;
			case 2:
				setForComment((String) msg.obj);
				break;

			case 3:
				replyComment((String) msg.obj);
				break;

			}
		}
	};

	/**
	 * Parses the response's "reply" array into Comments. A missing or null field becomes "" or 0.
	 * Numbers are read as strings and then parsed, so both 12 and "12" yield 12.
	 */
	protected void setForComment(String data) {
		if (checkResult(data)) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				JSONArray jsonArray = jsonObject.getJSONArray("reply");
				// An empty array means the server has no further comments.
				if (jsonArray == null || jsonArray.length() <= 0) {

					MyToast.showToast(getApplicationContext(), "没有更多的数据");

				} else {
					// Drops the locally appended reply comment so the server's copy on this page
					// replaces it.
					if (mComment != null) {
						mList.remove(mComment);
					}

					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject commentJson = jsonArray.getJSONObject(i);
						Comment comment = new Comment();
						// replytime
						// 回复时间
						// user_sign
						// 个性签名
						// id
						// 评论的id
						// content
						// 回复内容
						// like
						// 点赞的数量
						// uid
						// 用户的id
						// reply
						// 回复评论的数量
						// user_logo
						// 用户logo
						// user_nickname
						// 用户昵称

						comment.content = commentJson.isNull("content") ? ""
								: commentJson.getString("content");
						comment.id = Integer
								.parseInt(commentJson.isNull("id") ? "0" : commentJson
										.getString("id"));
						comment.like = Integer
								.parseInt(commentJson.isNull("like") ? "0" : commentJson
										.getString("like"));
						comment.reply = Integer
								.parseInt(commentJson.isNull("reply") ? "0" : commentJson
										.getString("reply"));
						comment.replytime = commentJson.isNull("replytime") ? ""
								: commentJson.getString("replytime");
						comment.uid = Integer.parseInt(commentJson.isNull("uid") ? "0"
								: commentJson.getString("uid"));
						comment.user_logo = commentJson.isNull("user_logo") ? ""
								: commentJson.getString("user_logo");
						comment.user_nickname = commentJson.isNull("user_nickname") ? ""
								: commentJson.getString("user_nickname");
						comment.user_sign = commentJson.isNull("user_sign") ? ""
								: commentJson.getString("user_sign");

						comment.is_like = commentJson.isNull("is_like") ? 0 : commentJson
								.getInt("is_like");

						mList.add(comment);
					}
					// The adapter is attached on the first non-empty page; later pages only
					// refresh it.
					if (mListView.getAdapter() == null) {

						mListView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/*
	 * 刷新
	 * 
	 * @see me.maxwin.view.XListView.IXListViewListener#onRefresh()
	 */
	@Override
	public void onRefresh() {

	}

	/*
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// The next-page request starts 2000 ms after the pull.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				getCommentMore();
				// The footer stops loading as soon as the request is sent, without waiting for its
				// response.
				onLoad();
			}

		}, 2000);

	}

	/**
	 * Flag 1 uses the last loaded comment's id as the cursor: a last id of 57 sends
	 * &comment_id=57. mList must hold at least one comment here.
	 */
	protected void getCommentMore() {
		AnsynHttpRequest.requestByGet(
				getApplicationContext(),
				this,
				"http://api.example:8080/app/news/" + GETCOMMENT
						+ NEWS_ID + news_id +  COMMENTID_URL
						+ mList.get(mList.size() - 1).id + tokenParam(), 1, false,
				false);

	}

	// 加载结束
	protected void onLoad() {
		Date now = new Date();
		// 日期格式设置
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); // 设置日期封感
		// 结束刷新
		mListView.stopRefresh();
		// 结束加载更多
		mListView.stopLoadMore();
		// Shows the current time in yyyy/MM/dd HH:mm:ss as the list's refresh time.
		mListView.setRefreshTime(dateFormat.format(now));
	}

	/**
	 * Holds the same ArrayList as the activity, so the activity's additions appear after
	 * notifyDataSetChanged.
	 */
	public class MyAdapter extends BaseAdapter {

		private ArrayList<Comment> mList;

		public MyAdapter(ArrayList<Comment> mList) {
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is just the row position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows inflate item_detail and cache their child views in a ViewHolder tag;
			// recycled rows reuse that holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(MoreCommentActivity.this,
						R.layout.item_detail, null);

				holder.logo = (ImageView) convertView
						.findViewById(R.id.detail_pinglun_touxiang);
				holder.name = (TextView) convertView
						.findViewById(R.id.detail_pinglun_name);
				holder.time = (TextView) convertView
						.findViewById(R.id.detail_pinglun_time);
				holder.like = (TextView) convertView
						.findViewById(R.id.detail_pinglun_dianzan);
				holder.comments = (TextView) convertView
						.findViewById(R.id.detail_pinglun_review);
				holder.text = (TextView) convertView
						.findViewById(R.id.detail_pinglun_text);
				holder.mLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.detail_dianzan_linearLayout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(mList.get(position).user_nickname);
			holder.time.setText(mList.get(position).replytime);
			holder.text.setText(mList.get(position).content);
			holder.like.setText("点赞(" + mList.get(position).like + ")");
			holder.comments.setText("评论(" + mList.get(position).reply + ")");
			// The avatar is loaded only when a non-empty URL is present.
			if(mList.get(position).user_logo!=null&&mList.get(position).user_logo.length()>0){
			fb.display(holder.logo, mList.get(position).user_logo);
			}
			// 是否点赞
			ImageView iv = (ImageView) holder.mLinearLayout
					.findViewById(R.id.iv_pinglun_dianzan_liu);
			// is_like 1 shows the red icon and 0 the grey one; any other value leaves the icon
			// unchanged.
			if (mList.get(position).is_like == 1) { // 为1图片显示 、  red，否则灰色
				iv.setImageResource(R.drawable.zan_r);
			} else if (mList.get(position).is_like == 0) {
				iv.setImageResource(R.drawable.zan);
			}
			// 点赞
			holder.mLinearLayout.setOnClickListener(new LikeLinstener(position)); // 给按钮
			final int itemPosition = position;
			holder.logo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With a token this opens the author's profile with "user_id" set to the
					// comment's uid; otherwise it shows a prompt and opens login.
					if (JudgeToken.hasToken(getApplicationContext())) { // 是否有token
						// 有
						int user_id = mList.get(itemPosition).uid;
						Intent intent = new Intent(getApplicationContext(),
								OtherUser_Info_Activity.class);
						intent.putExtra("user_id", user_id);
						startActivity(intent);
					} else { // 没有
						MyToast.showToast(getApplicationContext(), "请登录");
						Intent intent = new Intent(getApplicationContext(),
								Login_Activity.class);
						startActivity(intent);
					}

				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView logo;
			TextView name;
			TextView time;
			TextView text;
			TextView like;
			TextView comments;
			LinearLayout mLinearLayout;

		}

		// 点赞回调函数
		private class LikeLinstener implements View.OnClickListener {

			private int position;

			public LikeLinstener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				if (JudgeToken.hasToken(getApplicationContext())) {
					// The like request is sent and the row is updated locally right away, without
					// waiting for the server.
					commitQuestionLike(mList.get(position).id);
					notifyData((LinearLayout) v, position);
				}
			}
		}

		/**
		 * Toggles the like state in place. For example, like 5 and is_like 0 become like 6 and
		 * is_like 1, and the label reads 点赞(6) with the red icon.
		 */
		private void notifyData(LinearLayout ll, int position) {
			Comment c = mList.get(position); // 获取当前点击的
			if (c.is_like == 1) { // 1 取消
				c.is_like = 0;
				c.like--;
			} else if (c.is_like == 0) { // 0为点赞
				c.is_like = 1;
				c.like++; // 点赞+1
			}
			// c is the same object already in the list, so this stores it back unchanged.
			mList.set(position, c); // 更改
			TextView tv = (TextView) ll.findViewById(R.id.detail_pinglun_dianzan); // 获取textView
			tv.setText("点赞(" + mList.get(position).like + ")"); // 改变内容
			ImageView iv = (ImageView) ll.findViewById(R.id.iv_pinglun_dianzan_liu);
			if (mList.get(position).is_like == 1) { // 为1颜色red 否则为灰色
				iv.setImageResource(R.drawable.zan_r);
			} else if (mList.get(position).is_like == 0) {
				iv.setImageResource(R.drawable.zan);
			}
		}
	}

	/**
	 * 检查返回结果，resultCode不为0时失败
	 * 
	 * @return
	 */
	private boolean checkResult(String results) {
		// Returns false with a network-failure toast for a null response, and false when
		// resultCode is non-zero. For example, {"resultCode":0} returns true.
		JSONObject jsonObject = null;
		if (results == null) {
			Toast.makeText(this, "网络连接失败", 1000)
					.show();
		} else {

			try {
				jsonObject = new JSONObject(results);
				int resultCode = jsonObject.getInt("resultCode");
				if (resultCode != 0) {
					return false;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;

		}
		return false;

	}

	/**
	 * Adds the user token only when MYTOKEN is longer than 2 characters. "abc123" gives
	 * "&user_token=abc123"; shorter values add nothing.
	 */
	private String tokenParam() {
		String tokenRequest = "";
		if (EGaiCarURL.MYTOKEN.length() > 2) {
			tokenRequest = "&user_token=" + EGaiCarURL.MYTOKEN;
		}
		return tokenRequest;
	}

	@Override
	public void onBackPressed() { // 自定义回调函数
		// The result must be set before the default back handling finishes the activity.
		sendResult();
		super.onBackPressed();
	}
}
