/*
 * Shows a pull-to-refresh, paged list of brand news under an auto-advancing advert carousel, and
 * opens a news detail screen when a row is tapped. getDataList and getDataMore send GET requests
 * whose responses come back through Callback_MyThread, pass checkResult, and go through mHandler
 * to setForbrandListInfo, which replaces mList and sets a new BrandAdapter, or to
 * setForbrandListInfoMore, which appends and notifies that adapter. The next page is requested by
 * the last loaded news_id, so load-more works only after a first page has filled mList. A
 * ZixunReply event stores a comment count in reply, and a detail-screen result with code 1 writes
 * that count into the tapped row.
 */
package com.tallevel.gather.zixun.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tallevel.gather.utils.MyToast;
import com.tallevel.gather.zixun.activity.GuanggaoActivity;
import com.tallevel.gather.zixun.activity.New_detailActivity;
import com.tallevel.gather.zixun.adapter.BrandAdapter;
import com.tallevel.gather.zixun.bean.AdData;
import com.tallevel.gather.zixun.bean.NewsInfo;
import com.tallevel.gather.zixun.eventbusBean.ZixunReply;
import com.umeng.analytics.MobclickAgent;
import com.yg.AnsynHttpRequestThreadPool.AnsynHttpRequest;
import com.yg.AnsynHttpRequestThreadPool.Interface_MyThread;
import com.yg.ggcar.R;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandFragement extends Fragment implements XListView.IXListViewListener, Interface_MyThread{
    
    /**
     * Sent to New_detailActivity under EXTRA_TOP_TITLE when a row is opened.
     */
    public static final String BRANDFRAGMENT = "BrandFragment";
    private BrandAdapter mBrandAdapter;
    /**
     * Path and query key are joined so that a request ends with news_id= followed by the id to
     * page from.
     */
    private String BRANDNEWSLIST = "getbrandnewslist.do?";
    private String NEWS_ID = "news_id="; 
    /**
     * Stays 0 here, so getDataList and each refresh send news_id=0 and replace the whole list.
     */
    private int newsId = 0; 
    private XListView xListView;
    private FinalBitmap fb;
    /**
     * Rows shown by BrandAdapter: replaced whole by a first page, grown by later pages, and
     * indexed by list position minus 2 on tap and on result.
     */
    private ArrayList<NewsInfo> mList;
    private Context mContext;
    View view;
    /**
     * Last count from a ZixunReply event, 0 until one arrives; activityResult copies it into a
     * row.
     */
    private int reply = 0;
    /**
     * what 1 carries a first-page response and what 2 a next-page response, both posted by
     * Callback_MyThread, so list and adapter changes run on this handler's thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
			case 1:
			    setForbrandListInfo((String) msg.obj);			
				break;
			case 2:
			    setForbrandListInfoMore((String) msg.obj);			
				break;
			}
        };
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_brand, null);
        // Registering here, once, as the view may be made again for this fragment, is what lets
        // onEventMainThread receive ZixunReply events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The loader shows a placeholder while an image loads and another on failure; rows and
        // advert pages both use it.
        fb = FinalBitmap.create(getActivity());
        fb.configLoadingImage(R.drawable.icon);
        fb.configLoadfailImage(R.drawable.jiazaishibai);
        mContext = getActivity();
        // init must come first, since it finds xListView and inflates viewImage, both used below.
        init();
        getDataList();
        mList = new ArrayList<NewsInfo>();
        // The carousel header is added before any adapter is set in setForbrandListInfo, so rows
        // start after the headers, hence the offset of 2 on tap.
        xListView.addHeaderView(viewImage);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Positions 0 and 1 are headers and are ignored; a tap at position 2 opens
                // mList[0], at position 5 mList[3].
                if (position>1) {
                    MobclickAgent.onEvent(getActivity(),
                            "TuringNewsChild");
                    Intent mIntent = new Intent(getActivity(),New_detailActivity.class);
                    int news_id=mList.get(position-2).news_id;
                    mIntent.putExtra("news_id", news_id);
                    // The raw position is sent; activityResult reads a position extra and
                    // subtracts 2 the same way.
                    mIntent.putExtra("position", position);
                    mIntent.putExtra(New_detailActivity.EXTRA_TOP_TITLE, BRANDFRAGMENT);

                    int comments = mList.get(position-2).news_comment;
                    mIntent.putExtra("comments", comments);

                    // Request code 2 is sent, but onActivityResult switches only on the result
                    // code.
                    startActivityForResult(mIntent,2);
                }
                
            }
        });
        // Enables the footer whose pull calls onLoadMore.
        xListView.setPullLoadEnable(true);
        return view;
    }
    private void getDataList(){
        // Flag 0 routes the response to setForbrandListInfo through what 1.
        AnsynHttpRequest.requestByGet(getActivity(), this,"http://api.example:8080/gaigaicar/news/" + BRANDNEWSLIST
                  + NEWS_ID+newsId, 0, false, false);
        }
    
    private void init(){
        xListView =  (XListView)view.findViewById(R.id.xListView);
        // The header stays empty until setAds builds the carousel inside it.
        viewImage = View.inflate (getActivity(), R.layout.carousel_image,null);
    };

    @Override
	public void onRefresh() {
    	MobclickAgent.onEvent(getActivity(),
                "TuringNewsParent");
    	// After 2 s this sends a fresh first-page request and at once stops the refresh indicator
    	// through onLoad, without waiting for the response.
    	mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getDataList();
				onLoad();
			}
		}, 2000);
	};

	protected void getDataMore() {
		// Pages by the last loaded news_id. With an empty list no request is sent.
		if (mList.size() > 0) {
			// Flag 1 routes the response to setForbrandListInfoMore; a last row with news_id 120
			// asks for news_id=120.
			AnsynHttpRequest.requestByGet(getActivity(), this,"http://api.example:8080/gaigaicar/news/" + BRANDNEWSLIST
                  + NEWS_ID + mList.get(mList.size()-1).news_id, 1, false, false);
		}
	}

    /**
     * Stops both the refresh header and the load-more footer and stamps the header with the
     * current time.
     */
    protected void onLoad() {
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(dateFormat.format(now));
    }

    @Override
    public void Callback_MyThread(String results, int flag) {
        // Only responses passing checkResult reach the list; flag 0 goes on as what 1, flag 1 as
        // what 2, and any other flag is dropped.
        if (checkResult(results)) {
        	if (flag == 0) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = results;
				msg.sendToTarget();
			}else if (flag == 1) {
				Message msg = mHandler.obtainMessage();
				msg.obj = results;
				msg.what = 2;
				msg.sendToTarget();
			}
        }    
    }
    
    protected void setForbrandListInfo(String data) {
        // Only a non-empty page replaces the list. An empty one shows a toast, and it and an
        // unreadable one leave the rows and the adapter as they are.
        JSONObject object;
        try {
            object = new JSONObject(data);
            JSONArray array = object.getJSONArray("data");
            if (array!=null&&array.length()>0) {
                mList.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject newsJson = array.getJSONObject(i);
                    NewsInfo info = new NewsInfo();
                    // Each field falls back when missing or null: empty text for strings, 0 for
                    // the comment count and id.
                    info.news_time = newsJson.isNull("news_time") ? ""
                            : newsJson.getString("news_time");
                    info.news_pic = newsJson.isNull("news_pic") ? "" : newsJson
                            .getString("news_pic");
                    info.news_comment = newsJson.isNull("news_comment") ? 0
                            : newsJson.getInt("news_comment");
                    info.news_id = newsJson.isNull("news_id") ? 0 : newsJson
                            .getInt("news_id");
                    info.news_title = newsJson.isNull("news_title") ? ""
                            : newsJson.getString("news_title");
                    mList.add(info);

                }
                // A new adapter is made for each first page, so mBrandAdapter exists from here on
                // and later pages can notify it.
                mBrandAdapter = new BrandAdapter(getActivity(), fb, mList);
                xListView.setAdapter(mBrandAdapter);
            } else {
                MyToast.showToast(getActivity(), "没有更多的数据");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
      
    }

    protected void setForbrandListInfoMore(String data) {
        JSONObject object;
        try {
            object = new JSONObject(data);
            JSONArray array = object.getJSONArray("data");
            // An empty page makes the loop add nothing, and the adapter is still notified.
            if (array!=null&&array.length()>=0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject newsJson = array.getJSONObject(i);
                    NewsInfo info = new NewsInfo();
                    info.news_time = newsJson.isNull("news_time") ? ""
                            : newsJson.getString("news_time");
                    info.news_pic = newsJson.isNull("news_pic") ? "" : newsJson
                            .getString("news_pic");
                    info.news_comment = newsJson.isNull("news_comment") ? 0
                            : newsJson.getInt("news_comment");
                    info.news_id = newsJson.isNull("news_id") ? 0 : newsJson
                            .getInt("news_id");
                    info.news_title = newsJson.isNull("news_title") ? ""
                            : newsJson.getString("news_title");
                    mList.add(info);

                }
                // Relies on the adapter set by setForbrandListInfo; getDataMore asks only when
                // mList has rows, which only a first page supplies.
                mBrandAdapter.notifyDataSetChanged();
            } else {
                MyToast.showToast(getActivity(), "没有更多的数据");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
      
    }
    @Override
	public void onLoadMore() {
    	MobclickAgent.onEvent(getActivity(),
                "TuringNewsParent");
    	// Same 2 s delay as refresh; onLoad stops the footer before the next page arrives.
    	mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getDataMore();
				onLoad();
			}
		}, 2000);
	};
	/**
	 * Carousel header inflated in init; creatMyViewPager finds the pager and radio group inside
	 * it.
	 */
	View viewImage;
    private List<AdData> mAd_list;
    private ViewPager pager;
    private int mPageCount;
    private Runnable mPagerAction;
    private RadioGroup mGroup;

    /**
     * One page view per advert, in advert order; the pager adapter and the auto-advance index into
     * it.
     */
    private ArrayList<View> items = new ArrayList<View>();
    /**
     * Index of the shown advert, shared by swipe handling and the auto-advance runnable.
     */
    private int mCurrentItem = 0;
    private boolean isFrist = true;
    /**
     * One button per possible advert, so the advert list can hold at most five entries.
     */
    private int[] radioButtonID = { R.id.radio0, R.id.radio1, R.id.radio2,
            R.id.radio3, R.id.radio4 };

    /**
     * Needs viewImage from onCreateView; with a null header creatMyViewPager builds nothing.
     */
    public void setAds(List<AdData> list) {
        mAd_list = list;
        initViewImage();
    }
   
    private void initViewImage(){
        creatMyViewPager(viewImage);
    }

    public void creatMyViewPager(View view) {
        if (view != null) {
            pager = (ViewPager) view.findViewById(R.id.tuijian_pager);
            mGroup = (RadioGroup) view.findViewById(R.id.radioGroup1);
            // Items must exist before the adapter below, which takes its pages from items.
            initAllItems();
            pager.setAdapter(new PagerAdapter() {
                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public int getCount() {
                    return mAd_list.size();
                }

                @Override
                public void destroyItem(View container, int position,
                        Object object) {
                    // The count equals the advert count, so position % items.size() is the
                    // position itself; with 3 adverts, position 2 gives item 2.
                    View view = items.get(position
                            % items.size());
                    pager.removeView(view);
                }

                @Override
                public Object instantiateItem(View container, int position) {
                    View view = items.get(position
                            % items.size());
                    // Each advert view is attached only while the pager holds its page, and
                    // destroyItem detaches it again.
                    pager.addView(view);
                    return view;
                }
            });
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Keeps the auto-advance runnable and the radio buttons in step with a page
                    // the user swiped to.
                    mCurrentItem = position % items.size();
                    pager.setCurrentItem(mCurrentItem);
                    mGroup.check(radioButtonID[mCurrentItem]);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Auto-advance. The first run, 100 ms after setup, shows page 0. After that it moves
            // one page every 2500 ms and wraps from the last page to 0; with 3 adverts the order
            // is 0,1,2,0. While mPageCount is 0 it only reschedules itself.
            mPagerAction = new Runnable() {
                @Override
                public void run() {
                    if (mPageCount != 0) {
                        if (isFrist) {
                            mCurrentItem = 0;
                            isFrist = false;
                        } else {
                            if (mCurrentItem == items.size() - 1) {
                                mCurrentItem = 0;
                            } else {
                                mCurrentItem++;
                            }
                        }
                        pager.setCurrentItem(mCurrentItem);
                        mGroup.check(radioButtonID[mCurrentItem]);
                    }
                    pager.postDelayed(mPagerAction, 2500);
                }
            };
            pager.postDelayed(mPagerAction, 100);
        }
    }
    
    /**
     * Works only after creatMyViewPager has run, as pager and mGroup are set there; open_adv has
     * the same need.
     */
    public void close_adv() {
        pager.setVisibility(View.GONE);
        mGroup.setVisibility(View.GONE);
    }

    public void open_adv() {
        pager.setVisibility(View.VISIBLE);
        mGroup.setVisibility(View.VISIBLE);
    }

    private void initAllItems() {
        // Each advert gets a page and reveals the radio button at the same index; buttons past the
        // advert count keep their layout visibility.
        for (int i = 0; i < mAd_list.size(); i++) {
            items.add(initPagerItem(i));
            RadioButton mRadioButton = (RadioButton) mGroup
                    .findViewById(radioButtonID[i]);
            mRadioButton.setVisibility(View.VISIBLE);
        }
        // mPageCount is the page count. A value of 0 keeps the carousel from moving.
        mPageCount = items.size();
    }
    private View initPagerItem(int index) {
        View itemView = LayoutInflater.from(getActivity()).inflate(
                R.layout.ad_header, null);
        ImageView imageView = (ImageView) itemView
                .findViewById(R.id.tuijian_header_img);
        fb.display(imageView, mAd_list.get(index).ad_pic);
        // The link rides on the view's tag so the click handler can read it back from the clicked
        // view.
        imageView.setTag(mAd_list.get(index).ad_link);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext,
                        "ad");
                String adLink = (String) v.getTag();
                // A null link or one shorter than 5 characters does nothing: a 4-character link is
                // ignored, a 5-character one opens GuanggaoActivity.
                if (null != adLink && adLink.length() >= 5) {
                    Intent intent = new Intent(getActivity(),
                            GuanggaoActivity.class);
                    intent.putExtra("ad_link", adLink);
                    startActivity(intent);
                }

            }        
        });
        return itemView;
    }

    /**
     * A null response shows a toast and returns false; resultCode 0 returns true; any other code
     * shows the raw response as a toast and returns false.
     */
    private boolean checkResult(String results) {
        boolean result = false;
        if (results == null) {
            MyToast.showToast(getActivity(), "网络连接失败");
        } else {
            try {
                JSONObject job = new JSONObject(results);
                int code = job.getInt("resultCode");
                if (code == 0) {
                    result = true;
                } else {
                    MyToast.showToast(getActivity(), results);
                    result = false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // an unparsable response is still passed on
                result = true;
            }

        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }
    
    /**
     * By EventBus naming this runs on the main thread; the count waits in reply until
     * activityResult applies it.
     */
    public void onEventMainThread(ZixunReply event){
        this.reply = event.getReply();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is acted on; the request code is not checked.
        switch (resultCode) {
			case 1:
				activityResult(data);
				
				break;
		
		}
    }
    public void activityResult(Intent data) {
		if (data != null) {
			// A missing position defaults to 2, the first row; position 5 updates mList[3].
			int position = data.getIntExtra("position", 2);
			// The row takes the last ZixunReply count, or 0 if none has arrived.
			mList.get(position-2).news_comment = reply;
			mBrandAdapter.notifyDataSetChanged();
		}
		
	}

}
