/*
 * Binds InfoList video records to rows of a ListViewForScrollView, filling the title, time and
 * view-count text, then loads each thumbnail through AsyncImageLoader. Each image view is tagged
 * with its URL plus a running number. The load callback searches the list for that tag, so a
 * result reaches a row only if the row still carries the same tag.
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

import ui.ListViewForScrollView;

public class Video_NearListViewAdapter extends BaseAdapter {
	/**
	 * Static, so one counter is shared by every instance and keeps growing; on a fresh counter,
	 * binding pic.jpg twice in a row gives the tags pic.jpg0 and then pic.jpg1.
	 */
	private static int URLCOUNT = 0;

	private LinkedList<InfoList> data = new LinkedList<InfoList>();

	private int typefragment = 2;

	// 自定义缓存
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private Context mContext;
	// 布局id
	private int layoutId;

	/**
	 * Searched by tag when an image finishes loading; it must be the list this adapter feeds, or
	 * the callbacks find no view.
	 */
	private ListViewForScrollView refreshListView;

	public Video_NearListViewAdapter(Context context,
			LinkedList<InfoList> data, int layoutId, ListViewForScrollView refreshListView) {
		mContext = context;
		this.data = data;
		this.layoutId = layoutId;
		this.refreshListView = refreshListView;
	}

	/**
	 * 更新内容
	 */
	public void refreshData(LinkedList<InfoList> data) {
		this.data = data;
		// 自定刷新
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int pos) {
		return this.data.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(layoutId, null);
		}

		InfoList info = data.get(pos);
		ImageView imgView = null;
		TextView titleView;
		TextView itemtime;
		TextView comment_num;
		ImageView signView;
		String imageUrl = null;
	
			titleView = (TextView) view.findViewById(R.id.title);
			imgView = (ImageView) view.findViewById(R.id.item_imageId);
			itemtime = (TextView) view.findViewById(R.id.time);
			comment_num = (TextView) view.findViewById(R.id.comment_num);
			signView = (ImageView) view.findViewById(R.id.sign);
			imageUrl = info.getvideo_pic();
			imgView.setBackgroundResource(R.drawable.bofanglitu_03);
			titleView.setText(info.getvideo_title() + "");
			itemtime.setText(info.getvideo_time() + "");
			comment_num.setText(info.getvideo_view()+ "评论");
		// 以带序号的标签标记图片，异步加载完成后按标签找回对应的ImageView
		if (imageUrl != null) {
			// The view is re-tagged on every bind, so once the row is reused, a load started for
			// its earlier content no longer matches it.
			String tag = imageUrl + (URLCOUNT++);
			imgView.setTag(tag);
			Drawable cacheImage = asyncImageLoader.loadDrawable(imageUrl, tag,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl, String tag) {
							ImageView imageViewByTag = (ImageView) refreshListView
									.findViewWithTag(tag);
							// This is null when the row has scrolled out or was rebound with a new
							// tag, and the late image is then dropped.
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			// A drawable returned at once is shown directly. Otherwise the placeholder stays until
			// the callback finds the view and sets the image.
			if (cacheImage == null) {
				imgView.setImageResource(R.drawable.xinwenlitu_03);
			} else {
				imgView.setImageDrawable(cacheImage);
			}
		} else {
			imgView.setImageResource(R.drawable.xinwenlitu_03);
		}

		return view;
	}

}
