/*
 * Binds a list of News items to rows of a list view, each with a picture, title, time, comment
 * count and a pin icon. getView reuses recycled rows through a ViewHolder kept in the row's tag,
 * so a row's views are looked up only when it is first inflated. Pictures load through the
 * FinalBitmap passed in, which the caller owns and configures.
 */
package com.tallevel.gather.zixun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallevel.gather.zixun.bean.News;
import com.yg.ggcar.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class NewsInfoAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<News> mList;
	private FinalBitmap fb;
	
	public NewsInfoAdapter(Context context, ArrayList<News> mList,
			FinalBitmap fb) {
		super();
		this.context = context;
		this.mList = mList;
		this.fb = fb;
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
		// Ids are list positions, not news ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHoder = null;
		// Only a fresh row is inflated and has its views looked up; a recycled row hands them back
		// from its tag.
		if (convertView == null) {
			viewHoder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.fragement_info_listview, null);
			viewHoder.pic = (ImageView) convertView.findViewById(R.id.info_list_pic);
			viewHoder.title = (TextView) convertView.findViewById(R.id.info_list_title);
			viewHoder.time = (TextView) convertView.findViewById(R.id.info_list_time);
			viewHoder.pinlun = (TextView) convertView.findViewById(R.id.info_list_pinlun);
			viewHoder.zhiding = (ImageView) convertView.findViewById(R.id.info_list_class);		
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHolder) convertView.getTag();		
		}
		
		viewHoder.title.setText(mList.get(position).news_title);
		// The comment count is shown with a fixed text suffix appended.
		viewHoder.pinlun.setText(mList.get(position).news_comment+"评论");
		viewHoder.time.setText(mList.get(position).news_time);
		fb.display(viewHoder.pic, mList.get(position).news_pic);
		System.out.println(mList.get(position).news_top);
		// A news_top of "1" shows the pin icon and "0" hides it while keeping its space; any other
		// value leaves the visibility the recycled row already had.
		if (mList.get(position).news_top.equals("1")) {
			viewHoder.zhiding.setVisibility(View.VISIBLE);
		}else if (mList.get(position).news_top.equals("0")) {
			viewHoder.zhiding.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView pic;
		TextView title;
		TextView time;
		TextView pinlun;
		ImageView zhiding;
	}
}
