/*
 * Pages a ListView's rows through a tap on its footer: when no load is running and a listener is
 * set, the tap sets mLoading, shows 正在加载... and calls OnLoadMore; onLoadMoreComplete clears the
 * flag so the next tap works. onMeasure makes the list as tall as all its rows, leaving scrolling
 * to a surrounding parent.
 */
package com.yg.pulltorefreshlistview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 评论列表: 放在ScrollView中, 展开到全部条目的高度; 一个头部(位置0), 点击底部"加载更多"加载下一页
 */
public class RefreshListView extends ListView {

	/** 加载更多监听器 */
	public interface IOnLoadMoreListener {
		public void OnLoadMore();
	}

	private IOnLoadMoreListener mLoadMoreListener;
	private TextView mFooterText;
	private LinearLayout mFooterView;
	private boolean mLoading;
	private boolean mFooterAdded;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// An empty, unselectable header, so data rows start at position 1.
		addHeaderView(new LinearLayout(context), null, false);
		mFooterView = new LinearLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setText("加载更多");
		mFooterView.addView(mFooterText);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mLoading && mLoadMoreListener != null) {
					mLoading = true;
					mFooterText.setText("正在加载...");
					mLoadMoreListener.OnLoadMore();
				}
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setOnLoadMoreListener(IOnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	/** 加载结束, 底部回到"加载更多" */
	public void onLoadMoreComplete(boolean complete) {
		mLoading = false;
		mFooterText.setText("加载更多");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 is the largest size a MeasureSpec's 30 size bits hold; with AT_MOST the
		// list measures every row and takes their full height.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
