package com.yg.pulltorefreshlistview.view;

/**
 * 下拉刷新监听器
 */
public interface OnRefreshListener {
	/** 加载更多数据 */
	public void onLoadingMore();
	/** 下拉刷新数据 */
	public void onDownPullRefresh();
}
