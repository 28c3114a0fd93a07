/*
 * Shows a pull-to-refresh grid of entries for one event, loaded in pages from the server and
 * rendered through an inner BaseAdapter. The event id and title come from the starting Intent. The
 * first page uses production_id "0", and each pull-up sends the production_id of the last loaded
 * entry as a cursor for the next page. Each response is parsed by setView into mList, the one list
 * that the adapter also reads, so new rows appear once the adapter is notified or re-set. Each
 * grid cell can send a vote request, or open Choose_Car with that entry's car and list ids.
 */
package com.tallevel.gather.huodong.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallevel.gather.huodong.bean.EventEnjoy;
import com.tallevel.gather.url.EGaiCarURL;
import com.tallevel.gather.utils.JudgeToken;
import com.tallevel.gather.utils.MyToast;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yg.activity.Choose_Car;
import com.yg.ggcar.R;
import com.zhy.utils.BaseActivityExit;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZuopinActivity extends BaseActivityExit {
	private PullToRefreshGridView mGridView;
	private myAdapter mAdapter;
	private Button back;
	private FinalBitmap fb;
	private Context context;
	/**
	 * These three fragments follow the base path, giving for example event_id 5 with cursor "0":
	 * "getproductionlist.do?event_id=5&production_id=0".
	 */
	private String GETPRODUCTIONLIST = "getproductionlist.do?";
	private String EVENT_ID_URL = "event_id=";
	private String  PRODUCTION_ID_URL = "&production_id=";
	/**
	 * Overwritten by init() from the Intent extra; Bundle.getInt returns 0 when the key is absent.
	 */
	private int event_id = 0;
	/**
	 * Paging cursor: "0" for the first request, then the production_id string of the last entry in
	 * mList.
	 */
	private String production_id="0";
	private Button share;
	private String event_title;
	/**
	 * The same instance is handed to myAdapter, so rows appended by setView are what the grid
	 * shows; no shown code removes rows from it.
	 */
	private ArrayList<EventEnjoy> mList = new ArrayList<EventEnjoy>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zuopin);
		
		fb = FinalBitmap.create(getApplicationContext());
		// Cells whose image fails to load get this drawable instead.
		fb.configLoadfailImage(R.drawable.jiazaishibai);	
		// Kept for the vote-success toast inside the adapter's response handler.
		context = getApplicationContext();
		// Must run before initDatas, which builds its URL from the event_id read here.
		init();		
		mGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			// Pull-down sends no request; GetDataTask only waits, notifies the adapter and closes
			// the refresh indicator.
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				new GetDataTask().execute();
			}

			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The next-page request and the two-second GetDataTask run independently, so the
				// indicator can close before the response arrives; the response handler calls
				// notifyDataSetChanged itself.
				getMoreDatas();
				new GetDataTask().execute();
			}
		});
		// Asynchronous; its success handler sets mAdapter on the grid, so it depends on mAdapter
		// being assigned below before the response is handled.
		initDatas();
		initIndicator();
		
		mAdapter = new myAdapter(mList);
		mGridView.setAdapter(mAdapter);
		back.setOnClickListener(new myListener());
		share.setOnClickListener(new myListener());
	}
	
	/**加载更多
	 * 
	 */
	protected void getMoreDatas(){
		// Requires at least one loaded entry; on an empty mList, get(-1) throws
		// IndexOutOfBoundsException.
		production_id = 
				mList.get(mList.size()-1).production_id;
		
		String url = 
				"http://www.carmod.example:8080/app/event/"
				+GETPRODUCTIONLIST+EVENT_ID_URL+event_id+PRODUCTION_ID_URL+production_id;
		
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler rh = new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {				
				String json;
				try {
					json = new String(responseBody, "UTF-8");
					// Appends the parsed rows to mList; the notify call below redraws the grid
					// with them.
					setView(json);
					mAdapter.notifyDataSetChanged();
				} catch (UnsupportedEncodingException e) {
					Log.i("test", "获取数据出错");
					e.printStackTrace();
					System.out.println();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				Log.i("test", "获取数据出错");
				MyToast.showToast(getApplicationContext(), "获取数据出错");
			}
		};
		client.get(url, rh);
		
	}
	
	/**initialize
	 * 
	 */
	private void init() {
		// Child views must exist in activity_zuopin or these casts produce null fields.
		mGridView = (PullToRefreshGridView) findViewById(R.id.my_pull_gridview);
		back = (Button) findViewById(R.id.returnbtn);
		share = (Button) findViewById(R.id.zuopin_share);
		// getExtras() returns null when the Intent has no extras, and the next line would then
		// throw.
		Bundle bundle = getIntent().getExtras();
		event_id = bundle.getInt("event_id");
		event_title = bundle.getString("event_title");
	}
	
	/**show refresh message
	 * 
	 */
	private void initIndicator() {
		// The flags select the header proxy (pull-down labels) here and the footer proxy (pull-up
		// labels) below.
		ILoadingLayout startLabels = mGridView.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新"+"  "); 
		startLabels.setRefreshingLabel("正在加载"); 
		startLabels.setReleaseLabel("松开刷新数据");
		ILoadingLayout endLabels = mGridView.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("松开载入更多");
		endLabels.setRefreshingLabel("正在加载");
		endLabels.setReleaseLabel("");
	}
	
	private void initDatas() {
		
		// Same URL shape as getMoreDatas; at this point production_id is still "0".
		String url = 
				"http://www.carmod.example:8080/app/event/"
				+GETPRODUCTIONLIST+EVENT_ID_URL+event_id+PRODUCTION_ID_URL+production_id;
		Log.i("zuopinurl",url);
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler rh = new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {				
				String json;
				try {
					json = new String(responseBody, "UTF-8");
					setView(json);
					// Setting the adapter again makes the grid rebuild from the updated mList.
					mGridView.setAdapter(mAdapter);
				} catch (UnsupportedEncodingException e) {
					Log.i("test", "获取数据出错");
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				Log.i("test", "获取数据出错");
				MyToast.showToast(getApplicationContext(), "获取数据出错");
			}
		};
		client.get(url, rh);
		
	}
	
	/**
	 * Expects {"data":[...]}, appends one EventEnjoy per array element to mList and returns mList.
	 * An empty array shows a toast and returns null. A parse error, or a missing "data" key,
	 * prints the stack trace and returns null. Callers ignore the return value.
	 */
	protected ArrayList<EventEnjoy> setView(String json){
		try {
			JSONArray jsonArray  = new JSONObject(json).getJSONArray("data");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject workJson = jsonArray.getJSONObject(i);
					EventEnjoy mEnjoy = new EventEnjoy();
					// isNull is true for a missing key or a JSON null, so absent fields become ""
					// or 0. getInt on a non-numeric value throws and ends the loop, but rows
					// appended earlier stay in mList.
					mEnjoy.event_id = workJson.isNull("event_id")?"":workJson.getString("event_id");
					mEnjoy.list_id = workJson.isNull("list_id")?0:workJson.getInt("list_id");
					mEnjoy.pic_name = workJson.isNull("pic_name")?"":workJson.getString("pic_name");
					mEnjoy.pic_url = workJson.isNull("pic_url")?"":workJson.getString("pic_url");
					mEnjoy.pro_detail = workJson.isNull("pro_detail")?"":workJson.getString("pro_detail");
					mEnjoy.production_id = workJson.isNull("production_id")?"":workJson.getString("production_id");
					mEnjoy.row = workJson.isNull("row")?"":workJson.getString("row");
					mEnjoy.user_logo = workJson.isNull("user_logo")?"":workJson.getString("user_logo");
					mEnjoy.uid = workJson.isNull("uid")?"":workJson.getString("uid");
					mEnjoy.user_nickname = workJson.isNull("user_nickname")?"":workJson.getString("user_nickname");
					mEnjoy.user_sign = workJson.isNull("user_sign")?"":workJson.getString("user_sign");
					mEnjoy.vote = workJson.isNull("vote")?"":workJson.getString("vote");
					mEnjoy.car_id = workJson.isNull("car_id")?0:workJson.getInt("car_id");
					mEnjoy.category = workJson.isNull("category")?"":workJson.getString("category");
					// Appended in array order, so the last row becomes the next paging cursor.
					mList.add(mEnjoy);
					System.out.println(mEnjoy.toString());
				}
				return mList;
			} else {
				MyToast.showToast(getApplicationContext(), "没有更多的数据");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Waits about two seconds off the UI thread, then runs onPostExecute on the UI thread. An
	 * interrupt only shortens the wait.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {  
		  
        @Override  
        protected Void doInBackground(Void... params) {  
            try {  
                Thread.sleep(2000);  
            } catch (InterruptedException e) {  
            }  
            return null;  
        }  
  
        @Override  
        protected void onPostExecute(Void result) {  
            //通知UI改变  
            mAdapter.notifyDataSetChanged();  
            //通知刷新组件刷新完毕  
            mGridView.onRefreshComplete();  
        }  
	} 
	
	
	class myAdapter extends BaseAdapter {
		private ArrayList<EventEnjoy> mArrayList = new ArrayList<EventEnjoy>();
		private int car_id;
		private String tuninglist_id;
		private String category;
		
		public myAdapter(ArrayList<EventEnjoy> mArrayList) {
			// Stores the caller's list reference, replacing the empty list from the field
			// initializer, so later appends to mList are visible here.
			this.mArrayList = mArrayList;
			
		}
		@Override
		public int getCount() {
			return mArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return mArrayList.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Ids are positions, so they change if rows shift.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {		
			ViewHolder holder;
			// Inflates a cell only when no recycled view is given, and caches its children in the
			// tag so later binds skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(
						getApplicationContext(), R.layout.item_event_ui, null);
				holder.pic = (ImageView) convertView.findViewById(R.id.item_event_ui_img);
				holder.userLogo = (ImageView) convertView.findViewById(R.id.item_event_ui_user_logo);
				holder.picName = (TextView) convertView.findViewById(R.id.item_event_ui_pic_name);
				holder.userName = (TextView) convertView.findViewById(R.id.item_event_ui_user_name);
				holder.text = (TextView) convertView.findViewById(R.id.item_event_ui_text);
				holder.tuopiao = (ImageView) convertView.findViewById(R.id.item_event_ui_button_toupiao);
				holder.tiyan = (RelativeLayout) convertView.findViewById(R.id.item_event_ui_xiaoguotiyan);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.picName.setText(mArrayList.get(position).pic_name);
			// vote is shown as received; a successful vote raises it locally in toupiao.
			holder.text.setText("投票数量:" + mArrayList.get(position).vote);
			holder.userName.setText(mArrayList.get(position).user_nickname);
			
			// An empty pic_url shows the failure drawable directly instead of calling the loader.
			if (mArrayList.get(position).pic_url.length() > 0) {
				fb.display(holder.pic,
						mArrayList.get(position).pic_url);
			} else {
				holder.pic
						.setImageResource(R.drawable.jiazaishibai);
			}
			
			// The logo is only requested when the URL is non-empty; otherwise the image view is
			// left as it is.
			if (mArrayList.get(position).user_logo.length() > 0 ) {
				fb.display(holder.userLogo,
						mArrayList.get(position).user_logo);
			}
			
			car_id = mArrayList.get(position).car_id;
			
			// New listeners are attached on every bind so they point at the entry now in this
			// cell. The vote button also gets the count TextView to update.
			holder.tuopiao.setOnClickListener(new Is_listener(mArrayList.get(position),holder.text));
			holder.tiyan.setOnClickListener(new Is_listener(mArrayList.get(position)));
		
			return convertView;
		}

		class ViewHolder {
			ImageView pic;
			TextView picName;
			TextView text;
			ImageView userLogo;
			TextView userName;
			ImageView tuopiao;
			RelativeLayout tiyan;
		}
		
		/**
		 * Dispatches on the clicked view's id. The one-argument constructor leaves vote null; that
		 * instance is attached only to the effect layout, whose branch does not use vote.
		 */
		class Is_listener implements View.OnClickListener{
			EventEnjoy mEnjoy;
			TextView vote;
			public Is_listener(EventEnjoy mEnjoy) {
				this.mEnjoy = mEnjoy;
			}
			public Is_listener(EventEnjoy mEnjoy,TextView vote) {
				this.mEnjoy = mEnjoy;
				this.vote = vote;
			}
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.item_event_ui_button_toupiao:
					// Without a token, nothing happens on click.
					if (JudgeToken.hasToken(getApplicationContext())) {
						String url = "http://www.carmod.example:8080/app/event/vote.do?"
								+"user_token="+EGaiCarURL.MYTOKEN
								+"&production_id="+mEnjoy.production_id;
						toupiao(url,vote,mEnjoy.vote,mEnjoy);
					}
					
					break;
				case R.id.item_event_ui_xiaoguotiyan:
				if (JudgeToken.hasToken(getApplicationContext())) {
					// A list_id of 0, which is also the default when the field was missing,
					// launches nothing.
					if (mEnjoy.list_id != 0) {
						Intent intent = new Intent(ZuopinActivity.this,
								Choose_Car.class);
						intent.putExtra("isEvent",true);
						intent.putExtra("car_id",
								mEnjoy.car_id);
						intent.putExtra("tuninglist_id",
								mEnjoy.list_id);
						intent.putExtra("surplus", -1);
						intent.putExtra("event_id", event_id);
						intent.putExtra("event_title", event_title);
						// category must be an integer string; the "" default for a missing field
						// makes parseInt throw NumberFormatException.
						intent.putExtra("category",Integer.parseInt(mEnjoy.category));
						startActivity(intent);
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}
					
					break;
				
				default:
					break;
				}
			}
			
		}
		/**
		 * Sends the vote request and reads resultCode from the JSON reply. On 0 it raises both the
		 * shown label and work.vote by one, so a later rebind keeps the new count: for example "7"
		 * becomes label 8 and vote "8". Other codes only show a toast. num and work.vote must be
		 * integer strings.
		 */
		public void toupiao(String url,final TextView vote,final String num,final EventEnjoy work){
			AsyncHttpClient client = new AsyncHttpClient();
	         AsyncHttpResponseHandler rh = new AsyncHttpResponseHandler(){
	             @Override
	             public void onSuccess(int statusCode, Header[] headers, byte[] responseBody){
	                 String json;
					try {
						json = new String(responseBody, "UTF-8");
						try {
							int resultCode = new JSONObject(json)
							.getInt("resultCode");
							if(resultCode==0){
								Toast.makeText(context,"投票成功",Toast.LENGTH_SHORT).show();
								vote.setText("投票数量:" + (Integer.parseInt(num)+1));
								work.vote = ""+(Integer.parseInt(work.vote)+1);
							} else if(resultCode==43001){
								MyToast.showToast(getApplicationContext(),
										"不能重复投票哦");
							} else if(resultCode==42001){
								MyToast.showToast(getApplicationContext(),
										"作品不存在");
							} else {
								MyToast.showToast(getApplicationContext(),
										"投票异常");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					} catch (UnsupportedEncodingException e) {
						Log.i("test", "获取数据出错");
						e.printStackTrace();
					}
	             }
	            @Override
	            public void onFailure(int statusCode, Header[] headers,
	        			byte[] responseBody, Throwable error) {
	        		super.onFailure(statusCode, headers, responseBody, error);
	        		Log.i("test", "获取数据出错");
	        		MyToast.showToast(getApplicationContext(), "获取数据出错");
	        	}
	         };
	        client.get(url,rh);	
		}
	}
	
	/**
	 * Handles only the back button, which finishes the activity. The share button uses this
	 * listener too, but its id reaches the default branch and does nothing.
	 */
	class myListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.returnbtn:
				finish();
				break;

			default:
				break;
			}
		}
	}
}
