/*
 * Shows one news article and its comment list, and lets the user post a comment, reply to one or
 * like one. onCreateView reads the news id from the hosting activity's intent and sends two async
 * GETs: one for the article (flag 0) and one for the comments (flag 1). Posting sends flag 2, and
 * the fetch that follows a reply may use flag 3. Every response comes back through
 * Callback_MyThread, which checks it and posts it to mHandler, so parsing and view updates run in
 * handleMessage. comment_id and mark are shared by the list click handler, the text watcher and
 * reply(); comments is the running count that sendData reports when the user leaves.
 */
package com.tallevel.gather.zixun.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallevel.gather.url.EGaiCarURL;
import com.tallevel.gather.utils.CheakSuccess;
import com.tallevel.gather.utils.JudgeToken;
import com.tallevel.gather.utils.MyToast;
import com.tallevel.gather.wenba.layout.CommentListView;
import com.tallevel.gather.zixun.activity.MoreCommentActivity;
import com.tallevel.gather.zixun.activity.New_detailActivity;
import com.tallevel.gather.zixun.bean.Comment;
import com.tallevel.gather.zixun.bean.CommentResult;
import com.tallevel.gather.zixun.eventbusBean.ZixunReply;
import com.google.gson.Gson;
import com.yg.AnsynHttpRequestThreadPool.AnsynHttpRequest;
import com.yg.AnsynHttpRequestThreadPool.Interface_MyThread;
import com.yg.activity.Login_Activity;
import com.yg.activity.OtherUser_Info_Activity;
import com.yg.activity.Share_Activity;
import com.yg.ggcar.R;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Interface_MyThread so this fragment can be passed as the callback to every
 * AnsynHttpRequest.requestByGet call below.
 */
public class NewDetailFragment extends Fragment implements Interface_MyThread {
	View view;
	private Button back;

	private FinalBitmap fb;
	// 分享
	private Button share;
	// 回复
	private Button huifu;
	private TextView actionbarTitle;
	// 上面新闻查询部分
	private String GETNEWSBYID = "getnewsbyid.do?";// 获得指定新闻的内容
	private String GETCOMMENT = "getcomment.do?";// 获得评论列表
	private String REPLY = "reply.do?";// 回复评论

	private String NEWS_ID = "news_id=";// 新闻id
	private String TOKEN = "&token=";
	private String CONTENT = "&content=";// 回复评论
	/**
	 * 0 means a new top-level comment. An item tap sets it to that comment's id, and the text
	 * watcher sets it back to 0 when the input box becomes empty.
	 */
	private int comment_id = 0;// 回复评论
	private String COMMENTID_URL = "&comment_id=";// 回复某一条评论

	// 获取的新闻id
	private int newsId;
	/**
	 * The row index the caller opened this item from; sendData returns it unchanged so the caller
	 * can find its list entry.
	 */
	private int position;
	// 新闻id1
	private String newsIdText;
	// 用于标记是回复评论还是发布评论
	private int mark = 0;
	// 评论数量
	private int comments = 0;
	// 上面新闻展示部分
	private WebView mWebView;// 新闻内容
	private TextView time;// 新闻时间
	private ImageView img;
	// 下面评论部分

	private CommentListView mListView;// 评论

