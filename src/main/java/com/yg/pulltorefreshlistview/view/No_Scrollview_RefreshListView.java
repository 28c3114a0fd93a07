/*
 * Behaves exactly like RefreshListView, since its only constructor passes straight to it and
 * nothing is overridden.
 */
package com.yg.pulltorefreshlistview.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 消息列表: 一屏放三个, 不自己滚动; 与RefreshListView相同(展开到全部条目的高度, 一个头部, 点击底部加载更多)
 */
public class No_Scrollview_RefreshListView extends RefreshListView {

	public No_Scrollview_RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
