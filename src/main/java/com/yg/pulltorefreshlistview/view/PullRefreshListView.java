/*
 * Adds pull-to-refresh and load-more to a ListView with one header text and one footer text, both
 * reporting to mOnRefreshListener. Touch events drive the header: the down point is recorded,
 * moves at the top show 下拉刷新 or 松开刷新 against a 50 dp threshold, and a release past it sets
 * mRefreshing and calls onDownPullRefresh. The footer calls onLoadingMore when tapped or when a
 * scroll settles at the very end, guarded by mLoadingMore. The caller ends each load with
 * hideHeaderView or hideFooterView; until then no further refresh or load-more starts.
 */
package com.yg.pulltorefreshlistview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView: 一个头部(位置0, 下拉松开后刷新), 底部在列表到底或点击时加载更多
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

	private OnRefreshListener mOnRefreshListener;
	private TextView mHeaderText;
	private TextView mFooterText;
	private LinearLayout mFooterView;
	private boolean mRefreshing;
	private boolean mLoadingMore;
	private boolean mFooterAdded;
	/**
	 * -1 marks that no down point is recorded for the current gesture.
	 */
	private float mDownY = -1;

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LinearLayout header = new LinearLayout(context);
		mHeaderText = new TextView(context);
		mHeaderText.setText("下拉刷新");
		mHeaderText.setVisibility(View.GONE);
		header.addView(mHeaderText);
		// The header is added as not selectable, so it holds position 0 without counting as an
		// item click.
		addHeaderView(header, null, false);

		mFooterView = new LinearLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setText("加载更多");
		mFooterView.addView(mFooterText);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is attached on the first setAdapter only, so setting another adapter adds no
		// second copy.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/** 刷新结束, 隐藏头部 */
	public void hideHeaderView() {
		mRefreshing = false;
		mHeaderText.setText("下拉刷新");
		mHeaderText.setVisibility(View.GONE);
	}

	/** 加载更多结束, 底部回到"加载更多" */
	public void hideFooterView() {
		mLoadingMore = false;
		mFooterText.setText("加载更多");
	}

	private void loadMore() {
		if (!mLoadingMore && mOnRefreshListener != null) {
			mLoadingMore = true;
			mFooterText.setText("正在加载...");
			mOnRefreshListener.onLoadingMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes header and footer, so the last position is the footer; requiring the
		// first visible position above 0 keeps a list that fits on one screen from loading by
		// itself. Example: 12 entries at rest showing positions 3 to 11 loads more.
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
				&& getLastVisiblePosition() == getCount() - 1 && getFirstVisiblePosition() > 0) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move with no recorded down starts the pull from this point.
			if (mDownY < 0) {
				mDownY = ev.getRawY();
			}
			if (!mRefreshing && getFirstVisiblePosition() == 0 && ev.getRawY() > mDownY) {
				mHeaderText.setVisibility(View.VISIBLE);
				mHeaderText.setText(ev.getRawY() - mDownY > pullDistance() ? "松开刷新" : "下拉刷新");
			}
			break;
		default:
			// Any other action, up and cancel among them, ends the gesture; without a recorded
			// down the pull counts as 0 and the header is just hidden.
			float total = mDownY < 0 ? 0 : ev.getRawY() - mDownY;
			mDownY = -1;
			if (!mRefreshing && getFirstVisiblePosition() == 0) {
				if (total > pullDistance() && mOnRefreshListener != null) {
					mRefreshing = true;
					mHeaderText.setText("正在刷新...");
					mOnRefreshListener.onDownPullRefresh();
				} else {
					mHeaderText.setVisibility(View.GONE);
				}
			}
			break;
		}
		// The event always reaches ListView, so normal scrolling keeps working during a pull.
		return super.onTouchEvent(ev);
	}

	private float pullDistance() {
		// 50 dp in pixels: at density 2 a pull must pass 100 px.
		return 50 * getResources().getDisplayMetrics().density;
	}
}
