/*
 * Shows a pull-to-refresh list of events fetched from a server and opens a detail screen for a
 * tapped event. onCreateView wires the XListView to an EventAdapter backed by mEventList and
 * starts a refresh once the list header has been laid out. onRefresh and onLoadMore wait one
 * second, then issue GET requests tagged REFRESH or LOADMORE. Each result returns through
 * Callback_MyThread as a message to mHandler, which stops the loading indicators, checks
 * resultCode, and then either replaces the list or appends to it. Loading more pages from the
 * event_id of the last loaded entry.
 */
package com.tallevel.gather.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import com.tallevel.gather.huodong.activity.EventDetailActivity;
import com.tallevel.gather.huodong.adapter.EventAdapter;
import com.tallevel.gather.huodong.bean.EventData;
import com.tallevel.gather.url.EGaiCarURL;
import com.tallevel.gather.utils.MyToast;
import com.yg.AnsynHttpRequestThreadPool.AnsynHttpRequest;
import com.yg.AnsynHttpRequestThreadPool.Interface_MyThread;
import com.yg.ggcar.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuodongFragment extends Fragment implements XListView.IXListViewListener,Interface_MyThread{
	
	private static final int REFRESH = 1;
	private static final int LOADMORE = 2;
	private ProgressDialog dialog;
	private EventAdapter mEventAdapter;

	View view;
	private XListView xListView;
	private static int LASTEVENTID = 0;
	private ArrayList<EventData> mEventList = new ArrayList<EventData>();
	/**
	 * Empty-state view, added as a list header when a refresh returns no events.
	 */
	private View mView_nonAction =null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.fragment_huodong, null);
		mView_nonAction = View.inflate(getActivity() , R.layout.item_non_action, null);
		xListView = (XListView) view.findViewById(R.id.xListView);
		
		xListView.setPullLoadEnable(true);
		mEventAdapter = new EventAdapter(mEventList, getActivity());
		xListView.setAdapter(mEventAdapter);


		xListView.setXListViewListener(this);


		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Taps are ignored while no events are loaded.
				if (mEventList.size() >= 1) {
					Intent intent = new Intent(getActivity(),
							EventDetailActivity.class);
					// Position 0 is taken by the list header, so item position maps to entry position - 1.
					EventData event = mEventList.get(position - 1);
					intent.putExtra("event_id", event.event_id);
					intent.putExtra("event_content", event.event_content);
					intent.putExtra("event_title", event.event_title);
					intent.putExtra("event_addtime", event.addtime);
					// Sends the number of places already taken; e.g. event_limit 20 and rest 5
					// give 15.
					intent.putExtra("surplus", event.event_limit - event.rest);
					intent.putExtra("category", event.category);
					intent.putExtra("car_id", event.car_id);
					intent.putExtra("available",event.available);
					intent.putExtra("is_join", event.is_join);
					startActivityForResult(intent, 0);
				}

			}
		});

		// Overrides the earlier enable, so loading more stays off until a refresh actually returns
		// events.
		xListView.setPullLoadEnable(false);
		ViewTreeObserver vto = xListView.getHeadViewTreeObserver();

		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				// The listener removes itself first, so the automatic refresh runs only on the
				// first layout pass.
				xListView.getHeadViewTreeObserver().removeGlobalOnLayoutListener(this);
				xListView.startRefresh();
			}
		});

		return view;
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadMore();
			}
		}, 1000);
	}

	private void setRefreshTime() {
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");
		xListView.setRefreshTime(dateFormat.format(now));
	}
	

	
	private void finish_listLoad(){
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	public void refresh() {
		// event_id=0 requests the list from the start; the response is handled under REFRESH.
		AnsynHttpRequest
				.requestByGet(
						getActivity(),
						this,
						"http://www.carhub.example:8080/carapp/event/geteventlist.do?event_id=0&user_token=" + EGaiCarURL.MYTOKEN,
						REFRESH, false, false);
	}

	public void loadMore() {
		// Continues the list after the last loaded event's id. Pull-to-load is turned on only once
		// setRefreshData has filled mEventList, so the list is not empty here.
		AnsynHttpRequest
				.requestByGet(
						getActivity(),
						this,
						"http://www.carhub.example:8080/carapp/event/geteventlist.do"
								+ "?event_id="
 + mEventList
										.get(mEventList.size() - 1).event_id + "&user_token=" + EGaiCarURL.MYTOKEN,
						LOADMORE, false, false);

	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading indicators are stopped for every response, including failed ones, before
			// the result is checked.
			finish_listLoad();
			// A response that passes the check but carries an unknown what value matches neither
			// case and changes nothing.
			if(checkResult((String)msg.obj)){
			switch (msg.what) {
			case REFRESH:
				setRefreshTime();
				setRefreshData((String)msg.obj);
				break;
			case LOADMORE:
				setMoreData((String)msg.obj);
				break;
			}
			}
		}
	};    
	


	@Override
	public void Callback_MyThread(String result, int flag) {
		// Hands the raw result to mHandler, so the list and views are updated on the handler's
		// thread; a null result still gets through and is reported by checkResult.
		Message msg = new Message();
		switch (flag) {
		case REFRESH:
			msg.what = REFRESH;
			break;
		case LOADMORE:
			msg.what = LOADMORE;
            break;
		default:
			// Unrecognized flags become -1, which the handler ignores once it has stopped the
			// indicators.
			msg.what = -1;
            break;
		}
		msg.obj = result;
		mHandler.sendMessage(msg);
		
	}
	
	private void setRefreshData(String data){
		try {
			// A missing "data" key throws JSONException; it is printed and the current list is
			// left unchanged.
			JSONArray jsonArray = new JSONObject(data).getJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				// Clears any earlier empty-state header before the new events are shown.
				xListView.removeHeaderView(mView_nonAction);
				mEventList.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject eventJson = jsonArray.getJSONObject(i);
					mEventList.add(matchEventData(eventJson));
				}
				// Setting the adapter again makes the list rebuild its rows from the refilled
				// mEventList.
				xListView.setAdapter(mEventAdapter);
				xListView.setPullLoadEnable(true);
			}else{
				setNonAction();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	private void setMoreData(String data){
		try {
			JSONArray jsonArray = new JSONObject(data).getJSONArray("data");
			// A non-empty page is appended behind the entries already loaded.
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject eventJson = jsonArray.getJSONObject(i);
					mEventList.add(matchEventData(eventJson));
				}
				xListView.setAdapter(mEventAdapter);
			}else{
				// An empty page marks the end: loading more is switched off and a notice is shown.
				xListView.setPullLoadEnable(false);
				MyToast.showToast(getActivity(), "没有更多的数据");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Fields that are missing or JSON null get defaults: 0 for numbers and "" for strings.
	 */
	private EventData matchEventData(JSONObject brand) throws JSONException{
		EventData event = new EventData();
		event.event_id = brand.isNull("event_id") ? 0 : brand
				.getInt("event_id");
		event.event_title = brand.isNull("event_title") ? "" : brand
				.getString("event_title");
		event.event_pic = brand.isNull("event_pic") ? "" : brand
				.getString("event_pic");
		event.event_summary = brand.isNull("event_summary") ? ""
				: brand.getString("event_summary");
		event.event_content = brand.isNull("event_content") ? ""
				: brand.getString("event_content");
		event.rest = brand.isNull("rest") ? 0 : brand.getInt("rest");
		event.addtime = brand.isNull("addtime") ? "" : brand
				.getString("addtime");
		event.event_limit = brand.isNull("event_limit") ? 0 : brand
				.getInt("event_limit");
		event.category = brand.isNull("category") ? 0 : brand
				.getInt("category");
		event.car_id = brand.isNull("car_id") ? 0 : brand.getInt("car_id");
		event.is_join = brand.isNull("is_join") ? 0: brand.getInt("is_join") ;
		event.available = brand.isNull("available") ? 0: brand.getInt("available") ;
		return event ;
	}
	
	/**
	 * A null result counts as a network failure. A non-zero resultCode shows the raw response text
	 * and rejects it. A response that is not JSON or has no resultCode is only logged and still
	 * returns true.
	 */
	private boolean checkResult(String results) {
		if (results == null) {
			MyToast.showToast(getActivity(),"网络连接失败");
			return false;
		}else {
			int resultCode;
			try {
				resultCode = new JSONObject(results).getInt("resultCode");			
				if (resultCode != 0) {
					MyToast.showToast(getActivity(),results);
					return false;
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return true;
}
	}
	
	private void setProgressDialog() {
		// Builds a spinner dialog that touching outside the dialog cannot dismiss.
		dialog = new ProgressDialog(getActivity());
		dialog.setTitle("提示信息");
		dialog.setMessage("加载中……");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * Removing before adding keeps the empty-state header from being added twice on repeated empty
	 * refreshes.
	 */
	private void setNonAction(){
		xListView.removeHeaderView(mView_nonAction);
		xListView.setPullLoadEnable(false);
		xListView.addHeaderView(mView_nonAction);
	}


}
