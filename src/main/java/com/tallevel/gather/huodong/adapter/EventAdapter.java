/*
 * Binds a list of EventData records to list rows, inflating item_event rows and reusing them
 * through a ViewHolder stored as each row's tag. getView fills in the date, title, participant
 * count and summary text. It hands the picture URL to a FinalBitmap instance created once in the
 * constructor, which loads the image into the ImageView and shows a fallback drawable if loading
 * fails. The adapter reads the caller's list directly rather than a copy of it.
 */
package com.tallevel.gather.huodong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallevel.gather.huodong.bean.EventData;
import com.yg.ggcar.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class EventAdapter extends BaseAdapter {

	private List<EventData> mList;
	private Context context;
	private FinalBitmap fb;
	public EventAdapter(List<EventData> mList, Context context) {
		super();
		this.context = context;
		this.mList = mList;
		fb = FinalBitmap.create(context);// 初始化FinalBitmap模块
		fb.configLoadfailImage(R.drawable.jiazaishibai);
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
		// The position doubles as the id, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row, so the child views are looked up once
		// and cached in the tag, and later reuses skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_event, null);
			holder.time = (TextView) convertView.findViewById(R.id.event_listview_time);
			holder.title = (TextView) convertView.findViewById(R.id.event_listview_title);
			holder.num = (TextView) convertView.findViewById(R.id.event_listview_num);
			holder.pic = (ImageView) convertView.findViewById(R.id.event_listview_pic);
			holder.text = (TextView) convertView.findViewById(R.id.event_listview_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EventData event = mList.get(position);
		// Only the first ten characters of addtime are shown; for example, a 16-character
		// timestamp keeps its leading 10. An addtime shorter than ten characters throws
		// StringIndexOutOfBoundsException.
		holder.time.setText(event.addtime.substring(0,10));
		holder.title.setText(event.event_title);
		holder.num.setText("参与人数"+event.rest);
		holder.text.setText(event.event_summary);	
		
		// Visibility is set in both branches because a recycled row keeps the previous row's
		// state; without GONE, a row with no picture could still show the earlier image.
		if (event.event_pic != null && event.event_pic.length() > 0) {
			fb.display(holder.pic, event.event_pic);
			holder.pic.setVisibility(View.VISIBLE);
		} else {
			holder.pic.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView time,num;
		TextView title;
		TextView text;
		
		ImageView pic;
		
	}
}
