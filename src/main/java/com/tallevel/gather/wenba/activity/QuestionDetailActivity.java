/*
 * Shows one forum question with its comment list, and lets a signed-in user like it or reply to
 * the question or to a tapped comment, optionally attaching up to five picked images. Detail,
 * comment pages, likes and text replies go through AnsynHttpRequest; Callback_MyThread checks the
 * resultCode and forwards the raw JSON to mHandler with the request's flag, and flags 0 to 3 pick
 * the parser on the main thread. Image replies first upload each picked file in turn through
 * putTopic, collect the returned URLs, then putPic sends the reply with those URLs attached. Field
 * mark decides whether a reply targets the question or a comment. On back, the like state and
 * reply count are returned through the result intent and an EventBus event.
 */
package com.tallevel.gather.wenba.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallevel.gather.url.EGaiCarURL;
import com.tallevel.gather.utils.CheakSuccess;
import com.tallevel.gather.utils.IsImg;
import com.tallevel.gather.utils.JudgeToken;
import com.tallevel.gather.utils.MyToast;
import com.zhy.utils.StringToUtf8;
import com.tallevel.gather.wenba.adapter.CommentAdapter;
import com.tallevel.gather.wenba.bean.DetailComment;
import com.tallevel.gather.wenba.bean.DetailCommetList;
import com.tallevel.gather.wenba.evenbusBean.Reply;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.yg.AnsynHttpRequestThreadPool.AnsynHttpRequest;
import com.yg.AnsynHttpRequestThreadPool.Interface_MyThread;
import com.yg.activity.OtherUser_Info_Activity;
import com.yg.ggcar.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Interface_MyThread so AnsynHttpRequest can deliver responses to Callback_MyThread,
 * and IXListViewListener so the comment list can ask for more pages.
 */
