/*
 * Wraps one inflated grid cell and looks up its ItemImage and ItemText children on first request
 * only, returning the same view objects afterwards, so later calls skip the findViewById search.
 */
package com.yg.gridviewasy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yg.ggcar.R;

/**
 * 网格一项的视图缓存
 */
public class ViewCache {
	private View baseView;
	private ImageView imageView;
	private TextView textView;

	public ViewCache(View baseView) {
		this.baseView = baseView;
	}

	public ImageView getImageView() {
		// A lookup that finds nothing leaves the field null, so it is repeated on the next call.
		if (imageView == null) {
			imageView = (ImageView) baseView.findViewById(R.id.ItemImage);
		}
		return imageView;
	}

	public TextView getTextView() {
		if (textView == null) {
			textView = (TextView) baseView.findViewById(R.id.ItemText);
		}
		return textView;
	}
}
