/*
 * Stand-in for Chris Banes' Android-PullToRefresh library (no registry serves it): only the members
 * the app calls. A vertical layout holding the scrolling view between a start and an end indicator;
 * pulling past the top (or the end) shows the pull label, then the release label, and letting go there
 * shows the refreshing label until onRefreshComplete() and tells the refresh listener which way it was.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	public static enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean showsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static interface OnRefreshListener2<V extends AbsListView> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final Labels mStart, mEnd;
	private Mode mMode = Mode.PULL_FROM_START;
	private Labels mPulling;
	private boolean mRefreshing;
	private float mDownY = -1;
	private OnRefreshListener2<T> mListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mStart = new Labels(context);
		mEnd = new Labels(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mStart.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mEnd.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected T getView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	/**
	 * Passing false for both sides still changes the end labels here, while the library's proxy
	 * then covers neither side. The library also leaves out a side that the current mode does not
	 * show, which this stub does not check.
	 */
	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		final Labels[] parts = includeStart && includeEnd ? new Labels[] { mStart, mEnd }
				: new Labels[] { includeStart ? mStart : mEnd };
		return new ILoadingLayout() {
			public void setPullLabel(CharSequence label) {
				for (Labels l : parts) {
					l.pull = label;
				}
			}

			public void setRefreshingLabel(CharSequence label) {
				for (Labels l : parts) {
					l.refreshing = label;
				}
			}

			public void setReleaseLabel(CharSequence label) {
				for (Labels l : parts) {
					l.release = label;
				}
			}
		};
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mStart.view.setVisibility(View.GONE);
		mEnd.view.setVisibility(View.GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return super.dispatchTouchEvent(ev);
		}
		float dy = mDownY < 0 ? 0 : ev.getRawY() - mDownY;
		float far = 50 * getResources().getDisplayMetrics().density;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			mPulling = dy > 0 && mMode.showsStart() && atStart() ? mStart
					: dy < 0 && mMode.showsEnd() && atEnd() ? mEnd : null;
			if (mPulling != null) {
				mPulling.show(Math.abs(dy) > far ? mPulling.release : mPulling.pull);
			}
			break;
		default:
			mDownY = -1;
			if (mPulling != null && Math.abs(dy) > far) {
				mRefreshing = true;
				mPulling.show(mPulling.refreshing);
				if (mListener != null && mPulling == mStart) {
					mListener.onPullDownToRefresh(this);
				} else if (mListener != null) {
					mListener.onPullUpToRefresh(this);
				}
			} else if (mPulling != null) {
				mPulling.view.setVisibility(View.GONE);
			}
			mPulling = null;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean atStart() {
		T v = mRefreshableView;
		return v.getChildCount() == 0 || v.getFirstVisiblePosition() == 0 && v.getChildAt(0).getTop() >= 0;
	}

	private boolean atEnd() {
		T v = mRefreshableView;
		int n = v.getChildCount();
		return n == 0 || v.getLastVisiblePosition() == v.getCount() - 1
				&& v.getChildAt(n - 1).getBottom() <= v.getHeight();
	}

	private static class Labels {
		final TextView view;
		/**
		 * Labels start empty here, while the library's loading layouts start with its own pull,
		 * release and refreshing strings. So a label the app never sets shows text in the library
		 * but nothing in this stub.
		 */
		CharSequence pull = "", refreshing = "", release = "";

		Labels(Context context) {
			view = new TextView(context);
			view.setGravity(android.view.Gravity.CENTER);
			view.setVisibility(View.GONE);
		}

		void show(CharSequence text) {
			view.setText(text);
			view.setVisibility(View.VISIBLE);
		}
	}
}