public class QuestionDetailActivity extends FragmentActivity implements
		Interface_MyThread,XListView.IXListViewListener
{
	protected void myShare()
	{
	}

	private final String mPageName = "QuestionDetailActivity";
	private Button back, share, huifu;
	private EditText edtext;
	private LinearLayout add_pic_linear;
	private GridView mGridView;
	private GridAdapter adapter;
	private TextView picCount;
	private ImageView add_photo;
	private static final int REQUEST_IMAGE = 2;
	
	/**
	 * Query fragments appended to the question base path by the request builders; each starts with
	 * "&" so it can follow the first parameter.
	 */
	private String REPLY_URL_QUESTION_ID = "&question_id=";
	private String REPLY_URL_RE_CONTENT = "&re_content=";
	private String QUESTIONLIKE_URL = "questionlike.do?";
	private String DETILE_URL = "getquestion.do?" ;
	private String DETILE_URL2 = "getquestioncomment.do?";
	private String COMMENT_URL_END = "&comment_id=";
	private String REPLY_URL = "addcomment.do?user_token=";
	/**
	 * Cursor for the first comment page; getMoreComment passes the last loaded comment's id here
	 * instead.
	 */
	private int COMMENT_ID = 0;
	/**
	 * Images still to upload; putTopic uses it as a 1-based index from the end, and each
	 * successful upload lowers it by one.
	 */
	private int number;
	private FinalBitmap fb;
	private ImageView headPic;
	private TextView name, time, title, louzhu, dianzan;
	private WebView text;
	private XListView mListView;
	private LinearLayout dianzan_Button;
	private TextView dianzan_pinlun;
	/**
	 * Like state and count are flipped locally on each tap, without waiting for the like request's
	 * response.
	 */
	private boolean mIsLike = false;
	private ImageView mIv_is_like;
	private int mCurrentLikes = 0;
	CommentAdapter myAdapter = null;
	/**
	 * 0 means a reply goes to the question, 1 means it goes to replyCommentId; set to 1 by tapping
	 * a comment and reset to 0 when the input is emptied.
	 */
	private int mark = 0;
	/**
	 * Paths returned by the image picker, at most five; GridAdapter draws its cells from this
	 * list.
	 */
	private ArrayList<String> mSelectPath = new ArrayList<String>();
	/**
	 * Pieces of the counter text, joined around the picked and remaining counts, e.g. 2 picked
	 * gives left+2+middle+3+right.
	 */
	private String left = "已选了";
	private String middle = "张，还剩";
	private String right = "张可选";
	/**
	 * Copy of the picked paths that putTopic uploads, and the server URLs those uploads return, in
	 * upload order.
	 */
	private ArrayList<String> mSelectNewPath = new ArrayList<String>();
	private ArrayList<String> picUrlPath = new ArrayList<String>();
	/**
	 * putPic continues only while this is true.
	 */
	private Boolean judge = true;
	private Boolean hasPic = false;
	/**
	 * Tells putPic whether to add comment_id, i.e. whether the image reply targets a comment.
	 */
	private Boolean isLouzhu = true;
	private String picUrl = "";
	private String PIC_URL = "&pic_url=";
	private String question_pics;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_detail);

		fb = FinalBitmap.create(this);
		fb.configLoadfailImage(R.drawable.touxiang);
		// questionId must be read before the requests below, since their URLs include it.
		intent = getIntent();
		questionId = intent.getStringExtra("question_id");
		// Views are looked up before the requests start so the handler can fill them when
		// responses arrive.
		init();
		getDataForDetile();
		getDataForComment();
		back.setOnClickListener(Mylistener);
		huifu.setOnClickListener(Mylistener);
		headPic.setOnClickListener(Mylistener);
		add_photo.setOnClickListener(Mylistener);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				if (JudgeToken.hasToken(getApplicationContext()))
				{
					TextView mTextView = (TextView) view
							.findViewById(R.id.detail_pinglun_name);
					String name = mTextView.getText().toString().trim();
					String setName = "@" + name + ":";
					// position counts the two header rows ahead of the comments (the list's own
					// header and the question view added in init), so row 2 maps to reply index 0.
					replyCommentId = result.reply.get(position - 2).comment_id;
					edtext.setText(setName);
					edtext.requestFocus();
					// Puts the cursor after the "@name:" prefix so the user types after it.
					Selection.setSelection(edtext.getText(), edtext.getText()
							.length());
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					// Makes the next reply carry comment_id for the tapped comment.
					mark = 1;
				}
			}

		});
		mIv_is_like = (ImageView) findViewById(R.id.iv_detail_dianzan_kaiyu);
		dianzan_Button = (LinearLayout) findViewById(R.id.detail_dianzan_linerlayout);
		dianzan_Button.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (JudgeToken.hasToken(getApplicationContext()))
				{
					// The request is sent first and the UI flips at once, e.g. 7 likes while not
					// liked becomes 8 with the highlighted icon; a second tap returns to 7.
					questionlike();
					if (mIsLike)
					{
						dianzan.setText("点赞(" + (--mCurrentLikes) + ")");
						mIv_is_like.setImageResource(R.drawable.zan);
						mIsLike = false;
					} else
					{
						dianzan.setText("点赞(" + (++mCurrentLikes) + ")");
						mIv_is_like.setImageResource(R.drawable.zan_r);
						mIsLike = true;
					}
				}
			}

		});
	}

	/**
	 * 页面统计
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
	    MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	/**
	 * 页面统计
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
	    MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取评论
	 */
	private void getDataForComment()
	{
		// First comment page; the response arrives with flag 1 and is parsed by setForComment.
		AnsynHttpRequest.requestByGet(getApplicationContext(), QuestionDetailActivity.this, "http://www.carforum.example:8080/forum/question/" + DETILE_URL2 + REPLY_URL_QUESTION_ID
				+ questionId + COMMENT_URL_END + COMMENT_ID+tokenParam(), 1, false, false);
	}

	/**
	 * 获取详情所有信息
	 */
	private void getDataForDetile()
	{
		// The response arrives with flag 0 and is parsed by setForDetile.
		AnsynHttpRequest.requestByGet(getApplicationContext(), QuestionDetailActivity.this, "http://www.carforum.example:8080/forum/question/" + DETILE_URL + REPLY_URL_QUESTION_ID
				+ questionId+tokenParam(), 0, false, false);
	}

	/**
	 * 监听事件
	 */
	View.OnClickListener Mylistener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.returnbtn:
					onBackPressed();
					break;
				case R.id.detail_share:
					myShare();
					break;
				case R.id.detail_huifu:
					// A reply needs either text or at least one picked image.
					if (mSelectPath.size() <= 0 && TextUtils.isEmpty(edtext.getText())){
						MyToast.showToast(getApplicationContext(), "请输入回复内容或者添加图片");
					}else{
						if (mSelectPath != null){
							// hasPic becomes true whenever the list exists, so even with zero
							// images the reply goes through putPic, which then sends at once with
							// no uploads.
							hasPic = true;
							for (int i = 0; i<mSelectPath.size(); i++){
								// The first path that fails IsImg stops the whole reply before any
								// request; paths checked before it are already copied into
								// mSelectNewPath.
								if (!IsImg.IsImageGetName(mSelectPath.get(i))){
									MyToast.showToast(getApplicationContext(), "不能上传动态图哦");
									return;
								}
								try{
									mSelectNewPath.add(mSelectPath.get(i).toString());
								}catch (Exception e){
									e.printStackTrace();
								}
							}
							// Sets the upload countdown that putPic and putTopic share.
							number = mSelectNewPath.size();
						}
						try
						{
							reply();
						}catch (Exception e){
							e.printStackTrace();
						}
					}
					break;
				case R.id.detail_touxiang:
					if(JudgeToken.hasToken(getApplicationContext()))
					{
						// Opens the question author's profile and closes this screen; without a
						// token the screen just closes.
						Intent intent = new Intent(getApplicationContext(), OtherUser_Info_Activity.class);
						intent.putExtra("user_id", user_id);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					}else{
						finish();
					}
					break;
				case R.id.detail_pinglun_add_photo:
					// Toggles the image panel; showing it builds a fresh GridAdapter so the grid
					// reflects the current mSelectPath.
					if (add_pic_linear.getVisibility() == View.VISIBLE){
						add_pic_linear.setVisibility(View.GONE);
					}else{
						add_pic_linear.setVisibility(View.VISIBLE);
						adapter = new GridAdapter(getApplicationContext());
						mGridView.setAdapter(adapter);
					}
					
					break;
			}
		}
	};

	/**
	 * 问题评论回复、对某个评论回复
	 */
	String textHuifu;
	protected void reply() throws Exception
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtext.getWindowToken(), 0);
		if (JudgeToken.hasToken(QuestionDetailActivity.this))
		{
			// The text is encoded before it is placed in the URL query.
			textHuifu = StringToUtf8.StringToUtf8Fun(edtext.getText().toString().trim());
			// The dialog is dismissed by Callback_MyThread or by the upload and reply handlers in
			// putPic and putTopic.
			setProgressDialog();
			if (mark == 0)
			{
				if (hasPic){
					isLouzhu = true;
					putPic();
				}else{
					// Flag 2 makes a successful response call refreshActivity.
					AnsynHttpRequest.requestByGet(getApplicationContext(), QuestionDetailActivity.this, "http://www.carforum.example:8080/forum/question/" + REPLY_URL + EGaiCarURL.MYTOKEN
							+ REPLY_URL_QUESTION_ID + question_id +REPLY_URL_RE_CONTENT +textHuifu, 2, false, false);
				}
			} else
			{
				
				if (hasPic){
					isLouzhu = false;
					putPic();
				}else{
					// Same as the question reply plus comment_id, so the server attaches it to the
					// tapped comment.
					AnsynHttpRequest.requestByGet(getApplicationContext(), QuestionDetailActivity.this, "http://www.carforum.example:8080/forum/question/" + REPLY_URL + EGaiCarURL.MYTOKEN
							+ REPLY_URL_QUESTION_ID + question_id + REPLY_URL_RE_CONTENT + textHuifu
							+ COMMENT_URL_END + replyCommentId, 2, false, false);
				}
			}
		}
	}

	private void putPic() throws Exception
	{
		// Re-entered after every finished upload: while uploads remain it starts the next one, and
		// once the count reaches 0 it sends the reply.
		if (judge){
			if (number > 0){
				putTopic(number);
			}else{
				// Turns the URL list into a semicolon list, e.g. [a, b] becomes "[a, b]", then
				// "[a; b]", then "[a;b]", and substring drops the brackets to give "a;b".
				String joinedUrls = picUrlPath.toString().replace(",", ";").replace(" ", "");
				question_pics = StringToUtf8.StringToUtf8Fun(joinedUrls.substring(1, joinedUrls.length()-1));
				String url;
				if (isLouzhu){
					url = "http://www.carforum.example:8080/forum/question/" + REPLY_URL + EGaiCarURL.MYTOKEN
							+ REPLY_URL_QUESTION_ID + question_id +REPLY_URL_RE_CONTENT +textHuifu+ PIC_URL +question_pics;
				}else{
					url = "http://www.carforum.example:8080/forum/question/" + REPLY_URL + EGaiCarURL.MYTOKEN
							+ REPLY_URL_QUESTION_ID + question_id + REPLY_URL_RE_CONTENT + textHuifu
							+ PIC_URL +question_pics 
							+ COMMENT_URL_END + replyCommentId;
				}
				// This reply bypasses Callback_MyThread, so it dismisses the dialog and handles
				// success itself.
				AsyncHttpClient client = new AsyncHttpClient();
				client.get(url, new AsyncHttpResponseHandler(){

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						dialog.dismiss();
						try {
							String json = new String(responseBody, "UTF-8");
							// Either success check from CheakSuccess is enough to treat the reply
							// as posted.
							if (new CheakSuccess(json).cheakErrmsg() || new CheakSuccess(json).cheakResultCode())
							{
								// After refreshing, the picked and uploaded lists are emptied so
								// the next reply starts with no images.
								refreshActivity();
								add_pic_linear.setVisibility(View.GONE);
								mSelectNewPath.clear();
								picUrlPath.clear();
								edtext.setText("");
								mSelectPath.clear();
							}else{
								MyToast.showToast(getApplicationContext(), "上传出错，请稍后再试");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						dialog.dismiss();
					}
					
				});
			}
		}else{
			dialog.dismiss();
			MyToast.showToast(getApplicationContext(), "回复有误，请稍后");
		}
	}

	/**
	 * Uploads the file at index remaining-1 under part name "myphoto"+remaining; with 3 images it
	 * sends index 2, then 1, then 0, so picUrlPath ends up in reverse pick order.
	 */
	private void putTopic(int remaining)
	{
		String myUrl = "http://www.carforum.example:8080/forum/upload/upload.do";// 提供一个URL

		File file = new File(mSelectNewPath.get(remaining-1));// 需要上传的文件

		RequestParams params = new RequestParams();
		try
		{
			params.put("myphoto"+remaining, file, "application/octet-stream");
			AsyncHttpClient client = new AsyncHttpClient();

			// 上传时的一些回调方法
			AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler()
			{
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error)
				{
					super.onFailure(statusCode, headers, responseBody, error);
					if (dialog != null)
					{
						dialog.dismiss();
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody)
				{
					// Lowered before parsing so the putPic call below sees how many uploads
					// remain.
					number = number -1;
					try
					{
						String json = new String(responseBody, "UTF-8");
						System.out.println("上传回来的数据数据数据数据哦" + json);
						JSONObject jsonObject = new JSONObject(json);
						// The server's "url" field is the stored address of this image.
						picUrl =jsonObject.getString("url");
						picUrlPath.add(picUrl);
						putPic();
					} catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					} catch (JSONException e)
					{
						e.printStackTrace();
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}

			};
			client.post(myUrl, params, responseHandler);
		} catch (Exception e1)
		{
			// If the file cannot be attached to the request, no upload is sent.
			return;
		}
	}

	private void refreshActivity()
	{
		edtext.setText(null);
		MyToast.showToast(getApplicationContext(), "回复成功");
		// reply holds the question's reply count as text; it is raised by one here and later
		// posted as a Reply event.
		reply = (Integer.parseInt(reply) + 1) + "";
		// Reloads the first page from COMMENT_ID, which replaces the adapter and drops pages
		// loaded with load more.
		getDataForComment();
	}

	/**
	 * 主线程
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// what matches the request flag; -2 has no branch of its own and falls into case 5,
			// which only prints.
			switch (msg.what)
			{
				case 0:
					setForDetile((String) msg.obj);
					break;
				case 1:
					setForComment((String) msg.obj);
					break;
				case 2:
                    refreshActivity();
                    
					break;
				case 3:
					setMoreComment((String) msg.obj);
					break;
				case -2:

				case 5:
					System.out.println("查看回复返回数据" + msg.obj);
					break;
			}
		}
	};
	// 进度条
	private ProgressDialog dialog = null;
	@Override
	public void Callback_MyThread(String result, int flag)
	{
		// Every response closes the progress dialog first, whatever request it belongs to.
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
		// 回调，主要进行json数据解析
		if (checkResult(result))
		{
			
			// One message is obtained, and only the branch whose flag matches sends it.
			Message msg = mHandler.obtainMessage();
			if (flag == 0)
			{
				msg.what = 0;
				msg.obj = result;
				msg.sendToTarget();
			}
			if (flag == 1)
			{
				msg.what = 1;
				msg.obj = result;
				msg.sendToTarget();
			}
			if (flag == 2)
			{
				msg.what = 2;
				msg.obj = result;
				msg.sendToTarget();
			}
			if (flag == 3)
			{
				msg.what = 3;
				msg.obj = result;
				msg.sendToTarget();
			}
			if (flag == -1)
			{
				msg.what = -1;
				msg.obj = result;
				msg.sendToTarget();
			}
			if (flag == -2)
			{
				msg.what = -2;
				msg.obj = result;
				msg.sendToTarget();
			}
			if (flag == 5)
			{
				msg.what = 5;
				msg.obj = result;
				msg.sendToTarget();
			}
		}
	}

	/**
	 * Gson解析评论数据
	 */
	DetailCommetList result;
	protected void setForComment(String data)
	{
		try{
			Gson gson = new Gson();
			// Kept in a field because the comment tap handler and getMoreComment read its reply
			// list.
			result = gson.fromJson(data, DetailCommetList.class);
			if(result!=null){
				showComment(result);
			}else{
				MyToast.showToast(getApplicationContext(), "获取数据错误2");
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	private void showComment(DetailCommetList result)
	{
		// A new adapter is built for each first page, replacing any comments shown before.
		myAdapter = new CommentAdapter(
				getApplicationContext(), fb, result);
		mListView.setAdapter(myAdapter);
	}

	/**
	 * 详情界面解析
	 */
	private int question_id;
	String questionId;
	private int user_id;
	private String reply;
	private int replyCommentId;
	public void setForDetile(String data)
	{
		try
		{
			// The response must wrap the question in a "question" object; a missing key throws and
			// nothing is shown.
			JSONObject jsonObject = new JSONObject(data).getJSONObject("question");
			System.out.println("jsonObject  jsonObject"+jsonObject);
			if(jsonObject.toString()!=null){
				title.setText(jsonObject.getString("question_title"));
				time.setText(jsonObject.getString("addtime"));
				mCurrentLikes = jsonObject.getInt("like");
				dianzan.setText("点赞(" + mCurrentLikes + ")");
				name.setText(jsonObject.getString("user_nickname"));
				if (jsonObject.getString("user_logo") != null
						&& jsonObject.getString("user_logo").length() > 0)
				{
					fb.display(headPic, jsonObject.getString("user_logo"));
				}
				// The style prefix scales images in the question body down to the WebView's width.
				String webview = "<style>img{max-width:100%;height:auto}</style>"+jsonObject.getString("question_content");
				text.loadDataWithBaseURL(null, webview, "text/html", "utf-8", null);
				// The numeric id from the server is used in reply URLs and the result intent,
				// while the string questionId from the launching intent is used in the fetch URLs.
				question_id = jsonObject.getInt("question_id");
				user_id = jsonObject.getInt("uid");
				reply = jsonObject.getInt("reply")+"";
				// Server value 1 means the current user already liked the question.
				setQuestionLikeImage(jsonObject.getInt("is_like") == 1);
			}else{
				MyToast.showToast(getApplicationContext(), "获取数据出错");
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	private void setQuestionLikeImage(boolean is_like)
	{
		if (is_like)
		{
			mIv_is_like.setImageResource(R.drawable.zan_r);
			mIsLike = true;
		} else
		{
			mIv_is_like.setImageResource(R.drawable.zan);
			mIsLike = false;
		}
	}

	private void questionlike()
	{
		// Sent with flag -1; the like count on screen has already been changed by the click
		// handler.
		AnsynHttpRequest.requestByGet(getApplicationContext(), QuestionDetailActivity.this, "http://www.carforum.example:8080/forum/question/" + QUESTIONLIKE_URL
				+ "user_token=" + EGaiCarURL.MYTOKEN + REPLY_URL_QUESTION_ID
				+ questionId, -1, false, false);
	}

	/********************** 回退按钮监听 ******************************/
	@Override
	public void onBackPressed()
	{
		// sendResult sets the result and calls finish before the default back handling runs.
		sendResult();
		super.onBackPressed();
	}

	/********************** 返回数据到上个Activity ******************************/
	private void sendResult()
	{
		Intent data = new Intent();

		// The caller gets the id, like state, like count, and its own list position echoed back
		// from the launching intent (0 if absent), with result code 1.
		data.putExtra("question_id", question_id);
		data.putExtra("is_like", mIsLike);
		data.putExtra("likes", mCurrentLikes);
		data.putExtra("position", getIntent().getIntExtra("position", 0));
		setResult(1, data);
		EventBus.getDefault().post(new Reply(reply));
		finish();
	}

	/********************** 解析json数据 ******************************/
	private boolean checkResult(String result)
	{
		// A null result from AnsynHttpRequest is treated as a network failure.
		if (result == null)
		{
			MyToast.showToast(getApplicationContext(), "网络连接失败");
		} else
		{
			try
			{
				JSONObject jsonObject = new JSONObject(result);
				int resultCode = jsonObject.getInt("resultCode");
				if (resultCode == 0)
				{
					return true;
				} else
				{
					// Any nonzero resultCode shows the raw response text and blocks the handler.
					MyToast.showToast(getApplicationContext(), result);
					return false;
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			// A response that is not JSON or lacks resultCode still counts as success and goes on
			// to the handler.
			return true;
		}
		return false;
	}

	/**
	 * 开启圆形进程条
	 */
	private void setProgressDialog()
	{
		// Each call builds a new dialog and replaces the field, so only the latest one can be
		// dismissed through it.
		dialog = new ProgressDialog(this);
		dialog.setTitle("提示信息");
		dialog.setMessage("请稍等……");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	//点击输入框判断
	private TextWatcher watcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
			// Emptying the input makes the next reply go to the question again, even after a
			// comment was tapped.
			if (s.length() < 1)
				mark = 0;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{
			
		}
		@Override
		public void afterTextChanged(Editable s)
		{
			
		}
	};
	Intent intent;
	//界面初始化
	private void init()
	{
		back = (Button) findViewById(R.id.returnbtn);
		share = (Button) findViewById(R.id.detail_share);
		huifu = (Button) findViewById(R.id.detail_huifu);
		edtext = (EditText) findViewById(R.id.detail_Edtext);
		// The question view is inflated on its own and added as a list header so it scrolls with
		// the comments.
		View view = getLayoutInflater().inflate(R.layout.item_question_detail_top, null);
		headPic = (ImageView) view.findViewById(R.id.detail_touxiang);
		name = (TextView) view.findViewById(R.id.detail_name);
		time = (TextView) view.findViewById(R.id.detail_time);
		title = (TextView) view.findViewById(R.id.detail_title);
		text = (WebView) view.findViewById(R.id.detail_text);
		add_photo = (ImageView) findViewById(R.id.detail_pinglun_add_photo);
		add_pic_linear = (LinearLayout) findViewById(R.id.detail_huifu_add_pic);
		add_pic_linear.setVisibility(View.GONE);
		mGridView = (GridView) findViewById(R.id.grid_huifu);
		picCount = (TextView) findViewById(R.id.detail_huifu_img_count);
		// Starts the counter at 0 picked and 5 remaining.
		picCount.setText(left+0+middle+5+right);
		WebSettings webSetting = text.getSettings(); 
        // SINGLE_COLUMN fits the question body to the screen width.
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		louzhu = (TextView) view.findViewById(R.id.detai_louzhu);
		dianzan = (TextView) view.findViewById(R.id.detail_dianzan);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setXListViewListener(this);
        // Passing false keeps the header from being selectable as a list item.
        mListView.addHeaderView(view, null, false);
	    // Only load more is enabled, which is why onRefresh has no body.
	    mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		edtext.addTextChangedListener(watcher);//编辑框监听事件
		
		// Sizes are in dp and scaled by density, e.g. density 2 gives a 1250px wide grid with
		// 200px columns, room for five columns plus the 50px spacing between them.
		int columnWidth = 100;
		int columnCount = 5;
		int goalWith = 625;
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		
		int width = (int) (goalWith * density);
		int itemWidth = (int) (columnWidth * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width, LinearLayout.LayoutParams.FILL_PARENT);
		mGridView.setLayoutParams(params); // 重点
		mGridView.setColumnWidth(itemWidth); // 重点
		mGridView.setHorizontalSpacing(50); // 间距
		mGridView.setStretchMode(GridView.NO_STRETCH);
		mGridView.setNumColumns(columnCount); // 重点
		adapter = new GridAdapter(getApplicationContext());
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Tapping any grid cell opens the picker with the current selection preselected
				// and a limit of five.
				Intent intent = new Intent(QuestionDetailActivity.this, MultiImageSelectorActivity.class);
	            // 是否显示调用相机拍照
	            intent.putExtra("show_camera", true);
	            // 最大可选择图片数量
	            intent.putExtra("max_select_count", 5);
	            // 设置模式
	            intent.putExtra("select_count_mode", true);
	            // 默认选择
	            if(mSelectPath != null && mSelectPath.size()>0){
	                intent.putExtra("default_list", mSelectPath);
	            }
	            startActivityForResult(intent, REQUEST_IMAGE);
			}
		});
	}
	
	//发送回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    if (requestCode == REQUEST_IMAGE) {
	        if (resultCode == RESULT_OK) {
	            // A cancelled pick leaves the previous selection in place.
	            mSelectPath = data.getStringArrayListExtra("select_result");
	            
	            StringBuilder sb = new StringBuilder();
	            for (String p : mSelectPath) {
	                sb.append(p);
	                sb.append("\n");
	            }
	        }
	        adapter.notifyDataSetChanged();
	        // The counter follows the selection, e.g. 3 picked shows 3 used and 2 remaining; at
	        // five it shows the finished text.
	        if (mSelectPath.size() == 5){
	        	picCount.setText("选择完毕");
	        }else if (mSelectPath.size() < 5){
	        	int kexuan = 5 - mSelectPath.size();
	        	picCount.setText(left+mSelectPath.size()+middle+kexuan+right);
	        }
	    }
	}
	
	class GridAdapter extends BaseAdapter {
	    private LayoutInflater inflater;

	    public GridAdapter(Context c) {
	        inflater = LayoutInflater.from(c);
	    }

	    public int getCount() {
	    	// Below five images one extra cell holds the add button; at exactly five there is no
	    	// add cell.
	    	return (mSelectPath.size() != 5) ? mSelectPath.size() + 1: 5;
	    }

	    public Object getItem(int position) {
	        return mSelectPath.get(position);
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    public View getView(final int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        if (convertView == null) {
	            convertView = inflater.inflate(R.layout.item_img, parent, false);
	            holder = new ViewHolder();
	            holder.image = (ImageView) convertView.findViewById(R.id.tiwen_pic);
	            holder.btn = (Button) convertView.findViewById(R.id.tiwen_pic_clear);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
            
	        // The cell just past the last image is the add button, so it has no delete button.
	        if (position == mSelectPath.size()){
	        	holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_05));
                holder.btn.setVisibility(View.GONE);
	        }else{
	        	fb.display(holder.image, mSelectPath.get(position));
	        	holder.btn.setVisibility(View.VISIBLE);
	        }
	        // The listener is rebound on each getView with this call's position, so a recycled
	        // view deletes the image it now shows.
	        holder.btn.setOnClickListener(new View.OnClickListener()
	        {
	            @Override
	            public void onClick(View v)
	            {
	    	        // Removes the image from the picked list and updates the grid and counter the
	    	        // same way onActivityResult does.
	    	        mSelectPath.remove(position);
	    	        adapter.notifyDataSetChanged();
	    	        if (mSelectPath.size() == 5){
	    	        	picCount.setText("选择完毕");
	    	        }else if (mSelectPath.size() < 5){
	    	        	int kexuan = 5 - mSelectPath.size();
	    	        	picCount.setText(left+mSelectPath.size()+middle+kexuan+right);
	    	        }
	            }
	        });
	        
	        return convertView;
	    }

	    class ViewHolder {
	        public ImageView image;
	        public Button btn;
	    }
	}
	
	@Override
	public void onRefresh()
	{
		
	}
	
	@Override
	public void onLoadMore()
	{
		// The next page is fetched after a one-second delay on the main handler.
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				getMoreComment();
			}
		}, 1000);
	}
	
	
	/**
	 * 获取更多评论
	 */
	private void getMoreComment()
	{
		// Before the first page has been parsed there is no cursor, so the load-more spinner is
		// simply stopped.
		if (result == null)
		{
			mListView.stopLoadMore();
			return;
		}
		// The next page starts after the last loaded comment's id; an empty list falls back to 0.
		int commentID = result.reply.size() > 0 ? result.reply.get(result.reply.size()-1).comment_id : 0;
		AnsynHttpRequest.requestByGet(getApplicationContext(), QuestionDetailActivity.this, "http://www.carforum.example:8080/forum/question/" + DETILE_URL2 + REPLY_URL_QUESTION_ID
				+ questionId + COMMENT_URL_END + commentID+tokenParam(), 3, false, false);
	}
	/**
	 * Gson更多解析详情数据
	 */
	protected void setMoreComment(String data)
	{
		mListView.stopLoadMore();
		try
		{
			Gson gson = new Gson();
			// Flag 3 responses use the same JSON shape as the first page, but only the reply list
			// is used.
			List<DetailComment> datas = gson.fromJson(data, DetailCommetList.class).reply;
			if (datas.size() > 0){
				// New comments are appended to the list the current adapter shows.
				myAdapter.getCommetList().reply.addAll(datas);
				myAdapter.notifyDataSetChanged();
			}else{
				MyToast.showToast(getApplicationContext(), "没有更多的数据");
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private String tokenParam()
	{
		String tokenRequest = "";
		// The token is added only when it is longer than two characters; otherwise requests go
		// without it.
		if (EGaiCarURL.MYTOKEN.length() > 2){
			tokenRequest ="&user_token="+ EGaiCarURL.MYTOKEN;
		}
		return tokenRequest;
	}
}
