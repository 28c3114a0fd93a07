/*
 * Shows a news list with pull-to-refresh and load-more, three header rows (an ad carousel, a
 * brand/model/search bar and a text row), and brand, model and keyword filters. Each network
 * request carries a flag. Callback_MyThread checks the body with checkResult and turns the flag
 * into a mHandler message. handleMessage then either rebuilds the adapter (newsListAll) or appends
 * to mNews (newsListAllToMore). Paging sends the news_id of the last loaded item as the cursor.
 * The shared fields brand_id, brandPosition, cars_id and keyWord decide which URL each load uses,
 * and setAds builds the carousel only once onCreateView has inflated viewImage.
 */
package com.tallevel.gather.zixun.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.astuetz.PagerSlidingTabStrip;
import com.tallevel.gather.utils.MyToast;
import com.tallevel.gather.zixun.activity.GuanggaoActivity;
import com.tallevel.gather.zixun.activity.New_detailActivity;
import com.tallevel.gather.zixun.adapter.NewsInfoAdapter;
import com.tallevel.gather.zixun.adapter.PopuowindowAdapter;
import com.tallevel.gather.zixun.bean.AdData;
import com.tallevel.gather.zixun.bean.CarsList;
import com.tallevel.gather.zixun.bean.CarsResult;
import com.tallevel.gather.zixun.bean.News;
import com.tallevel.gather.zixun.eventbusBean.ZixunReply;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.yg.AnsynHttpRequestThreadPool.AnsynHttpRequest;
import com.yg.AnsynHttpRequestThreadPool.Interface_MyThread;
import com.yg.activity.MainActivity;
import com.yg.ggcar.R;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ValidFragment is suppressed because the class keeps a constructor with arguments next to the
 * required no-argument one.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class InfoFragement extends Fragment implements IXListViewListener,
		Interface_MyThread, OnLayoutChangeListener {
	View view;
	private PagerSlidingTabStrip tabs;
	private XListView xListView;
	private ViewPager pager;
	// True until the carousel's first tick, which then shows page 0 instead of moving past it.
	private boolean isFrist = true;
	private Button pinpai, chexing;
	private ListView listView;
	private RadioGroup mGroup;
	List<Map<String, Object>> data;
	private PopupWindow popupWindow;
	private NewsInfoAdapter mNewsInfoAdapter;
	View viewImage, viewText, viewlayout;
	private FinalBitmap fb;
	// Number of ad pages built by initAllItems; while it is zero the carousel task never changes
	// page.
	private int mPageCount;
	// 0 means no brand filter; it is set from the brand popup and reset to 0 by onRefresh.
	private int brand_id = 0;
	// Index into mCarsResult.data of the chosen brand, or -1 when none is chosen; the model popup
	// opens only when it is not -1.
	private int brandPosition = -1;
	// -1 means no model is chosen; the search URLs then send an empty car_id value.
	private int cars_id = -1;
	private String NEWSLIST_URL = "getnewslist.do?";
	private String NEWSLISTBYCAR_URL = "getnewslistbycar.do?";
	private String NEWS_ID = "news_id=";
	private String NEWS_CATEGORY = "&news_category=";
	private String CAR_ID = "&car_id=";
	// Backing list for the news adapter. The first four list positions are treated as headers, so
	// list row p maps to mNews index p - 4.
	private ArrayList<News> mNews = new ArrayList<News>();
	private EditText sousuo;
	// Last submitted search text; an empty string means no keyword filter in onLoadMore.
	private String keyWord = "";
	private int screenHeight = 0;
	// A third of the screen height, used to tell the keyboard apart from small layout changes. For
	// example, a 1920-pixel screen gives 640.
	private int keyHeight = 0;
	private View activityRootView;
	// Latest comment count from a ZixunReply event; it is written into the opened news item when
	// the detail screen returns.
	private int reply = 0;
	private MainActivity mainActivity;

	public InfoFragement() {
	}

	// With the no-argument constructor, which the system uses to recreate the fragment, tabs stays
	// null; mainActivity is taken from getActivity() in onCreateView.
	public InfoFragement(MainActivity mainActivity,
			PagerSlidingTabStrip tabs) {
		super();
		this.mainActivity = mainActivity;
		this.tabs = tabs;
	}

	public static final String INFOFRAGMENT = "InfoFragment";

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated without a parent and returned as the fragment's root view.
		view = View.inflate(getActivity(), R.layout.fragment_info, null);
		// Registered once, as the view may be made again for this fragment, so onEventMainThread
		// receives ZixunReply.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		fb = FinalBitmap.create(getActivity());
		fb.configLoadingImage(R.drawable.tupianlogo2);
		fb.configLoadfailImage(R.drawable.jiazaishibai);
		mContext = getActivity();
		mainActivity = (MainActivity) getActivity();
		screenHeight = this.getActivity().getWindowManager()
				.getDefaultDisplay().getHeight();
		keyHeight = screenHeight / 3;
		// init must run first because it finds pinpai, chexing and xListView, which are used
		// below. Both requests are asynchronous, so their data arrives later through mHandler.
		init();
		getNewsData();
		getBrandsData();
		// Replaces the list that getNewsData just cleared; newsListAll later fills this new list
		// and wraps it in an adapter.
		mNews = new ArrayList<News>();
		pinpai.setOnClickListener(myClickListener);
		chexing.setOnClickListener(myClickListener);
		// Only inflated here; the carousel inside it is set up when setAds is called.
		viewImage = View.inflate(getActivity(), R.layout.carousel_image, null);
		// XListview 添加头
		xListView.addHeaderView(viewImage);
		xListView.addHeaderView(viewlayout);
		xListView.addHeaderView(viewText);
		// 给其添加事件
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 前四项是列表头，不进行跳转
				if (position >= 4) {
					// 友盟统计
					MobclickAgent.onEvent(getActivity(), "TuringNewsChild");
					Intent intent = new Intent(getActivity(),
							New_detailActivity.class);
					String news_id = mNews.get((position - 4)).news_id;
					intent.putExtra("news_id1", news_id);
					intent.putExtra("position", position);
					intent.putExtra(New_detailActivity.EXTRA_TOP_TITLE, INFOFRAGMENT);
					// news_comment is numeric text; a JSON null is stored as "0".
					int comments = Integer.parseInt(mNews.get((position - 4))
							.news_comment);
					intent.putExtra("comments", comments);
					// The detail screen reports back through onActivityResult, which switches on
					// resultCode 1, not on this request code.
					startActivityForResult(intent, 1);
				}
			}
		});
		return view;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * 获取网络数据
	 */
	private void getNewsData() {
		// The list is emptied and redrawn at once so stale rows vanish before the response. The
		// response has flag 1, goes to message 2 and then to newsListAll, which builds a fresh
		// adapter. news_id 0 asks for the first page.
		mNews.clear();
		if (mNewsInfoAdapter != null) {
			mNewsInfoAdapter.notifyDataSetChanged();
		}
		AnsynHttpRequest.requestByGet(getActivity(), this,
				"http://www.carnews.example:8080/service/news/"
				+ NEWSLIST_URL + NEWS_ID + 0 + NEWS_CATEGORY + 1, 1, false,
				false);
	}

	private void getBrandsData() {
		// Flag 0 goes to message 1, where BrandsData stores the parsed brand list that both popups
		// read.
		AnsynHttpRequest.requestByGet(getActivity(), this,
				"http://www.carnews.example:8080/service/car/getcarlist.do", 0,
				false, false);

	}
	private Context mContext;

	/**
	 * 初始化基本视图
	 */
	private void init() {
		xListView = (XListView) view.findViewById(R.id.xListView);
		viewlayout = View.inflate(getActivity(), R.layout.linear_info_cheak,
				null);

		viewText = View.inflate(getActivity(), R.layout.text_update, null);
		// Load-more is turned on here and again whenever news data is parsed.
		xListView.setPullLoadEnable(true);
		pinpai = (Button) viewlayout.findViewById(R.id.fragment_info_pinpai);
		chexing = (Button) viewlayout.findViewById(R.id.fragment_info_chexing);
		sousuo = (EditText) viewlayout.findViewById(R.id.fragment_serch);
		activityRootView = view.findViewById(R.id.fragment_info);
		// The keyboard is hidden for any editor action, but only the search action starts a query.
		// Returning true consumes the event.
		sousuo.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sousuo.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					keyWord = v.getText() + "";
					searchData(v.getText() + "");
				}
				return true;
			}
		});
		sousuo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the search box hides the host activity's bottom bar before the keyboard
				// appears.
				mainActivity.hideBottomBar();
			}
		});
		data = new ArrayList<Map<String, Object>>();
	}

	/**
	 * 根据关键词进行查询数据
	 */
	private void searchData(String keyword) {
		// The list is cleared here because flag 3 goes to message 4 and newsListAllToMore, which
		// appends and does not reset. Example: brand_id 12, cars_id -1 and keyword "abc" give
		// "...news_id=0&news_category=1&brand_id=12&car_id=&keyword=abc".
		mNews.clear();
		if (mNewsInfoAdapter != null) {
			mNewsInfoAdapter.notifyDataSetChanged();
		}
		AnsynHttpRequest.requestByGet(getActivity(), this,
				"http://www.carnews.example:8080/service/news/"
				+ NEWSLIST_URL + NEWS_ID + 0 + NEWS_CATEGORY + 1
				+ "&brand_id=" + brand_id + CAR_ID
				+ (cars_id < 0 ? "" : cars_id) + "&keyword=" + keyword, 3,
				false, false);
	}

	/**
	 * 根据关键词进行查询更多数据
	 */
	private void searchMoreData(String keyword) {
		// The cursor is the last loaded news_id, or 0 when mNews is empty. Flag 3 appends the next
		// page of the same filtered search.
		AnsynHttpRequest
				.requestByGet(
						getActivity(),
						this,
						"http://www.carnews.example:8080/service/news/"
								+ NEWSLIST_URL
								+ NEWS_ID
								+ (mNews.size() > 0 ? mNews.get(
										mNews.size() - 1).news_id : 0)
								+ NEWS_CATEGORY + 1 + "&brand_id=" + brand_id
								+ CAR_ID + (cars_id < 0 ? "" : cars_id) + "&keyword=" + keyword, 3,
						false, false);
	}

	/**
	 * 车型的点击事件处理
	 * 
	 * @param v
	 *            被点击的车型按钮
	 */
	protected void inipopupWindowForModel(View v) {
		// 在Fragment中创建PopuwindowList
		// *************初始化Popuwindow *********************
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(
				getActivity().getApplicationContext()).inflate(
				R.layout.spinner_model, null);
		// 创建Adatper
		PopuowindowAdapter pa = new PopuowindowAdapter(
				mCarsResult.data.get(brandPosition).cars, fb,
				viewlayout.getContext());
		listView = (ListView) linearLayout.findViewById(R.id.listView_model);
		listView.setAdapter(pa);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				popupWindow.dismiss();
				TextView modelName = (TextView) view
						.findViewById(R.id.item_model_textView);
				chexing.setText(modelName.getText().toString());
				// position indexes the same cars list the adapter shows, taken from the brand at
				// brandPosition. getNewsDataById then reloads the list from the car endpoint.
				cars_id = mCarsResult.data.get(brandPosition).cars.get(position).cars_id;
				getNewsDataById();
			}

		});
		// 创建PopuWindow实例
		// 宽度，高度
		popupWindow = new PopupWindow(v, 300, 450);
		// 外加需要下面代码使得在外面点击popuwindow消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		// 获得焦点
		popupWindow.setFocusable(true);
		// 设置Popuwindow的view
		popupWindow.setContentView(linearLayout);
		// 这里的view时button
		// 在指定的view之下/构造的时候传入的v；
		popupWindow.showAsDropDown(v, 0, 0);
	}

	/**
	 * 品牌列表的适配器Adapter
	 */
	public class myAdapter extends BaseAdapter {
		/**
		 * Brand entries from mCarsResult.data; null while the brand list has not loaded.
		 */
		private ArrayList<CarsList> data;

		public myAdapter(ArrayList<CarsList> data) {
			super();
			this.data = data;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows, so the brand popup opens empty if the brand request
			// has not returned.
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Row views are reused through the tag holder, so only new rows pay for inflate and
			// findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.item_brand, null);
				holder.name = (TextView) convertView.findViewById(R.id.item_brand_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(data.get(position).brand_name);
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView id;
		}

	}

	/**
	 * 品牌的点击事件处理
	 * 
	 * @param v
	 *            被点击的品牌按钮
	 */
	protected void iniPopupWindow(View v) {
		// 在Fragment中创建PopuwindowList
		// *************初始化Popuwindow *********************
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(
				getActivity().getApplicationContext()).inflate(
				R.layout.spinner, null);
		// If the brand response has not arrived yet, the adapter gets null and shows no rows.
		myAdapter adapter = new myAdapter(mCarsResult == null ? null : mCarsResult.data);
		listView = (ListView) linearLayout.findViewById(R.id.listView_brand);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				popupWindow.dismiss();
				TextView brandName = (TextView) view
						.findViewById(R.id.item_brand_name);
				// Picking a brand drops any earlier model (cars_id -1) and reruns the search with
				// the current keyword under the new brand.
				brand_id = mCarsResult.data.get(position).brand_id;
				pinpai.setText(brandName.getText().toString());
				brandPosition = position;
				cars_id = -1;
				mNews.clear();
				searchData(keyWord);
			}

		});
		// 创建PopuWindow实例
		// 宽度，高度
		popupWindow = new PopupWindow(v, 230, 250);
		// 外加需要下面代码使得在外面点击popuwindow消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		// 获得焦点
		popupWindow.setFocusable(true);
		// 设置Popuwindow的view
		popupWindow.setContentView(linearLayout);
		// 这里的view时button
		// 在指定的view之下/构造的时候传入的v；
		popupWindow.showAsDropDown(v, 0, 0);
	}

	/**
	 * 点击事件处理
	 */
	OnClickListener myClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tapping the brand button resets its label. If a brand was active, brandPosition and
			// the model label are cleared too, but brand_id keeps its value until another brand is
			// picked.
			int id = v.getId();
			switch (id) {
			case R.id.fragment_info_pinpai:
				pinpai.setText("品牌");
				if (brand_id != 0) {
					brandPosition = -1;
					chexing.setText("车型");
				}
				iniPopupWindow(v);
				break;
			case R.id.fragment_info_chexing:
				// A model list exists only for a chosen brand, so without one the user is asked to
				// pick a brand first.
				if (brandPosition == -1) {
					MyToast.showToast(getActivity(), "请选择品牌");

				} else {
					inipopupWindowForModel(v);
				}
				break;
			}
		}
	};

	/**
	 * 进行下拉刷新操作;
	 */
	@SuppressLint("SimpleDateFormat")
	public void onRefresh() {
		// 友盟统计
		MobclickAgent.onEvent(getActivity(), "TuringNewsParent");
		// After a 2-second delay, every filter and the search box are reset and the unfiltered
		// list reloads. onLoad stops the refresh indicator right after the request is sent, not
		// when the response arrives.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				brandPosition = -1;
				brand_id = 0;
				cars_id = -1;
				chexing.setText("车型");
				pinpai.setText("品牌");
				getNewsData();
				onLoad();
				keyWord = "";
				sousuo.setText("");
			}

		}, 2000);
	}

	/**
	 * 根据车表的id返回具体数据
	 */
	protected void getNewsDataById() {
		// Loads news for one model from the car endpoint. Flag 2 goes to message 3 and
		// newsListAll, which wraps the cleared-and-refilled mNews in a new adapter.
		mNews.clear();
		if (mNewsInfoAdapter != null) {
			mNewsInfoAdapter.notifyDataSetChanged();
		}
		AnsynHttpRequest.requestByGet(getActivity(), this,
				"http://www.carnews.example:8080/service/news/"
				+ NEWSLISTBYCAR_URL + NEWS_ID + 0 + CAR_ID + cars_id, 2, false,
				false);
	}

	/**
	 * 完成停止刷新
	 */
	@SuppressLint("SimpleDateFormat")
	protected void onLoad() {
		Date now = new Date(); // 获取当前时间
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"); // 显示的时间格式
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// The header shows when the list was last refreshed, in the format above.
		xListView.setRefreshTime(dateFormat.format(now));
	}

	/**
	 * 上拉加载方法
	 */
	public void onLoadMore() {
		// 友盟统计
		MobclickAgent.onEvent(getActivity(), "TuringNewsParent");
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// With no keyword and brand_id 0, brandPosition picks between the general list and
				// the per-model list. Any keyword or brand filter uses the search endpoint
				// instead.
				if (keyWord.contentEquals("") && brand_id == 0) {
					if (brandPosition == -1) {
						getMoreNews();
					} else {
						getMoreNewsById();
					}
				} else {
					searchMoreData(keyWord);
				}
				onLoad();
				// Redraws at once. The appended rows arrive later and are redrawn by
				// newsListAllToMore.
				mNewsInfoAdapter.notifyDataSetChanged();
			}
		}, 2000);
	}

	protected void getMoreNewsById() {
		// Expects mNews to be non-empty, since the last item's news_id is the cursor. Flag 3
		// appends the result.
		AnsynHttpRequest.requestByGet(getActivity(), this,
				"http://www.carnews.example:8080/service/news/"
				+ NEWSLISTBYCAR_URL + NEWS_ID + mNews.get(mNews.size() - 1).news_id + CAR_ID + cars_id, 3, false, false);
	}

	protected void getMoreNews() {
		// With an empty list there is no cursor, so nothing is requested. Flag 4 goes to message 5
		// and appends.
		if (mNews.size() > 0) {
			AnsynHttpRequest.requestByGet(getActivity(), this,
					"http://www.carnews.example:8080/service/news/"
					+ NEWSLIST_URL + NEWS_ID + mNews.get(mNews.size() - 1).news_id
					+ NEWS_CATEGORY + 1, 4, false, false);
		}
	}

	/**
	 * 网络请求回调，结果校验通过后交给Handler处理
	 * 
	 * @param result
	 *            调用接口成功后的返回结果
	 * @param flag
	 *            调用接口时传进来的标志（一个类中有多个请求时可区分）
	 */
	@SuppressLint("NewApi")
	@Override
	public void Callback_MyThread(String result, int flag) {
		// Each flag maps to message flag + 1, and mHandler, created on the fragment's thread,
		// handles it there. A result that fails checkResult is dropped after its toast.
		if (checkResult(result)) {
			if (flag == 0) {// 车品牌数据请求结果
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = result;
				msg.sendToTarget();
			} else if (flag == 1) {// 请求更新数据
				Message msg = mHandler.obtainMessage();
				msg.what = 2;
				msg.obj = result;
				msg.sendToTarget();

			} else if (flag == 2) {// 根据id请求数据
				Message msg = mHandler.obtainMessage();
				msg.what = 3;
				msg.obj = result;
				msg.sendToTarget();

			} else if (flag == 3) {// 加载多条数据(以某个id为条件)
				Message msg = mHandler.obtainMessage();
				msg.what = 4;
				msg.obj = result;
				msg.sendToTarget();
			} else if (flag == 4) {// 加载多条数据(以某个id为条件)
				Message msg = mHandler.obtainMessage();
				msg.what = 5;
				msg.obj = result;
				msg.sendToTarget();
			}
		}
	}

	/**
	 * 获得新闻数据网络请求;
	 */
	protected void newsListAllToMore(String data) {
		// Appends one News per JSON element. Null text fields become "", a null news_comment
		// becomes "0", and other null fields stay null.
		xListView.setPullLoadEnable(true);
		try {
			// 获得整个数组; //jsonobject 获得的使整个数据
			JSONArray jsonArray = new JSONObject(data).getJSONArray("data");
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					News news = new News();
					JSONObject newsJson = jsonArray.getJSONObject(i);
					news.news_title = newsJson.isNull("news_title") ? "" : newsJson
							.getString("news_title");
					news.news_time = newsJson.isNull("news_time") ? "" : newsJson
							.getString("news_time");
					news.news_pic = newsJson.isNull("news_pic") ? "" : newsJson
							.getString("news_pic");
					news.car_brand = newsJson.isNull("car_brand") ? null : newsJson
							.getString("car_brand");
					news.car_id = newsJson.isNull("car_id") ? null : newsJson
							.getString("car_id");
					news.news_category = newsJson.isNull("news_category") ? null
							: newsJson.getString("news_category");
					news.news_id = newsJson.isNull("news_id") ? null : newsJson
							.getString("news_id");
					news.news_status = newsJson.isNull("news_status") ? null
							: newsJson.getString("news_status");
					news.news_comment = newsJson.isNull("news_comment") ? "0"
							: newsJson.getString("news_comment");
					news.news_top = newsJson.isNull("news_top") ? null : newsJson
							.getString("news_top");
					news.news_view = newsJson.isNull("news_view") ? null : newsJson
							.getString("news_view");
					mNews.add(news);
				}
			} else {
				MyToast.showToast(getActivity(), "没有数据，可以下拉更新数据");
				// An empty page triggers onRefresh, which after its delay resets all filters and
				// reloads the first page.
				onRefresh();
			}
			mNewsInfoAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Parsed brand list. data[i].cars holds the models of brand i, which inipopupWindowForModel
	// reads by brandPosition.
	private CarsResult mCarsResult;

	/**
	 * 获的品牌列表；
	 */
	protected void BrandsData(String data) {
		Gson gson = new Gson();
		mCarsResult = gson.fromJson(data, CarsResult.class);
	}

	// Messages 2 and 3 replace the adapter with one over mNews; messages 4 and 5 append to mNews
	// and keep the adapter.
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				BrandsData((String) msg.obj);
				break;
			case 2:
				newsListAll((String) msg.obj);
				break;
			case 3:
				newsListAll((String) msg.obj);
				break;
			case 4:
				newsListAllToMore((String) msg.obj);
				break;
			case 5:
				newsListAllToMore((String) msg.obj);
				break;
			}
		};
	};
	// One page view per ad, built in initAllItems and shared by the pager adapter.
	private ArrayList<View> items = new ArrayList<View>();
	private int mCurrentItem = 0;
	// Indicator ids, one per ad page. initAllItems indexes this array by ad position, so the ad
	// list is expected to hold at most five entries.
	private int radioButtonID[] = { R.id.radio0, R.id.radio1, R.id.radio2,
			R.id.radio3, R.id.radio4 };
	private List<AdData> mAd_list;

	/**
	 * 获得新闻数据网络请求并重新设置列表适配器;
	 */
	protected void newsListAll(String data) {
		// Parses the same fields as newsListAllToMore but does not clear mNews itself; every
		// caller clears it before sending the request. An empty page only shows a toast.
		xListView.setPullLoadEnable(true);
		try {
			// 获得整个数组; //jsonobject 获得的使整个数据
			JSONArray jsonArray = new JSONObject(data).getJSONArray("data");
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					News news = new News();
					JSONObject newsJson = jsonArray.getJSONObject(i);
					news.news_title = newsJson.isNull("news_title") ? "" : newsJson
							.getString("news_title");
					news.news_time = newsJson.isNull("news_time") ? "" : newsJson
							.getString("news_time");
					news.news_pic = newsJson.isNull("news_pic") ? "" : newsJson
							.getString("news_pic");
					news.car_brand = newsJson.isNull("car_brand") ? null : newsJson
							.getString("car_brand");
					news.car_id = newsJson.isNull("car_id") ? null : newsJson
							.getString("car_id");
					news.news_category = newsJson.isNull("news_category") ? null
							: newsJson.getString("news_category");
					news.news_id = newsJson.isNull("news_id") ? null : newsJson
							.getString("news_id");
					news.news_status = newsJson.isNull("news_status") ? null
							: newsJson.getString("news_status");
					news.news_comment = newsJson.isNull("news_comment") ? "0"
							: newsJson.getString("news_comment");
					news.news_top = newsJson.isNull("news_top") ? null : newsJson
							.getString("news_top");
					news.news_view = newsJson.isNull("news_view") ? null : newsJson
							.getString("news_view");
					mNews.add(news);
				}
			} else {
				MyToast.showToast(getActivity(), "没有数据，可以下拉更新数据");

			}
			// A new adapter over mNews is set on every full load, so list positions restart from
			// the headers.
			mNewsInfoAdapter = new NewsInfoAdapter(getActivity(), mNews, fb);
			mNewsInfoAdapter.notifyDataSetChanged();
			xListView.setAdapter(mNewsInfoAdapter);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置滚动图片资源
	 */
	public void setAds(List<AdData> list) {
		// The list must be set before initViewImage, because the pager adapter and initAllItems
		// read mAd_list.
		this.mAd_list = list;
		initViewImage();
	}

	/**
	 * 初始化图片资源
	 */
	private void initViewImage() {
		creatMyViewPager(viewImage);
	}

	private Runnable mPagerAction;

	/**
	 * 创建图片的ViewPager
	 * 
	 * @param rootView
	 */
	public void creatMyViewPager(View rootView) {
		// viewImage is null until onCreateView runs, so an earlier setAds call builds nothing.
		if (rootView != null) {

			pager = (ViewPager) rootView.findViewById(R.id.tuijian_pager);
			mGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup1);
			initAllItems();

			pager.setAdapter(new PagerAdapter() {

				public Object instantiateItem(View container, int position) {
					// Pages are taken modulo items.size(). getCount returns mAd_list.size(), which
					// equals items.size() after one setAds call, so position maps to itself.
					View layout = items.get(position % items.size());
					pager.addView(layout);
					return layout;
				}

				public void destroyItem(View container, int position,
						Object object) {

					View layout = items.get(position % items.size());
					pager.removeView(layout);
				}

				@Override
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}

				@Override
				public int getCount() {
					return mAd_list.size();
				}
			});

			pager.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Keeps mCurrentItem in step with manual swipes, so the auto-advance continues
					// from the page the user chose.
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

			// 每隔2.5秒自动切换到下一张广告
			mPagerAction = new Runnable() {

				@Override
				public void run() {

					// mPageCount holds the number of ad pages. With zero ads nothing switches, but the
					// task still reschedules itself. The first tick shows page 0, and after the
					// last page it wraps, so three ads cycle 0, 1, 2, 0.
					if (mPageCount != 0) {
						if (isFrist) {
							mCurrentItem = 0;
							isFrist = false;
						} else if (mCurrentItem == items.size() - 1) {
							mCurrentItem = 0;
						} else {
							mCurrentItem++;
						}
						pager.setCurrentItem(mCurrentItem);
						mGroup.check(radioButtonID[mCurrentItem]);
					}

					// The task posts itself again every 2.5 seconds for as long as the pager holds
					// it.
					pager.postDelayed(mPagerAction, 2500);
				}
			};
			// The first tick runs after 100 ms and shows page 0 because isFrist is still true.
			pager.postDelayed(mPagerAction, 100);

		}
	}

	/**
	 * 关闭滚动广告
	 */
	public void close_adv() {

		// Hides the carousel and its indicators; open_adv shows them again.
		pager.setVisibility(View.GONE);
		mGroup.setVisibility(View.GONE);
	}

	/**
	 * 打开滚动广告
	 */
	public void open_adv() {

		pager.setVisibility(View.VISIBLE);
		mGroup.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化每一项
	 */
	private void initAllItems() {

		for (int i = 0; i < mAd_list.size(); i++) {
			// Each ad gets a page view, and its indicator button, hidden in the layout by default,
			// is made visible.
			items.add(initPagerItem(i));
			((RadioButton) mGroup.findViewById(radioButtonID[i]))
					.setVisibility(View.VISIBLE);
		}
		mPageCount = items.size();
	}

	/**
	 * 创建每一项
	 */
	private View initPagerItem(int index) {
		View layout = LayoutInflater.from(getActivity()).inflate(
				R.layout.ad_header, null);
		ImageView imageView = (ImageView) layout
				.findViewById(R.id.tuijian_header_img);
		// FinalBitmap loads the image, showing the loading and failure images set in onCreateView.
		fb.display(imageView, mAd_list.get(index).ad_pic);
		// The link travels in the view tag so the click listener can read it without capturing the
		// index.
		imageView.setTag(mAd_list.get(index).ad_link);
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "ad");
				String adLink = (String) v.getTag();
				// Links that are null or shorter than five characters are ignored, so such an ad
				// is not clickable.
				if (adLink != null && adLink.length() >= 5) {
					Intent intent = new Intent(getActivity(),
							GuanggaoActivity.class);
					intent.putExtra("ad_link", adLink);
					startActivity(intent);
				}
			}
		});
		return layout;
	}

	/**
	 * 网络请求错误判断(有参数时表示成功)
	 * 
	 * @param results
	 * @return
	 */
	private boolean checkResult(String results) {
		// A null result means the request failed. A nonzero resultCode shows the raw body as a
		// toast. A body that is not JSON, or has no resultCode, fails too.
		if (results == null) {
			MyToast.showToast(getActivity(), "网络连接失败");
			return false;
		} else {
			try {
				int resultCode = new JSONObject(results).getInt("resultCode");
				if (resultCode != 0) {
					MyToast.showToast(getActivity(), results);
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
	}

	@Override
	/**
	 * 软键盘监听
	 */
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// The root's bottom moving up by more than keyHeight means the keyboard opened, and moving
		// down by that much means it closed. Example: keyHeight 640 and bottom going from 1800 to
		// 1000 (a drop of 800) hides the bar. Zero values from the first layout pass are ignored.
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
			// 键盘弹起
			if (mainActivity != null) {
				mainActivity.hideBottomBar();
			}

		} else if (oldBottom != 0 && bottom != 0
				&& (bottom - oldBottom) > keyHeight) {
			if (mainActivity != null) {
				mainActivity.showBottomBar();

			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Makes onLayoutChange receive the root view's size changes while the fragment is shown.
		activityRootView.addOnLayoutChangeListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView so events stop arriving once the fragment is
		// destroyed.
		EventBus.getDefault().unregister(this);
	}

	// EventBus calls methods with this name on the main thread, so reply can be set here without
	// extra locking.
	public void onEventMainThread(ZixunReply event) {
		reply = event.getReply();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 1 means a reply finished; any other result leaves the list as it is.
		switch (resultCode) {
		case 1:
			activityResult(data);
			break;
		default:
			break;
		}
	}

	/**
	 * 处理回复完成后更新评论数
	 */
	public void activityResult(Intent data) {
		if (data != null) {
			// The list position sent when opening the detail screen, minus the four header rows,
			// gives the mNews index.
			int position = data.getIntExtra("position", 0) - 4;
			News news = mNews.get(position);
			news.news_comment = reply + "";
			mNewsInfoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 触摸隐藏软键盘
	 * 
	 * @param ev
	 * @return
	 */
	public boolean touchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is handled; it returns false, and every other action returns true.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getActivity().getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return false;
		} else {

			return true;
		}

	}

	private boolean isShouldHideInput(View v, MotionEvent event) {
		boolean hide = false;
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The bounds are strict, so a touch exactly on the box's edge counts as outside.
			// Example: a box at left 10 with width 100 keeps the keyboard for x = 50 and hides it
			// for x = 110.
			if (!((event.getX() > left && event.getX() < right) && (event
					.getY() > top && event.getY() < bottom))) {
				// 点击位置如果是EditText的区域，忽略它，不收起键盘。
				if (sousuo != null) {
					sousuo.clearFocus();
				}
				// 使EditText触发一次失去焦点事件
				hide = true;
			}
		}
		return hide;
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideSoftInput() {
		// Hides the keyboard attached to the search box's window, whichever view has focus.
		InputMethodManager imm = (InputMethodManager) this.getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(sousuo.getWindowToken(), 0);
		}
	}
}
