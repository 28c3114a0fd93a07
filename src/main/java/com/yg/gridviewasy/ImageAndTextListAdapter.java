/*
 * Binds a list of ImageAndText items to grid cells, using one of three cell layouts chosen by the
 * flag given at construction. getView inflates a cell only when none is recycled and keeps a
 * ViewCache in the cell's tag for later reuse. On every call it rebinds the image and text from
 * the item at that position. Images go through the FinalBitmap passed in by the caller.
 */
package com.yg.gridviewasy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yg.ggcar.R;

import data.Carlist;

import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ImageAndTextListAdapter extends ArrayAdapter<ImageAndText> {

	private static String TAG = "diaoliang";

	private static int URLCOUNT = 0;

	/**
	 * Picks the cell layout: 0 inflates griditem_brand, 1 griditem_choose_car and 2 griditem. It
	 * is set once in the constructor.
	 */
	private int flag;
	private FinalBitmap fb;
	@SuppressWarnings("unused")
	private boolean layout = true;
	private LinkedList<Carlist> infos;// 车列表

	public ImageAndTextListAdapter(Activity context, List<ImageAndText> imageAndText,
			int flag, FinalBitmap fb) {
		// The 0 resource id goes unused here, because this class overrides getView and inflates
		// its own layouts instead of the ArrayAdapter default.
		super(context, 0, imageAndText);
		this.fb = fb;
		this.flag = flag;
	}

	public void setData(LinkedList<Carlist> data) {
		this.infos = data;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Activity activity = (Activity) getContext();
		View rowView = view;
		ViewCache viewCache;

		// If no view to work with, then inflate it from the layout
		if (rowView == null) {

			// 从XML中读取布局

			LayoutInflater inflater = activity.getLayoutInflater();

			switch (flag) {
			case 0:
				rowView = inflater.inflate(R.layout.griditem_brand, null);
				break;
			case 1:
				rowView = inflater.inflate(R.layout.griditem_choose_car, null);
				break;
			case 2:
				rowView = inflater.inflate(R.layout.griditem, null);
				break;
			}
			// Configure the view holder
			viewCache = new ViewCache(rowView);
			rowView.setTag(viewCache);

		} else {
			viewCache = (ViewCache) rowView.getTag();

		}

		ImageAndText imageAndText = getItem(position);
		String imageUrl = imageAndText.getImageUrl();

		ImageView imageView = viewCache.getImageView();

		fb.display(imageView, imageUrl);

		// Populate the text
		TextView textView = viewCache.getTextView();
		textView.setText(imageAndText.getText());

		return rowView;

	}

}