	// 加载更多
	private TextView more;
	// 回复评论输入框
	private EditText edtext;
	// 标题来源标记
	private String top_title_fragment;
	// 定义一个用于存放评论的相关参数的自定义类对象
	private CommentResult result;
	/**
	 * The what codes are the same numbers as the flags passed to requestByGet: 0 is the article, 1
	 * the full comment list, 2 a reply result, and 3 the comment list fetched after a reply.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setForNews((String) msg.obj);
				break;
			case 1:
				setForComment((String) msg.obj);
				break;
			case 2:
				replyComment((String) msg.obj);
				break;
			case 3:
				setReplyComment((String) msg.obj);
				break;
			}
		};
	};
	private ProgressDialog dialog = null;
	// 加载更多的全部布局
	private View getMore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.fragment_new_detail, null);
		fb = FinalBitmap.create(getActivity());
		fb.configLoadfailImage(R.drawable.jiazaishibai);
		// init must bind the views first. getData must then run before getDataForComment and
		// before the title check, because it sets newsIdText and top_title_fragment, which both of
		// those read.
		init();
		getData();
		getDataForComment();
		// If the source tag matches neither constant, the title keeps its layout default.
		if (BrandFragement.BRANDFRAGMENT.equals(top_title_fragment)) {
			actionbarTitle.setText("品牌详情");
		} else if (InfoFragement.INFOFRAGMENT.equals(top_title_fragment)) {
			actionbarTitle.setText("资讯详情");
		}
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result and the EventBus post must happen before finish so the caller
				// receives the updated comment count.
				sendData();
				getActivity().finish();
			}
		});
		// 回复按钮
		huifu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reply();

			}
		});

		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示全部评论
				Intent intent = new Intent(getActivity(),
						MoreCommentActivity.class);
				intent.putExtra("news_id", newsIdText);
				// Request code 0; onActivityResult switches on resultCode only, not on this code.
				startActivityForResult(intent, 0);
			}
		});
		// ListView条目点击事件(主要用于回复评论)
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 获取点击条目评论的姓名
				TextView mTextView = (TextView) view
						.findViewById(R.id.detail_pinglun_name);
				String name = mTextView.getText().toString().trim();
				// 设置输入框中文本
				String setName = "@" + name + ":";
				// Relies on list positions matching the order of result.reply, since the adapter
				// is built from that same list.
				comment_id = result.reply.get(position).id;
				edtext.setText(setName);
				// 将光标设置在文字后
				edtext.requestFocus();
				// Moving the selection to the text length puts the cursor after the "@name:"
				// prefix so the user types the reply there.
				Selection.setSelection(edtext.getText(), edtext.getText()
						.length());
				// 弹出软键盘
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard state rather than forcing it open.
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				// 表示回复评论
				mark = 1;
			}
		});
		return view;
	}

	// 回复按钮,判断是无用户还是有用户
	protected void reply() {

		// 输入法管理类
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏输入法
		imm.hideSoftInputFromWindow(edtext.getWindowToken(), 0);
		// 验证token
		if (JudgeToken.hasToken(getActivity())) {

			// Without a token this method does nothing after hiding the keyboard. An empty box
			// only shows a toast, and no request is sent.
			if (!TextUtils.isEmpty(edtext.getText())) {
				String text = edtext.getText().toString().trim();
				try {
					// Encoding keeps spaces, "&" and non-ASCII text from breaking the query
					// string. If encoding throws, the trimmed raw text is sent instead.
					text = URLEncoder.encode(text, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Flag 2 routes the response to replyComment. With comment_id 0 the server
				// receives a top-level comment rather than a reply.
				AnsynHttpRequest.requestByGet(getActivity(), this,
						"http://www.carnews.example:8080/service/news/" + REPLY + NEWS_ID + newsIdText + TOKEN
								+ EGaiCarURL.MYTOKEN + CONTENT + text
								+ COMMENTID_URL + comment_id, 2, false, false);
				// The dialog blocks input until Callback_MyThread dismisses it, which it does for
				// every flag.
				setProgressDialog();
			} else {
				MyToast.showToast(getActivity(), "请输入回复内容");
			}

		}
	}

	// 获取评论
	private void getDataForComment() {
		// Flag 1 makes the handler replace the whole list. tokenParam adds the user token only
		// when one is stored.
		AnsynHttpRequest.requestByGet(getActivity(), this,
				"http://www.carnews.example:8080/service/news/" + GETCOMMENT + NEWS_ID + newsIdText
						+ COMMENTID_URL + comment_id + tokenParam(), 1, false,
				false);
	}

	// 回复评论后直接添加新增的评论
	private void getDataForCommentAfterReply() {
		// Same URL as getDataForComment, but flag 3 sends the response to setReplyComment instead
		// of setForComment.
		AnsynHttpRequest.requestByGet(getActivity(), this,
				"http://www.carnews.example:8080/service/news/" + GETCOMMENT + NEWS_ID + newsIdText
						+ COMMENTID_URL + comment_id + tokenParam(), 3, false,
				false);
	}

	// 获取新闻id
	private void getData() {
		// Reads from the activity's intent, not from fragment arguments.
		Intent intent = getActivity().getIntent();
		// 获取新闻id
		newsId = intent.getIntExtra("news_id", -1);
		// 获取新闻id1
		newsIdText = intent.getStringExtra("news_id1");
		// 获取评论数量
		comments = intent.getIntExtra("comments", -1);
		// 获取新闻列表项第几条
		position = intent.getIntExtra("position", 0);
		// 获取标题来源
		top_title_fragment = intent.getStringExtra(New_detailActivity.EXTRA_TOP_TITLE);
		int flag = 0;
		// 获取数据无误
		if (newsIdText != null) {
			// 获取新闻具体内容
			AnsynHttpRequest.requestByGet(getActivity(), this,
					"http://www.carnews.example:8080/service/news/" + GETNEWSBYID + NEWS_ID + newsIdText,
					flag, false, false);
		} else {
			// The string id is preferred. The int id is the fallback, and -1 means neither was
			// supplied, so only a toast appears and newsIdText stays null.
			if (newsId == -1) {
				MyToast.showToast(getActivity(), "获取数据错误");
			} else {
				// 将Int转为String
				newsIdText = newsId + "";
				AnsynHttpRequest.requestByGet(getActivity(), this,
						"http://www.carnews.example:8080/service/news/" + GETNEWSBYID + NEWS_ID + newsId,
						flag, false, false);
			}
		}
	}

	// 初始化
	private void init() {
		back = (Button) view.findViewById(R.id.returnbtn);
		share = (Button) view.findViewById(R.id.detail_share);
		huifu = (Button) view.findViewById(R.id.detail_huifu);
		actionbarTitle = (TextView) view.findViewById(R.id.text_actionbar);

		// 新闻展示部分
		time = (TextView) view.findViewById(R.id.new_detail_time);
		img = (ImageView) view.findViewById(R.id.new_detail_smail_pic);
		mWebView = (WebView) view.findViewById(R.id.news_text);
		WebSettings settings = mWebView.getSettings();
		// 取消垂直滚动条
		mWebView.setVerticalScrollBarEnabled(false);

		// SINGLE_COLUMN narrows content to the screen width so the article text needs no
		// horizontal scrolling.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 自适应屏幕宽度
		// 评论部分
		mListView = (CommentListView) view.findViewById(R.id.detail_listview);

		// 回复评论输入框
		edtext = (EditText) view.findViewById(R.id.detail_Edtext);

		// The footer is inflated once here. showComment adds it only when the list has no footer
		// yet, so repeated refreshes never stack several footers.
		getMore = View.inflate(getActivity(), R.layout.text_getmore, null);
		more = (TextView) getMore.findViewById(R.id.text_getMore);

		// watcher is a field initialiser, so it already exists when init runs.
		edtext.addTextChangedListener(watcher);

		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("title", "title");
				intent.putExtra("des", "des");
				intent.putExtra("url", "url");
				intent.setClass(getActivity(), Share_Activity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void Callback_MyThread(String result, int flag) {
		// 加载进度条消失
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		// 结果检查
		if (checkResult(result)) {
			// A message is sent only for flags 0 to 3; like requests use -1, so their responses
			// stop here.
			Message msg = mHandler.obtainMessage();// 获取对象
			if (flag == 0) {
				msg.what = 0;
				msg.obj = result;
				msg.sendToTarget();// 发送给handler的消息队列
			}
			if (flag == 1) {
				msg.what = 1;
				msg.obj = result;
				msg.sendToTarget();// 发送给handler的消息队列
			}
			if (flag == 2) {
				msg.what = 2;
				msg.obj = result;
				msg.sendToTarget();// 发送给handler的消息队列
			}
			if (flag == 3) {
				msg.what = 3;
				msg.obj = result;
				msg.sendToTarget();// 发送给handler的消息队列
			}
		}
	}

	/**
	 * Prepends CSS that limits images to the view width and justifies the text, and strips
	 * "&nbsp;" from the content. news_top 1 shows the marker image, 0 hides it, and any other
	 * value leaves it as it was.
	 */
	protected void setForNews(String data) {
		// 处理新闻信息
		try {
			JSONObject json = new JSONObject(data);
			String web = "<style>img{max-width:100%;height:auto}"
					+ "body{text-align:justify}</style>"
					+ changeSpace(json.getString("news_content"));
			// A null base URL means relative links in the article are not resolved against any
			// server.
			mWebView.loadDataWithBaseURL(null, web, "text/html", "utf-8", null);
			time.setText(json.getString("news_time"));
			if (json.getInt("news_top") == 1) {
				img.setVisibility(View.VISIBLE);
			} else if (json.getInt("news_top") == 0) {
				img.setVisibility(View.INVISIBLE);
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	/**
	 * 重新获取评论
	 */
	protected void refreshActivity() {
		getDataForComment();
	}

	// 处理评论信息
	protected void setForComment(String data) {
		Gson gson = new Gson();
		// 使用gson解析评论数据，并保存到CommentResult自定义类中
		try {
			// Overwrites result, which replyComment and setReplyComment later change, and builds a
			// new adapter over its reply list.
			result = gson.fromJson(data, CommentResult.class);
			if (result != null) {
				showComment(result);
			} else {
				MyToast.showToast(getActivity(), "获取数据错误");
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	// 显示评论
	private void showComment(CommentResult result) {
		// 将获得的所有评论展示在手机上
		MyAdapter adapter = new MyAdapter(result.reply);
		if (mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(getMore);
		}
		mListView.setAdapter(adapter);
	}

	// 点赞部分
	private void commitQuestionLike(int comment_id) {

		// 判断所要点赞的条目id，即哪一条评论被点赞了
		if (JudgeToken.hasToken(getActivity())) {
			// Flag -1 keeps the response from reaching the handler; the like is already shown
			// locally by notifyData.
			AnsynHttpRequest.requestByGet(getActivity(), this,
					"http://www.carnews.example:8080/service/news/like.do?token=" + EGaiCarURL.MYTOKEN
							+ "&comment_id=" + comment_id, -1, false, false);
		}

	}

	/**
	 * A null response means the network call failed and shows a toast. Otherwise CheakSuccess
	 * decides, and any exception while checking counts as failure.
	 */
	private boolean checkResult(String results) {
		boolean success = true;

		if (results == null) {
			MyToast.showToast(getActivity(), "网络连接失败");
			success = false;
		} else {
			try {
				success = new CheakSuccess(results).cheakResultCode();
			} catch (Exception e) {
				success = false;
			}
		}

		return success;
	}

	// 定义等待进度条
	private void setProgressDialog() {
		dialog = new ProgressDialog(getActivity());
		dialog.setTitle("提示信息");
		dialog.setMessage("请稍等……");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

	}

	// 回复成功后重新获取评论
	private void replyComment(String data) {
		MyToast.showToast(getActivity(), "回复成功");
		// Counted locally so sendData can report the new total without a refetch.
		comments++;

		// 移除之前手动添加的评论
		if (mComment != null) {
			// Drops the reply that setReplyComment appended last time, before this reply's list is
			// fetched.
			result.reply.remove(mComment);
		}
		// 清空EditText中的内容
		edtext.setText(null);

		/*
		 * 原评论本身小于10则添加新增评论时要重新请求所有的评论，否则直接添加新增加的评论
		 */
		if (result == null || result.reply.size() < 10) {
			// 评论回复之后所有评论并显示
			getDataForComment();
		} else {
			// 获取回复之后的评论列表，只增加回复内容
			getDataForCommentAfterReply();
			// Set in the same handler run that sent the request; the response arrives later
			// through the handler queue, so this value is ready when setReplyComment reads it.
			replyData = data;

		}

	}

	/**
	 * First applies the fetched list as setForComment does, then parses the stored reply response
	 * as one Comment and appends it. The appended item is kept in mComment so the next reply can
	 * remove it.
	 */
	protected void setReplyComment(String data) {
		// 处理评论信息
		setForComment(data);
		Gson gson = new Gson();
		// 使用gson解析新增的回复，并保存到Comment自定义类中
		try {
			mComment = gson.fromJson(replyData, Comment.class);
			result.reply.add(mComment);
			if (result != null) {
				showComment(result);
			} else {
				MyToast.showToast(getActivity(), "获取数据错误");
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	// 从全部评论页面返回时触发的事件
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode 0 adds the "replys" count from the other screen, or 0 if absent, and then
		// refetches the list.
		switch (resultCode) {
		case 0:
			if (data != null) {
				comments += data.getIntExtra("replys", 0);
			}
			// 刷新
			refreshActivity();
			break;
		}
	}

	/**
	 * 用于显示全部的评论，其中封装了对评论点赞的监听器方法。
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row inflates its views once and stores them in a ViewHolder tag; a recycled
			// row reuses the stored holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),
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
			// 数据
			holder.name.setText(mList.get(position).user_nickname);
			holder.time.setText(mList.get(position).replytime);
			holder.text.setText(mList.get(position).content);
			holder.like.setText("点赞(" + mList.get(position).like + ")");
			holder.comments.setText("评论(" + mList.get(position).reply + ")");
			if (mList.get(position).user_logo != null
					&& mList.get(position).user_logo.length() > 0) {
				// The avatar loads only when the URL is non-empty; a failed load shows the image
				// set by configLoadfailImage.
				fb.display(holder.logo, mList.get(position).user_logo);
			}
			ImageView iv = (ImageView) holder.mLinearLayout
					.findViewById(R.id.iv_pinglun_dianzan_liu);
			// is_like 1 shows the highlighted icon and 0 the plain one; other values leave the
			// icon unchanged.
			if (mList.get(position).is_like == 1) {
				iv.setImageResource(R.drawable.zan_r);
			} else if (mList.get(position).is_like == 0) {
				iv.setImageResource(R.drawable.zan);
			}
			holder.mLinearLayout
					.setOnClickListener(new LikeLinstener(position));
			// The row position is stored in the tag so the click reads it at click time rather
			// than capturing a loop value.
			holder.logo.setTag(position);
			holder.logo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 验证token
					if (JudgeToken.hasToken(getActivity())) {
						int position = (Integer) v.getTag();
						int user_id = mList.get(position).uid;
						Intent intent = new Intent(getActivity(),
								OtherUser_Info_Activity.class);
						intent.putExtra("user_id", user_id);
						startActivity(intent);
					} else {
						MyToast.showToast(getActivity(), "请登录");
						// 跳转到登录Activity
						Intent intent = new Intent(getActivity(),
								Login_Activity.class);
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

		/**
		 * 切换点赞的图标
		 * 
		 * @param ll
		 * @param position
		 */
		private void notifyData(LinearLayout ll, int position) {
			// Toggles the like locally without waiting for the server. For example, like 5 with
			// is_like 0 becomes 6 with is_like 1.
			Comment c = mList.get(position);
			// 判断是否点赞，0否，1是
			if (c.is_like == 1) {
				c.is_like = 0;
				c.like--;
			} else if (c.is_like == 0) {
				c.is_like = 1;
				c.like++;
			}
			// Stores the same object back, so the list contents are unchanged by this call.
			this.mList.set(position, c);

			((TextView) ll.findViewById(R.id.detail_pinglun_dianzan))
					.setText("点赞(" + mList.get(position).like + ")");
			ImageView iv = (ImageView) ll
					.findViewById(R.id.iv_pinglun_dianzan_liu);
			if (mList.get(position).is_like == 1) {
				iv.setImageResource(R.drawable.zan_r);
			} else if (mList.get(position).is_like == 0) {
				iv.setImageResource(R.drawable.zan);
			}

		}

		private class LikeLinstener implements View.OnClickListener {
			private int position;

			public LikeLinstener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				// 判断是否登录
				if (JudgeToken.hasToken(getActivity())) {
					// The request is sent, then the count and icon are toggled immediately,
					// whatever the response.
					commitQuestionLike(mList.get(position).id);
					notifyData((LinearLayout) v, position);
				}
			}
		}

		class ViewHolder {
			TextView name;
			TextView time;
			TextView comments;
			TextView like;
			ImageView logo;
			TextView text;
			LinearLayout mLinearLayout;
		}
	}

	private TextWatcher watcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// 当评论内容为空时，将回复评论的标记和评论id重置为0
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

	private String replyData;
	public Comment mComment = null;

	/**
	 * Adds "&user_token=" only when the stored token is longer than 2 characters; otherwise it
	 * returns an empty string and the URL has no token.
	 */
	private String tokenParam() {
		String tokenRequest = "";
		if (EGaiCarURL.MYTOKEN.length() > 2) {
			tokenRequest = "&user_token=" + EGaiCarURL.MYTOKEN;
		}
		return tokenRequest;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Posts the comment count on EventBus and sets activity result code 1 with the original row
	 * position; the caller must still finish the activity.
	 */
	public void sendData() {
		EventBus.getDefault().post(new ZixunReply(comments));
		Intent data = new Intent();
		data.putExtra("position", position);
		getActivity().setResult(1, data);

	}

	// 转化特殊全角字符
	public String changeQuanj2Banj(String input) {
		// Replaces each ideographic space U+3000 with an ASCII space and leaves all other
		// characters unchanged.
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			}
		}
		return String.valueOf(c);
	}

	// 去掉&nbsp
	public String changeSpace(String target) {
		// null passes through as null; every "&nbsp;" entity is removed, not turned into a space.
		return target != null ? target.replace("&nbsp;", "") : null;
	}
}
