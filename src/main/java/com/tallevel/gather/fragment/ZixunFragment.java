/*
 * Hosts two pages, an info fragment and a brand fragment, in a HomeViewPager below two header
 * buttons whose text and underline colors mark the selected page. It also loads one ad list and
 * hands it to both pages. init finds the views and highlights the first tab, and crearView then
 * attaches the click and page listeners and the adapter and starts the ad request. The response
 * passes through Callback_MyThread, which checks it and posts it to mHandler; the handler parses
 * it with setListAd and gives the list to both child fragments. Tapping the button of the page
 * already shown refreshes that page instead of switching.
 */
package com.tallevel.gather.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.tallevel.gather.zixun.bean.AdData;
import com.tallevel.gather.zixun.fragment.BrandFragement;
import com.tallevel.gather.zixun.fragment.InfoFragement;
import com.tallevel.gather.zixun.pagerAdapter.MyFragmentPagerAdapter;
import com.tallevel.gather.zixun.viewpager.HomeViewPager;
import com.umeng.analytics.MobclickAgent;
import com.yg.AnsynHttpRequestThreadPool.AnsynHttpRequest;
import com.yg.AnsynHttpRequestThreadPool.Interface_MyThread;
import com.yg.activity.MainActivity;
import com.yg.ggcar.R;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯
 */
@SuppressLint("ValidFragment")
public class ZixunFragment extends Fragment implements XListView.IXListViewListener,Interface_MyThread {

	View view;
	private ArrayList<Fragment> list = new ArrayList<Fragment>();
	private InfoFragement mInfoFragement;
	private BrandFragement mBrandFragement;

	private LinearLayout info, brand;

	private HomeViewPager mViewPager;

