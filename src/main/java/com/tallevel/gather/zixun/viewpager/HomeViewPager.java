/*
 * A ViewPager that adds nothing but the (Context, AttributeSet) constructor used by layout
 * inflation.
 */
package com.tallevel.gather.zixun.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 资讯页的ViewPager(资讯/品牌两页)
 */
public class HomeViewPager extends ViewPager {

	public HomeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
