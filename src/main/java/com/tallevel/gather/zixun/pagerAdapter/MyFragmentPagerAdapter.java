/*
 * Serves pages straight from the given fragment list, so the list order is the page order and its
 * size is the page count.
 */
package com.tallevel.gather.zixun.pagerAdapter;

import java.util.ArrayList;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 资讯页两个子页面的适配器
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Held by reference; FragmentPagerAdapter calls getItem only when a page's fragment does not
	 * exist yet.
	 */
	private ArrayList<Fragment> list;

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
