/*
 * Stand-in for Chris Banes' Android-PullToRefresh library (no registry serves it): a GridView inside
 * the pull indicators (see PullToRefreshBase), built from the XML attributes (numColumns...); only
 * the members the app calls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView grid = new GridView(context, attrs);
		grid.setId(android.R.id.list);
		return grid;
	}

	public void setAdapter(ListAdapter adapter) {
		getView().setAdapter(adapter);
	}
}
