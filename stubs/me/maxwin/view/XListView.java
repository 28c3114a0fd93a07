/*
 * Stand-in for Maxwin's XListView (pull-to-refresh / load-more ListView, no registry serves it): only the
 * members the app calls. Its own header is list position 0 (shown while pulled or refreshing), the footer
 * loads more when tapped or when the list is pulled up at its end.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener mListener;
	private LinearLayout mHeaderView;
	private LinearLayout mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private LinearLayout mFooterView;
	private TextView mFooterHint;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private boolean mFooterAdded;
	private float mDownY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeaderView = new LinearLayout(context);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeaderContent.addView(mHeaderHint);
		mHeaderContent.addView(mHeaderTime);
		mHeaderContent.setVisibility(View.GONE);
		mHeaderView.addView(mHeaderContent);
		addHeaderView(mHeaderView, null, false);

		mFooterView = new LinearLayout(context);
		mFooterHint = new TextView(context);
		mFooterHint.setText("查看更多");
		mFooterView.addView(mFooterHint);
		mFooterHint.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mHeaderContent.setVisibility(View.GONE);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterHint.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		} else {
			mPullLoading = false;
			mFooterHint.setText("查看更多");
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public ViewTreeObserver getHeadViewTreeObserver() {
		return mHeaderView.getViewTreeObserver();
	}

	/** Puts the header into its refreshing state and asks the listener for fresh data. */
	public void startRefresh() {
		mPullRefreshing = true;
		mHeaderHint.setText("正在加载...");
		mHeaderContent.setVisibility(View.VISIBLE);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText("下拉刷新");
			mHeaderContent.setVisibility(View.GONE);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText("查看更多");
		}
	}

	private void startLoadMore() {
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDownY < 0) {
				mDownY = ev.getRawY();
			}
			float dy = ev.getRawY() - mDownY;
			// In the library the header grows with the finger, and a release refreshes once its
			// shown height passes the header's full height. Here the header only appears, and 50
			// dp of travel (pullDistance) decides both the hint and the refresh.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0 && dy > 0) {
				mHeaderContent.setVisibility(View.VISIBLE);
				mHeaderHint.setText(dy > pullDistance() ? "松开刷新数据" : "下拉刷新");
			}
			break;
		default:
			float total = mDownY < 0 ? 0 : ev.getRawY() - mDownY;
			mDownY = -1;
			if (getFirstVisiblePosition() == 0 && mEnablePullRefresh && !mPullRefreshing) {
				if (total > pullDistance()) {
					startRefresh();
				} else {
					mHeaderContent.setVisibility(View.GONE);
				}
			} else if (getLastVisiblePosition() == getCount() - 1 && total < -pullDistance()) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private float pullDistance() {
		return 50 * getResources().getDisplayMetrics().density;
	}
}
