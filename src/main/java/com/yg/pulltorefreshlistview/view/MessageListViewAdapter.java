/*
 * Fills message rows from MessageInfoList entries in one of three styles fixed at construction. A
 * row view is inflated only when none is recycled. Each getView call then writes the sender name,
 * content and time, sets the unread dot from message_read, and loads the sender avatar through
 * this adapter's own AsyncImageLoader, showing a default head picture until a drawable arrives.
 * Styles 0 and 1 fill the same fields, while style 2 also hides the avatar and reply views.
 * refreshData replaces the list reference with the caller's list and notifies the view.
 */
package com.yg.pulltorefreshlistview.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yg.ggcar.R;
import com.yg.gridviewasy.AsyncImageLoader;

import java.util.LinkedList;

public class MessageListViewAdapter extends BaseAdapter {

	private Context mContext;// 上下文
	private LinkedList<MessageInfoList> data = new LinkedList<MessageInfoList>();// 数据集合
	private int layoutId;// 适配器的视图文件
	/**
	 * The values 0, 1 and 2 select a style. Any other value skips the switch, so the name,
	 * content, time and dot stay as the layout or a recycled row left them.
	 */
	private int messagestyle;//适配器显示风格

	/**
	 * Holds the row getView bound last. Each call overwrites it first, and the avatar step after
	 * the switch reads it.
	 */
	MessageInfoList info = new MessageInfoList();

	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	public MessageListViewAdapter(Context context,
			LinkedList<MessageInfoList> data, int layoutId, int messagestyle) {
		mContext = context;
		this.data = data;
		this.layoutId = layoutId;
		this.messagestyle = messagestyle;
	}

	public void refreshData(LinkedList<MessageInfoList> result) {
		data = result;
		notifyDataSetChanged();
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int pos) {
		return data.get(pos);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int pos, View view, ViewGroup parent) {

		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(layoutId, null);
		}

		TextView name = (TextView) view.findViewById(R.id.nameId);
		final ImageView imgView = (ImageView) view.findViewById(R.id.imghead);
		TextView contentView = (TextView) view.findViewById(R.id.contextId);
		TextView time = (TextView) view.findViewById(R.id.timeId);
		TextView reply = (TextView) view.findViewById(R.id.reply);
		ImageView hongdian = (ImageView)view.findViewById(R.id.hongdian);
		info = data.get(pos);
		
		switch (messagestyle) {
		case 0:		
			name.setText(info.getsender_nickname());
			contentView.setText(info.getmessage_content());
			time.setText(info.getmessage_time());
			// A message_read of 1 hides the dot, 0 shows it, and anything else, for example -1,
			// hides it. Each bind in styles 0 to 2 sets the visibility, so a recycled row never
			// keeps the previous row's dot.
			if (info.getMessage_read() == 1)
			{
				hongdian.setVisibility(View.INVISIBLE);
			}
			else if(info.getMessage_read() == 0)
			{
				hongdian.setVisibility(View.VISIBLE);
			}
			else {
				hongdian.setVisibility(View.INVISIBLE);
			}
			break;
		case 1:
			name.setText(info.getsender_nickname());
			contentView.setText(info.getmessage_content());
			time.setText(info.getmessage_time());
			if (info.getMessage_read() == 1)
			{
				hongdian.setVisibility(View.INVISIBLE);
			}
			else if(info.getMessage_read() == 0)
			{
				hongdian.setVisibility(View.VISIBLE);
			}
			else {
				hongdian.setVisibility(View.INVISIBLE);
			}
			break;
		case 2:
			name.setText(info.getsender_nickname());
			contentView.setText(info.getmessage_content());
			time.setText(info.getmessage_time());
			if (info.getMessage_read() == 1)
			{
				hongdian.setVisibility(View.INVISIBLE);
			}
			else if(info.getMessage_read() == 0)
			{
				hongdian.setVisibility(View.VISIBLE);
			}
			else {
				hongdian.setVisibility(View.INVISIBLE);
			}
			// INVISIBLE keeps the space these views take in the layout. Nothing here makes them
			// visible again, and messagestyle is never changed after construction.
			imgView.setVisibility(View.INVISIBLE);
			reply.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}

		// 加载头像
		String imgUrl = info.getsender_logo();
		// The avatar still loads in style 2 even though it is hidden. A recycled row shows the
		// default head until this sender's avatar has loaded, never the earlier sender's.
		imgView.setTag(imgUrl);
		imgView.setImageResource(R.drawable.touxiang);
		if (null != imgUrl) {
			Drawable cachedImage = asyncImageLoader.loadDrawable(imgUrl,
					imgUrl, new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl, String tag) {
							ImageView imageViewByTag = (ImageView) imgView
									.findViewWithTag(tag);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}

						}
					});
			// A non-null return is drawn at once. Otherwise only the callback can replace the
			// default head picture.
			if (cachedImage != null) {
				imgView.setImageDrawable(cachedImage);
			}
		}

		return view;
	}

}
