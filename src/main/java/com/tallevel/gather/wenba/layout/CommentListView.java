package com.tallevel.gather.wenba.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 评论列表(与详情一起滚动): 展开到全部条目的高度
 */
public class CommentListView extends ListView {

	public CommentListView(Context context) {
		super(context);
	}

	public CommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
