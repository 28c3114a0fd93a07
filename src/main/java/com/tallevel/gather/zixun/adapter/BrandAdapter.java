/*
 * Feeds a list view from an ArrayList of NewsInfo, one row per entry in list order. Each row is
 * inflated once, and its four views are cached in a ViewHolder kept as the row's tag. The row is
 * then refilled from the entry at its position every time it is shown, and the picture is handed
 * to the shared FinalBitmap.
 */
package com.tallevel.gather.zixun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallevel.gather.zixun.bean.NewsInfo;
import com.yg.ggcar.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 品牌资讯列表的适配器, 行布局与资讯列表相同
 */
public class BrandAdapter extends BaseAdapter {

	private Context context;
	private FinalBitmap fb;
	private ArrayList<NewsInfo> mList;

	/**
	 * The list is kept by reference, so changes made to it appear after notifyDataSetChanged.
	 */
	public BrandAdapter(Context context, FinalBitmap fb, ArrayList<NewsInfo> mList) {
		super();
		this.context = context;
		this.fb = fb;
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
		ViewHolder viewHoder = null;
		if (convertView == null) {
			viewHoder = new ViewHolder();
			convertView = View.inflate(context, R.layout.fragement_info_listview, null);
			viewHoder.pic = (ImageView) convertView.findViewById(R.id.info_list_pic);
			viewHoder.title = (TextView) convertView.findViewById(R.id.info_list_title);
			viewHoder.time = (TextView) convertView.findViewById(R.id.info_list_time);
			viewHoder.pinlun = (TextView) convertView.findViewById(R.id.info_list_pinlun);
			convertView.setTag(viewHoder);
		} else {
			// A recycled row already carries its ViewHolder, so the four findViewById lookups are
			// skipped.
			viewHoder = (ViewHolder) convertView.getTag();
		}
		NewsInfo info = mList.get(position);
		viewHoder.title.setText(info.news_title);
		// Shows the count with 评论 appended, so a count of 12 becomes "12评论".
		viewHoder.pinlun.setText(info.news_comment + "评论");
		viewHoder.time.setText(info.news_time);
		// display is called for every row, so a reused row is given the current entry's picture,
		// not the one it showed before.
		fb.display(viewHoder.pic, info.news_pic);
		return convertView;
	}

	class ViewHolder {
		ImageView pic;
		TextView title;
		TextView time;
		TextView pinlun;
	}
}
