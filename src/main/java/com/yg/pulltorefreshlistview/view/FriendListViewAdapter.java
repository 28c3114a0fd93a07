/*
 * Fills list rows from FriendsInfoList entries: the nickname as text and an avatar loaded from
 * user_logo through this adapter's own AsyncImageLoader, with a default head picture until a
 * drawable arrives. A row view is inflated only when none is recycled. Every bind resets the text,
 * tag, picture and click listener. Tapping the avatar opens OtherUser_Info_Activity with that
 * row's user_id in the extra "user_id". refreshData replaces the list reference with the caller's
 * new list and notifies the view.
 */
package com.yg.pulltorefreshlistview.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yg.activity.OtherUser_Info_Activity;
import com.yg.ggcar.R;
import com.yg.gridviewasy.AsyncImageLoader;

import java.util.LinkedList;

public class FriendListViewAdapter extends BaseAdapter {
	private Context mContext;// 上下文
	private LinkedList<FriendsInfoList> data = new LinkedList<FriendsInfoList>();// 数据集合
	private int layoutId;// 适配器的视图文件

	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	public FriendListViewAdapter(Context context,
			LinkedList<FriendsInfoList> data, int layoutId) {
		mContext = context;
		this.data = data;
		this.layoutId = layoutId;
	}

	public void refreshData(LinkedList<FriendsInfoList> result) {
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
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int pos, View view, ViewGroup parent) {

		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(layoutId, null);
		}
		TextView nickname = (TextView) view.findViewById(R.id.nickname);
		final ImageView headimg = (ImageView) view.findViewById(R.id.headimg);

		// This is final so the click listener below can capture this row's entry. A recycled view
		// gets a new listener on each bind, so a tap always follows the row now shown.
		final FriendsInfoList info = data.get(pos);
		nickname.setText(info.getuser_nickname());

		String imgUrl = info.getuser_logo();
		// The tag lets the async callback tell whether this view still shows the same URL. The
		// default picture shows until that URL's picture has loaded, and stays without one.
		headimg.setTag(imgUrl);
		headimg.setImageResource(R.drawable.touxiang);
		if (null != imgUrl) {
			Drawable cachedImage = asyncImageLoader.loadDrawable(imgUrl,
					imgUrl, new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl, String tag) {
							ImageView imageViewByTag = (ImageView) headimg
									.findViewWithTag(tag);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}

						}
					});
			// A non-null return is drawn at once. Otherwise only the callback can replace the
			// default picture.
			if (cachedImage != null) {
				headimg.setImageDrawable(cachedImage);
			}
		}

		headimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("user_id", info.getuser_id());
				intent.setClass(mContext, OtherUser_Info_Activity.class);
				mContext.startActivity(intent);
			}
		});

		return view;
	}
}
