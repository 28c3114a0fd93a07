/*
 * Records how far a horizontally scrolling AbsHListView has moved, so the list can later be
 * scrolled by that distance again. initEvent installs a scroll listener that calls record() each
 * time scrolling comes to rest. record() stores the offset that getScrollX() estimates from the
 * first visible child. restore() posts a smoothScrollBy of the stored amount, which moves the list
 * relative to wherever it currently is.
 */
package com.tallevel.gather.camera.utils;

import android.view.View;

import it.sephiroth.android.library.widget.AbsHListView;

public class ListViewRecord {

	private AbsHListView mListView;//listView
	/**
	 * Stays 0 until record() first runs, so a restore() before that scrolls by nothing.
	 */
	private int scrolledX;//记录滚动的距离
	
	
	//构造方法 得到listItemView的对象
	public ListViewRecord(AbsHListView mListView){
		this.mListView = mListView;
	}
	
	//监听listView的时间 在停止的时候记录滑动的y值
	public void initEvent() {
		this.mListView.setOnScrollListener(new AbsHListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsHListView view, int scrollState) {
				
					// Only the idle state records a value, so the offset reflects where a fling or
					// drag finally stopped.
					switch (scrollState) {
					case AbsHListView.OnScrollListener.SCROLL_STATE_FLING:
					case AbsHListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						break;
					case AbsHListView.OnScrollListener.SCROLL_STATE_IDLE:
						record();
						break;
					}
				
			}
			
			@Override
			public void onScroll(AbsHListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		
	}
	
	//记录滚动距离
	public void record(){
		scrolledX = getScrollX();
	}
	
	//得到listViewd 的持久 因为传进来的是listView不是scrollView所以需要自己写算法得到listView的高
	public int getScrollX(){
		int scrollX = 0;
		// Child 0 is the first visible item view; with no children the method returns 0.
		View c = mListView.getChildAt(0);
		if(c!=null){
			int firstVisiblePosition = mListView.getFirstVisiblePosition();
			int left = c.getLeft();
			
			// The list scrolls horizontally. Assumes every item is as wide as the first visible
			// child; e.g. width 100, position 3, left -40 gives 340.
			scrollX =  c.getWidth() * firstVisiblePosition - left;
		}
		
		return scrollX;
	}
	
	//重置listView
	public void restore(){
		// Posting defers the scroll to the list's message queue instead of running it during the
		// caller's current work.
		mListView.post(new Runnable() {
			@Override
			public void run() {
				mListView.smoothScrollBy(scrolledX, 0);
				
			}
		});
	}

	
}
