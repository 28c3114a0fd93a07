/*
 * Shows the reply comments of a DetailCommetList as list rows, filling a recycled row for each
 * DetailComment with its name, time, text, like and reply counts, avatar and up to five pictures.
 * Tapping a row's like area flips is_like and the like count on the shared list object, redraws,
 * and sends a GET through AnsynHttpRequest. The response comes back in Callback_MyThread, which
 * forwards it to mHandler as message -1. Tapping the avatar opens the poster's profile if a token
 * exists, otherwise the login screen.
 */
package com.tallevel.gather.wenba.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallevel.gather.url.EGaiCarURL;
import com.tallevel.gather.utils.JudgeToken;
import com.tallevel.gather.utils.MyToast;
import com.tallevel.gather.utils.SplitToPic;
import com.tallevel.gather.wenba.bean.DetailComment;
import com.tallevel.gather.wenba.bean.DetailCommetList;
import com.yg.AnsynHttpRequestThreadPool.AnsynHttpRequest;
import com.yg.AnsynHttpRequestThreadPool.Interface_MyThread;
import com.yg.activity.Login_Activity;
import com.yg.activity.OtherUser_Info_Activity;
import com.yg.ggcar.R;

import net.tsz.afinal.FinalBitmap;

public class CommentAdapter extends BaseAdapter implements Interface_MyThread {
	private Context context;
	private FinalBitmap fb;
	private DetailCommetList result;

	/**
	 * Created without a looper argument, so messages from Callback_MyThread are handled on the
	 * thread that built the adapter.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			}
		}
	};

	public CommentAdapter(Context context, FinalBitmap fb,
			DetailCommetList result) {
		this.context = context;
		this.fb = fb;
		this.result = result;
	}

	@Override
	public int getCount() {
		// A null reply list counts as empty, so the list shows no rows.
		return result.reply == null ? 0 : result.reply.size();
	}

	@Override
	public Object getItem(int position) {

		// Follows getCount's null check; otherwise returns the DetailComment at position.
		return result.reply == null ? 0 : result.reply.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the same object the adapter renders, so callers see the like changes that
	 * LikeLinstener makes in place.
	 */
	public DetailCommetList getCommetList() {
		return result;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reads reply without a null check, relying on getCount having reported rows, which it
		// only does for a non-null list.
		DetailComment comment = result.reply.get(position);
		ViewHolder holder;
		// The length of this array decides how many picture slots are shown below.
		String[] pic = SplitToPic.SplitToPic(comment.pic_url);
		// Rows are inflated and looked up once, and the ViewHolder is kept as the tag so recycled
		// rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_detailwithline,
					null);
			holder.logo = (ImageView) convertView
					.findViewById(R.id.detail_pinglun_touxiang);
			holder.pinglun1 = (ImageView) convertView
					.findViewById(R.id.detail_pinglun_pic1);
			holder.pinglun2 = (ImageView) convertView
					.findViewById(R.id.detail_pinglun_pic2);
			holder.pinglun3 = (ImageView) convertView
					.findViewById(R.id.detail_pinglun_pic3);
			holder.pinglun4 = (ImageView) convertView
					.findViewById(R.id.detail_pinglun_pic4);
			holder.pinglun5 = (ImageView) convertView
					.findViewById(R.id.detail_pinglun_pic5);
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
			holder.iv_like = (ImageView) convertView
					.findViewById(R.id.iv_pinglun_dianzan_liu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every text is set again on each call because a recycled row still shows the previous
		// comment's content.
		holder.name.setText(comment.user_nickname);
		holder.time.setText(comment.replytime);
		holder.text.setText(setColorForA(comment.re_content));
		holder.like.setText("点赞(" + comment.like + ")");
		holder.comments.setText("评论(" + comment.reply + ")");
		// The avatar is requested only for a non-empty URL.
		if ((comment.user_logo != null) && (comment.user_logo.length() > 0)) {
			fb.display(holder.logo, comment.user_logo);
		}

		// Slots are listed in layout order, so picture i is drawn into slot i.
		ImageView[] tupians = new ImageView[] { holder.pinglun1,
				holder.pinglun2, holder.pinglun3, holder.pinglun4,
				holder.pinglun5 };
		// Exactly as many slots are visible as there are pictures, and the rest are GONE; for
		// example, 3 pictures show slots 1–3 and hide 4 and 5.
		if (pic.length == 0) {
			holder.pinglun1.setVisibility(View.GONE);
			holder.pinglun2.setVisibility(View.GONE);
			holder.pinglun3.setVisibility(View.GONE);
			holder.pinglun4.setVisibility(View.GONE);
			holder.pinglun5.setVisibility(View.GONE);
		} else if (pic.length == 5) {
			for (int i = 0; i < pic.length; i++) {
				holder.pinglun1.setVisibility(View.VISIBLE);
				holder.pinglun2.setVisibility(View.VISIBLE);
				holder.pinglun3.setVisibility(View.VISIBLE);
				holder.pinglun4.setVisibility(View.VISIBLE);
				holder.pinglun5.setVisibility(View.VISIBLE);
				fb.display(tupians[i], pic[i]);
			}
		} else if (pic.length == 4) {
			for (int i = 0; i < pic.length; i++) {
				holder.pinglun1.setVisibility(View.VISIBLE);
				holder.pinglun2.setVisibility(View.VISIBLE);
				holder.pinglun3.setVisibility(View.VISIBLE);
				holder.pinglun4.setVisibility(View.VISIBLE);
				holder.pinglun5.setVisibility(View.GONE);
				fb.display(tupians[i], pic[i]);
			}
		} else if (pic.length == 3) {
			for (int i = 0; i < pic.length; i++) {
				holder.pinglun1.setVisibility(View.VISIBLE);
				holder.pinglun2.setVisibility(View.VISIBLE);
				holder.pinglun3.setVisibility(View.VISIBLE);
				holder.pinglun4.setVisibility(View.GONE);
				holder.pinglun5.setVisibility(View.GONE);
				fb.display(tupians[i], pic[i]);
			}
		} else if (pic.length == 2) {
			for (int i = 0; i < pic.length; i++) {
				holder.pinglun1.setVisibility(View.VISIBLE);
				holder.pinglun2.setVisibility(View.VISIBLE);
				holder.pinglun3.setVisibility(View.GONE);
				holder.pinglun4.setVisibility(View.GONE);
				holder.pinglun5.setVisibility(View.GONE);
				fb.display(tupians[i], pic[i]);
			}
		} else if (pic.length == 1) {
			for (int i = 0; i < pic.length; i++) {
				holder.pinglun1.setVisibility(View.VISIBLE);
				holder.pinglun2.setVisibility(View.GONE);
				holder.pinglun3.setVisibility(View.GONE);
				holder.pinglun4.setVisibility(View.GONE);
				holder.pinglun5.setVisibility(View.GONE);
				fb.display(tupians[i], pic[i]);
			}
		} else if (pic.length > 5) {
			// only five image slots exist
			for (int i = 0; i < tupians.length; i++) {
				// Draws only the first five URLs, one per slot, and changes no slot's visibility.
				fb.display(tupians[i], pic[i]);
			}
		}
		// Copied into a final local so the anonymous listener below can capture it.
		final int uid = comment.uid;
		// A new listener is attached on each bind so that a recycled row acts on the position it
		// now shows.
		holder.mLinearLayout.setOnClickListener(new LikeLinstener(position));
		holder.logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (JudgeToken.hasToken(context)) {
					Intent intent = new Intent(context,
							OtherUser_Info_Activity.class);
					intent.putExtra("user_id", uid);
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
					// Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					MyToast.showToast(context, "请登录");
					Intent intent = new Intent(context, Login_Activity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});
		// 1 shows the highlighted icon and 0 the plain one; any other value leaves the icon as the
		// recycled row had it.
		if (comment.is_like == 1) {
			holder.iv_like.setImageResource(R.drawable.zan_r);
		} else if (comment.is_like == 0) {
			holder.iv_like.setImageResource(R.drawable.zan);
		}
		return convertView;
	}

