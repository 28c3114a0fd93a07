/*
 * Shows one video's details, chosen by the "video_id" intent extra, together with a list of nearby
 * videos. onCreate starts two worker threads: GetVideobyidThread sends the whole response JSON as
 * message 1, and GetNearVideoThread sends the array body without its brackets as message 2.
 * mHandler runs on the main thread and fills the title, time, view count, HTML content and
 * thumbnail for message 1, and builds the nearby list for message 2; the two can arrive in either
 * order. The play button opens video_link with ACTION_VIEW. Tapping a nearby item starts a new
 * instance of this activity for that video and finishes this one.
 */
package com.yg.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yg.ggcar.R;
import com.yg.gridviewasy.AsyncImageLoader;
import com.yg.pulltorefreshlistview.view.CommentInfoList;
import com.yg.pulltorefreshlistview.view.CommentListViewAdapter;
import com.yg.pulltorefreshlistview.view.InfoList;
import com.yg.pulltorefreshlistview.view.Video_NearListViewAdapter;
import com.zhy.utils.BaseActivityExit;
import com.zhy.utils.UrltoHttp;

import data.ServerAPI;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

import ui.ListViewForScrollView;

public class Video_detail_Activity extends BaseActivityExit implements View.OnClickListener,AdapterView.OnItemClickListener{

    private Button returnBtn;
    private ListViewForScrollView mlistview_video; 
    private Video_NearListViewAdapter adapter;
    private CommentListViewAdapter commentAdapter;
    /**
     * Starts as the intent extra (0 when missing) and is overwritten with the last nearby video's
     * id when message 2 is handled.
     */
    private int video_id = 0 ;
    private boolean isFirstPlay = true;
    private LinkedList<InfoList> video_infos;
    
	private ListViewForScrollView mlistview_comment;

