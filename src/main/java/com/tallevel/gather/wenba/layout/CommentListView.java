/*
 * Passes only the (Context, AttributeSet) inflation constructor up; all behaviour comes from
 * ListViewForScrollView.
 */
package com.tallevel.gather.wenba.layout;

import android.content.Context;
import android.util.AttributeSet;

import ui.ListViewForScrollView;

/**
 * 评论列表(与详情一起滚动): 展开到全部条目的高度
 */
public class CommentListView extends ListViewForScrollView {

	public CommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