	private TextView info_text, brand_text;
	private ImageView info_line, brand_line;
	/**
	 * Both stay null when the no-argument constructor is used, and are then passed as null to
	 * InfoFragement.
	 */
	private MainActivity mainActivity;
    private PagerSlidingTabStrip tabs;
    public  ZixunFragment(MainActivity mainActivity,PagerSlidingTabStrip tabs){
        this.mainActivity = mainActivity;
        this.tabs = tabs;
    }
    /**
     * Public no-argument constructor, as the fragment framework uses when it recreates a fragment.
     */
    public ZixunFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.fragment_zixun, null);
		init();
		return view;
	}

	private void init() {
		info = (LinearLayout) view.findViewById(R.id.car_info);
		brand = (LinearLayout) view.findViewById(R.id.car_brand);

		info_text = (TextView) view.findViewById(R.id.car_info_text);
		brand_text = (TextView) view.findViewById(R.id.car_brand_text);

		info_line = (ImageView) view.findViewById(R.id.car_info_line);
		brand_line = (ImageView) view.findViewById(R.id.car_brand_line);

		mViewPager = (HomeViewPager) view.findViewById(R.id.viewpager);
        mInfoFragement = new InfoFragement(mainActivity,tabs);
		mBrandFragement = new BrandFragement();

		info_text.setTextColor(getResources().getColor(R.color.text_background2));
		info_line.setBackgroundColor(getResources().getColor(
                R.color.text_background2));
        // Only the info tab is highlighted at start; the brand tab keeps the colors from its
        // layout.
        info_line.setVisibility(View.VISIBLE);

		crearView();
	}

	private void crearView() {
		
		info.setOnClickListener(new MyOnClickListener());
		brand.setOnClickListener(new MyOnClickListener());
		
		
		// Adding order fixes page indexes: 0 is info and 1 is brand, matching onPageSelected and
		// the click listener.
		list.add(mInfoFragement);
		list.add(mBrandFragement);
		mViewPager.setAdapter(new MyFragmentPagerAdapter(
                getFragmentManager(), list));
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListent());
		
		// Returning false leaves every touch to the pager's own handling.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
		
		

		// 加载广告数据
		loadAd();
		

	}

	public class MyOnPageChangeListent implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// 重置所有的底部的样式
			initBottemBtn();
			switch (position) {
			case 0:
				initBottemBtn();
				info_text.setTextColor(getResources().getColor(R.color.text_background2));
				info_line.setVisibility(View.VISIBLE);
				// As an ARGB int, 0xFFFFFF has zero alpha, so the unselected underline is drawn
				// fully transparent, overriding the color initBottemBtn just set.
				brand_line.setBackgroundColor(0xFFFFFF);
				info_line.setBackgroundColor(getResources().getColor(R.color.text_background2));
				break;
			
			case 1:
				initBottemBtn();
				brand_text.setTextColor(getResources().getColor(R.color.text_background2));
				brand_line.setVisibility(View.VISIBLE);
				info_line.setBackgroundColor(0xFFFFFF);
				brand_line.setBackgroundColor(getResources().getColor(
                        R.color.text_background2));
				break;

			}

		}

		/**
		 * Gives both tabs the unselected text and underline color; underline visibility is left
		 * unchanged.
		 */
		public void initBottemBtn() {

			info_text.setTextColor(getResources().getColor(
                    R.color.search_bottem_textcolor));
			info_line.setBackgroundColor(getResources().getColor(
                    R.color.search_bottem_textcolor));
			brand_text.setTextColor(getResources().getColor(
                    R.color.search_bottem_textcolor));
			brand_line.setBackgroundColor(getResources().getColor(
                    R.color.search_bottem_textcolor));

		}
	}


    /**
     * Both list callbacks are empty; refreshing is delegated to the child fragments through the
     * tab buttons.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    public class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.car_info) {
                MobclickAgent.onEvent(getActivity(), "TuringNewsParent");
				// The current page is read before switching, so only a tap on the tab already
				// shown triggers a refresh.
				if (mViewPager.getCurrentItem() == 0) {
					mInfoFragement.onRefresh();
				}
				mViewPager.setCurrentItem(0);
			} else if (id == R.id.car_brand) {
                MobclickAgent.onEvent(getActivity(), "TuringNewsParent");
				if (mViewPager.getCurrentItem() == 1) {
					mBrandFragement.onRefresh();
				}
				mViewPager.setCurrentItem(1);
			}

		}

	}
	
	/**
	 * Flag 1 marks the ad response for Callback_MyThread and mHandler.
	 */
	private void loadAd(){
		AnsynHttpRequest
        .requestByGet(getActivity(), this,
                "http://www.carhub.example:8080/carapp/ad/get.do?",
                1, false, false);
	}
	/**
	 * Null until the first successful ad response; each later response replaces it with a new
	 * list.
	 */
	private List<AdData> mAd_list;
	
	 private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				
				case 1:
                    setListAd((String)msg.obj);
                    // The same list instance is handed to both pages.
                    mInfoFragement.setAds(mAd_list);
                    mBrandFragement.setAds(mAd_list);
					break;

				}

			};
		};
	@Override
	public void Callback_MyThread(final String result, final int flag) {

                // Only responses that pass the check reach the handler; failures show a toast here
                // and are dropped.
                if (checkResult(result)) {
                    switch (flag) {
                        case 1:
                            Message msg = mHandler.obtainMessage();
                            msg.what = 1;
                            msg.obj = result;
                            msg.sendToTarget();
                            break;
                    }

		}
		
	}
	
	/**
	 * Starts a new list on each call. An empty or missing "data" array passes an empty list on,
	 * and a JSON error leaves whatever entries were parsed before it. A missing ad_id becomes -1.
	 */
	private void setListAd(String json){
		mAd_list = new ArrayList<AdData> ();
		try {
			JSONArray jsonArray = new JSONObject(json)
					.getJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject adJson = jsonArray.getJSONObject(i);
					AdData ad = new AdData();
					ad.ad_id = adJson.isNull("ad_id") ? -1 : adJson
							.getInt("ad_id");
					ad.ad_link = adJson.isNull("ad_link") ? "" : adJson
							.getString("ad_link");
					ad.ad_name = adJson.isNull("ad_name") ? "" : adJson
							.getString("ad_name");
					ad.ad_pic = adJson.isNull("ad_pic") ? "" : adJson
							.getString("ad_pic");
					mAd_list.add(ad);
				}
				
				
			
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    /**
     * Same rules as the result check in HuodongFragment: null means network failure, a non-zero
     * resultCode is shown and rejected, and unparseable text is logged and accepted.
     */
    private boolean checkResult(final String results) {
		if (results == null) {
			Toast.makeText(getActivity(), "网络连接失败", 1000).show();
			return false;
		} else {
			int resultCode;
			try {
				resultCode = new JSONObject(results).getInt("resultCode");
				if (resultCode != 0) {
					Toast.makeText(getActivity(), results, 1000).show();
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
		}
	}

    /**
     * Forwards to the info page and needs mInfoFragement, which exists only after onCreateView has
     * run init.
     */
    public boolean touchEvent(MotionEvent ev){
        return mInfoFragement.touchEvent(ev);

    }
    public void hideSoftInput(){
        mInfoFragement.hideSoftInput();
    }


}
