/*
 * Shows a chat as a list of TalkInfoList messages, putting the current user's own messages in a
 * right-hand layout and everyone else's in a left-hand one. Each row picks its side by comparing
 * the sender nickname with UserInfo.user_nickname. Each side fills the time and content, and the
 * avatar through FinalBitmap when a logo URL is present. refreshData replaces the message list and
 * triggers a rebind.
 */
package com.yg.pulltorefreshlistview.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yg.ggcar.R;
import com.yg.gridviewasy.AsyncImageLoader;

import data.UserInfo;

import java.util.LinkedList;

import net.tsz.afinal.FinalBitmap;

public class TalkListViewAdapter extends BaseAdapter {

	private LinkedList<TalkInfoList> talkList = new LinkedList<TalkInfoList>();

	// 自定义缓存
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private Context mContext;

	private FinalBitmap fb;

	public TalkListViewAdapter(Context context, LinkedList<TalkInfoList> data,FinalBitmap fb) {
		mContext = context;
		// Holds the caller's list object, so later changes by the caller show after refreshData or
		// notifyDataSetChanged.
		talkList = data;
		this.fb = fb;
	}

	/**
	 * 更新内容
	 */
	public void refreshData(LinkedList<TalkInfoList> data) {
		this.talkList = data;
		// 自定刷新
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.talkList.size();
	}

	@Override
	public Object getItem(int pos) {
		return this.talkList.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent) {

		final TalkInfoList info = talkList.get(pos);
		String imgUrl = info.getsender_logo();

		// The nickname must be non-null, since it is logged and then used as the receiver of
		// equals.
		Log.i("nickname", info.getsender_nickname());
		// 自己发送的消息显示在右侧，其他显示在左侧
		if (info.getsender_nickname()
				.equals(UserInfo.user_nickname)) {

			// A new row is inflated on every call and the recycled view is ignored. A recycled row
			// may be the other side's layout, with different view ids.
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_talk_right, null);
			TextView time_right;
			TextView context_right;
			ImageView headimg_right;
			time_right = (TextView) view.findViewById(R.id.talktime_right);
			context_right = (TextView) view.findViewById(R.id.talkcontext_right);
			headimg_right = (ImageView) view.findViewById(R.id.talkheadimg_right);
			time_right.setText(info.getmessage_time());
			context_right.setText(info.getmessage_content());
			// With a null logo no load starts, and the image view keeps whatever the inflated
			// layout gives it.
			if (imgUrl != null) {
				fb.display(headimg_right, imgUrl);
			}
		} else {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_talk_left, null);

			TextView time_left;
			TextView context_left;
			ImageView headimg_left;
			time_left = (TextView) view.findViewById(R.id.talktime_left);
			context_left = (TextView) view.findViewById(R.id.talkcontext_left);
			headimg_left = (ImageView) view.findViewById(R.id.talkheadimg_left);
			time_left.setText(info.getmessage_time());
			context_left.setText(info.getmessage_content());
			if (imgUrl != null) {
				fb.display(headimg_left, imgUrl);
			}
			headimg_left.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}

		return view;
	}

}
