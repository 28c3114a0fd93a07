/*
 * Feeds a list view with CommentInfoList rows, inflating the layout id given at construction only
 * when no view is recycled. refreshData replaces the list reference with the caller's new list,
 * not a copy, and then notifies the view. Each avatar comes from user_logo through this adapter's
 * own AsyncImageLoader. The default head picture shows until a drawable arrives, either returned
 * at once or delivered later to the callback.
 */
package com.yg.pulltorefreshlistview.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.yg.ggcar.R;
import com.yg.gridviewasy.AsyncImageLoader;

import java.util.LinkedList;

public class CommentListViewAdapter extends BaseAdapter {
	private Context mContext;// 上下文
	/**
	 * The constructor and refreshData replace this list rather than copy it, so the initial empty
	 * list is overwritten at construction.
	 */
	private LinkedList<CommentInfoList> data = new LinkedList<CommentInfoList>();// 数据集合
	private int layoutId;// 适配器的视图文件

	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	/**
	 * Holds whichever row getView bound last. Each call overwrites it before reading any field.
	 */
	CommentInfoList info = new CommentInfoList();

	public CommentListViewAdapter(Context context,
			LinkedList<CommentInfoList> data, int layoutId) {
		mContext = context;
		this.data = data;
		this.layoutId = layoutId;
	}

	public void refreshData(LinkedList<CommentInfoList> result) {
		data = result;
		notifyDataSetChanged();
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int pos) {
		return data.get(pos);
	}

	/**
	 * Every row reports id 0. getItem returns the row object itself.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int pos, View view, ViewGroup parent) {

		if (view == null) {
			// New views only. Recycled ones are set again below, the picture too.
			view = LayoutInflater.from(mContext).inflate(layoutId, null);
		}
		TextView nickname = (TextView) view.findViewById(R.id.name);
		final ImageView headimg = (ImageView) view.findViewById(R.id.headimg);
		TextView contentView = (TextView) view.findViewById(R.id.context);
		TextView time = (TextView) view.findViewById(R.id.time);
		CheckBox dianzanbtn = (CheckBox) view.findViewById(R.id.dianzanbtn);
		TextView dianzan_num = (TextView) view.findViewById(R.id.dianzan_num);
		Button replybtn = (Button) view.findViewById(R.id.replybtn);
		TextView reply_num = (TextView) view.findViewById(R.id.reply_num);

		info = data.get(pos);

		String imgUrl = info.getuser_logo();

		nickname.setText(info.getuser_nickname());
		contentView.setText(info.getcontent());
		time.setText(info.getreplytime());
		// A like count of 3 shows as 点赞(3), and a reply count of 5 shows as 5.
		dianzan_num.setText("点赞(" + info.getlike() + ")");
		reply_num.setText(info.getreply() + "");
		// The tag marks which URL this view expects now. The callback checks it before drawing.
		// The default picture shows until that URL's picture has loaded, and stays without one.
		headimg.setTag(imgUrl);
		headimg.setImageResource(R.drawable.touxiang);
		if (null != imgUrl) {
			Drawable cachedImage = asyncImageLoader.loadDrawable(imgUrl,
					imgUrl, new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl, String tag) {
							// findViewWithTag on the ImageView returns the view itself only while
							// its tag still equals the loaded URL, and null otherwise. A row
							// rebound to another user in the meantime is therefore left alone.
							ImageView imageViewByTag = (ImageView) headimg
									.findViewWithTag(tag);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}

						}
					});
			// A non-null result is drawn at once. Otherwise only the callback can replace the
			// default picture.
			if (cachedImage != null) {
				headimg.setImageDrawable(cachedImage);
			}
		}

		return view;
	}
}