	/**
	 * 提交评论点赞
	 * 
	 * @param comment_id
	 */
	private void commitCommentLike(int comment_id) {
		// Without a token nothing is sent, and the caller has already checked for one.
		if (JudgeToken.hasToken(context)) {
			String url = "http://www.carapp.example:8080/carapp/question/commentlike.do"
					+ "?user_token=" + EGaiCarURL.MYTOKEN + "&comment_id="
					+ comment_id;

			// The flag -1 marks the response so Callback_MyThread can recognise it.
			AnsynHttpRequest.requestByGet(context, this, url, -1, false, false);
		}
	}

	class ViewHolder {
		ImageView logo;
		ImageView pinglun1;
		ImageView pinglun2;
		ImageView pinglun3;
		ImageView pinglun4;
		ImageView pinglun5;
		TextView name;
		TextView time;
		TextView like;
		TextView comments;
		TextView text;
		LinearLayout mLinearLayout;
		ImageView iv_like;

	}

	/**
	 * Handles a like tap on one row by toggling that comment locally and reporting it to the
	 * server.
	 */
	private class LikeLinstener implements View.OnClickListener {
		private int position;

		public LikeLinstener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (JudgeToken.hasToken(context)) {
				// The comment is looked up by position when the click happens, so it reflects the
				// current list.
				DetailComment c = result.reply.get(position);
				// The request goes out and the count changes right away, without waiting for the
				// reply; for example, is_like 0 and like 4 become 1 and 5, and a second tap
				// returns them to 0 and 4.
				commitCommentLike(c.comment_id);
				if (c.is_like == 1) {
					c.is_like = 0;
					c.like--;
				} else if (c.is_like == 0) {
					c.is_like = 1;
					c.like++;
				}
				// Redraws the rows so the new count and icon appear.
				notifyDataSetChanged();

			}
		}

	}

	@Override
	public void Callback_MyThread(String result, int flag) {
		// The parameter result here is the response text and hides the field of the same name.
		Message msg = mHandler.obtainMessage();

		if (flag == -1) {
			// 提交评论点赞
			msg.what = -1;
			msg.obj = result;
			msg.sendToTarget();
		}
	}

	/**
	 * 设置别人@颜色为灰色
	 * 
	 * @param str
	 * @return
	 */
	private SpannableString setColorForA(String str) {
		// Greys everything up to and including the first colon when the text contains "@". For
		// example, "@Tom:hi" gives ss[0] "@Tom", so 5 characters, "@Tom:", are grey.
		SpannableString spannableString = new SpannableString(str);
		if (str.contains("@"))
			{
			String[] ss = str.split(":");
			int color_length = ss[0].length() + 1;
			// With no colon, ss[0] is the whole string and length+1 would run past the end, so the
			// whole text is greyed instead.
			if (color_length > str.length()) {
				color_length = str.length();
			}
			spannableString.setSpan(
					new ForegroundColorSpan(Color.argb(255, 128, 128, 128)), 0,
					color_length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

}