	private TextView title;
	private ImageView image;
	private TextView time;
	private TextView clicknum;
	private LinkedList<CommentInfoList> infos;
	private WebView showWebView;
	private Button playBtn;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * Stays "" until message 1 is handled, so the play button does nothing before the details load
	 * or when the request fails.
	 */
	private String video_link = "";
	private String videolist_result = "";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示程序的标题栏
		setContentView(R.layout.video_detail_layout);
		returnBtn = (Button) findViewById(R.id.returnbtn);
		mlistview_video = (ListViewForScrollView) findViewById(R.id.video_detail_listview);
		video_id = getIntent().getIntExtra("video_id", 0); // 默认值为0

		
		initView();
		
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				System.gc();
			}
		});
		
	    // Both requests run at the same time, each on its own thread.
	    GetVideobyidThread getVideobyidThread= new GetVideobyidThread(video_id);
	    getVideobyidThread.start();
	    new GetNearVideoThread(video_id).start();
	   
	}

	

    private void initView()
    {
        title = (TextView) findViewById(R.id.title);
        time = (TextView) findViewById(R.id.time);
        clicknum = (TextView) findViewById(R.id.clicknum);
        image = (ImageView) findViewById(R.id.surfaceView1);
        showWebView = (WebView) findViewById(R.id.showWebView);
        playBtn = (Button) findViewById(R.id.PlayUrlbtn);
        // The activity itself is the listener, so clicks go through the id switch in onClick.
        playBtn.setOnClickListener(this);
       
    }

	/**
	 * Builds a new adapter each time it is called, and the item listener indexes into the same
	 * list by position.
	 */
	private void initData(LinkedList<InfoList> video_infos) {
		adapter = new Video_NearListViewAdapter(this, video_infos, R.layout.item_news_video_layout, mlistview_video);
		mlistview_video.setAdapter(adapter);
		mlistview_video.setOnItemClickListener(this);  
	}
	
	/**
	 * 根据id获得视频详情
	 * 
	 */

	    public class GetVideobyidThread extends Thread {
			private int video_id;

			public GetVideobyidThread(int video_id){
				this.video_id = video_id;
			}
	        public void run() { 
	            super.run();	
	            Looper.prepare();
	            String result;
				try {
					result = UrltoHttp.GetHttp(ServerAPI.getvideobyid+"?video_id="+video_id);
					JSONObject jsonObject = new JSONObject(result);
					Log.i("video_id",""+video_id);
					Log.i("video_detail_result",result);
					int resultCode = jsonObject.getInt("resultCode");
		            String errmsg = jsonObject.getString("errmsg");
		            if(resultCode == 0)
		            {     
		                 Message msg = new Message();
		                 msg.what = 1;
		                 // The raw response is sent unchanged; the handler reads the video fields
		                 // from its top-level object.
		                 msg.obj = result;
		                 mHandler.sendMessage(msg);
		            }
		            else
		            {
		            	Log.i("errmsg",errmsg);
		            }
				} catch (Exception e) {
					e.printStackTrace();
				}
		          
	            Looper.myLooper().quit();
	            Looper.loop();
	          
	        } 
	    }
		
		/**
		 * 获得当前视频附近视频
		 */

		    public class GetNearVideoThread extends Thread {
		    	
				private int video_id;

				public GetNearVideoThread(int video_id){
					this.video_id = video_id;
				}
		        public void run() { 
		            super.run();	
		            Looper.prepare();
		            String result;
					try {			
						result = UrltoHttp.GetHttp(ServerAPI.getnearvideo+"?video_id="+video_id);
						JSONObject jsonObject = new JSONObject(result);
	                    Log.i("video_near_result",result);
	                    String dataArray = jsonObject.getString("data");
	                    // Strips the array brackets, so "[{..}]" becomes "{..}" and "[]" becomes
	                    // "", which suppresses the message so no adapter is set.
	                    String data = dataArray.substring(1, dataArray.length()-1);// 去掉括号对
	                    int resultCode = jsonObject.getInt("resultCode");
	                    String errmsg = jsonObject.getString("errmsg");
	                    if(resultCode == 0)
	                    {
	                    	if(!data.equals(""))
	    	    	        {
								Message msg = new Message();
				             	msg.what = 2;
				             	msg.obj = data;
				             	mHandler.sendMessage(msg);		            			
	    	    	        }
	                    }	               
	                    else
	                    {
	                   	  Log.i("errmsg",errmsg);
	                    }	     
					} catch (Exception e) {
						e.printStackTrace();
					}            
		            Looper.myLooper().quit();
		            Looper.loop();
		          
		        } 
		    }
		
	    
		  private Handler mHandler = new Handler(){
				
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 1:{
						String result = (String)msg.obj;  					
						try {
							//将正文内容放到webView中
							JSONObject jsonObject = new JSONObject(result);// 内容
							// The title, time and view count are read as strings from top-level
							// keys of the response.
							title.setText(jsonObject.getString("video_title"));
							time.setText(jsonObject.getString("video_time"));
							clicknum.setText(jsonObject.getString("video_view"));
							video_link = jsonObject.getString("video_link");
							// With a null base URL, the HTML string is rendered as-is, in UTF-8.
							showWebView.loadDataWithBaseURL(null, jsonObject.getString("video_content"), "text/html","utf-8", null);

							if (jsonObject.getString("video_pic") != null) {
								final String tag = jsonObject.getString("video_pic");
								// The tag lets the later download callback find this view with
								// findViewWithTag and set the image only if the tag still matches.
								image.setTag(tag);
								Drawable cachedImage = asyncImageLoader.loadDrawable(jsonObject.getString("video_pic"), tag,
										new AsyncImageLoader.ImageCallback() {
											public void imageLoaded(Drawable imageDrawable, String imageUrl,String tag) {
												ImageView imageViewByTag = (ImageView) image.findViewWithTag(tag);
												if (imageViewByTag != null) {
													imageViewByTag.setImageDrawable(imageDrawable);
												}
											}
										});
								// A drawable that is already cached is returned at once and set
								// here; otherwise the callback sets it when the download
								// completes.
								if (cachedImage != null) {
									image.setImageDrawable(cachedImage);
								}
							}
	
						} catch (JSONException e) 
						{
							e.printStackTrace();
						}

					    break;
					}
						//消息更新
					case 2:
					{
                		videolist_result = (String)msg.obj;  					
                		Log.i("newslist_result",videolist_result);
               			// Brackets are added back so Gson parses the text as an array of InfoList.
               			video_infos = new Gson().fromJson("["+videolist_result+"]", new TypeToken<LinkedList<InfoList>>(){}.getType());
               			// Replaces the current id with the id of the last nearby item; for
               			// example, a list ending with id 42 leaves video_id at 42.
               			video_id = video_infos.get(video_infos.size()-1).getvideo_id();
               			
               			initData(video_infos);// 初始化listView
               			
                        break;
                     
	           
					}
					default:
						
						break;
					} // switch end

				}	
		};
		
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.PlayUrlbtn:
				
                if(!video_link.equals(""))
                {
				Uri uri =  Uri.parse(video_link);
				// ACTION_VIEW lets the system choose an app that can open the link.
				Intent it = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(it);
                }
                break;

			default:
				break;
			}
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.setClass(Video_detail_Activity.this,Video_detail_Activity.class);
			// position indexes video_infos directly because the adapter was built from that same
			// list.
			intent.putExtra("video_id",  video_infos.get(position).getvideo_id()); // 传递参数
			startActivity(intent);
			// Finishing here means a tapped video replaces this screen instead of stacking on top
			// of it.
			finish();
			System.gc();
		}
		
		
}
