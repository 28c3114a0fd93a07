/*
 * Supplies car-model rows from an ArrayList of Cars. Each row shows cars_name and loads cars_logo
 * through FinalBitmap. The two views are cached in a ViewHolder on first inflation and refilled
 * when the row is reused.
 */
package com.tallevel.gather.zixun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallevel.gather.zixun.bean.Cars;
import com.yg.ggcar.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

/**
 * 车型弹出框的适配器: 每行是车型的图标和名称
 */
public class PopuowindowAdapter extends BaseAdapter {

	private ArrayList<Cars> cars;
	private FinalBitmap fb;
	private Context context;

	public PopuowindowAdapter(ArrayList<Cars> cars, FinalBitmap fb, Context context) {
		super();
		this.cars = cars;
		this.fb = fb;
		this.context = context;
	}

	@Override
	public int getCount() {
		// 品牌下没有车型时为空
		return cars == null ? 0 : cars.size();
	}

	@Override
	public Object getItem(int position) {
		return cars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_model, null);
			holder.logo = (ImageView) convertView.findViewById(R.id.item_model_logo);
			holder.name = (TextView) convertView.findViewById(R.id.item_model_textView);
			convertView.setTag(holder);
		} else {
			// A reused row already has its holder in the tag, so it only needs its name and logo
			// replaced.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(cars.get(position).cars_name);
		// The logo is requested on every call, so a recycled row shows this position's logo and
		// not the previous one.
		fb.display(holder.logo, cars.get(position).cars_logo);
		return convertView;
	}

	class ViewHolder {
		ImageView logo;
		TextView name;
	}
}
