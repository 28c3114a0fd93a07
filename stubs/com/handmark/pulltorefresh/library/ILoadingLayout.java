/*
 * Stand-in for Chris Banes' Android-PullToRefresh library (no registry serves it): the labels of a
 * pull indicator, only the members the app calls.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);
}
