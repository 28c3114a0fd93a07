/*
 * Stand-in for sephiroth's HListView library (AbsHListView, a horizontal list; no registry serves it):
 * only the members the app calls. Scrolls horizontally and reports scroll states to its listener.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public abstract class AbsHListView extends AdapterView<ListAdapter> {

	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;
		int SCROLL_STATE_FLING = 2;

		void onScrollStateChanged(AbsHListView view, int scrollState);

		void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private OnScrollListener mOnScrollListener;

	public AbsHListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	/** Scrolls by distance pixels to the right (duration is not animated here), then reports idle. */
	public void smoothScrollBy(int distance, int duration) {
		scrollBy(distance, 0);
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(this, getFirstVisiblePosition(), getChildCount(),
					getAdapter() == null ? 0 : getAdapter().getCount());
			mOnScrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_IDLE);
		}
	}
}
