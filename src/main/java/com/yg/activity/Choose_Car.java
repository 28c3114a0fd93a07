/*
 * Shows a car picker with a brand strip and a car strip, then downloads the chosen car's data
 * before opening the tuning screen. onCreate requests the car list, and the HTTP callback passes
 * the JSON to a Handler, which parses it into infos and fills both GridViews. A brand tap swaps
 * the car strip. A car tap, the image shortcut or an event launch sets Url_Main_Json, Server_Url,
 * urlParts and car_id, then runs MainRunnable_download on a new thread. That thread saves the main
 * JSON and each part's default files into a per-car folder, posting progress and finally message
 * 2, which starts CarTuning and finishes this screen.
 */
package com.yg.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.fresco.sample.instrumentation.ConfigConstants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.yg.ggcar.R;
import com.yg.gridviewasy.ImageAndText;
import com.yg.gridviewasy.ImageAndTextListAdapter;
import com.zhy.utils.AsyncHttpClientUtils;
import com.zhy.utils.Pic_Storage;
import com.zhy.utils.Read_Write;
import com.zhy.utils.UrltoHttp;

import data.Carlist;
import data.Cars;
import data.MyConfig;
import data.Parts_Arrary;
import data.ServerAPI;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class Choose_Car extends FragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	
	private static final String TAG = "ChooseCar";

	/**
	 * Stays null until message 1 parses the car list; brand and car lookups below read it.
	 */
	private LinkedList<Carlist> infos = null;
	private GridView gridview,brandGridView;
	private Button sanhengbtn,sanheng_downbtn,newsbtn;
	private RelativeLayout tuning_layout;
	private RelativeLayout tuning_layout_down;
	 public FrameLayout flroot;
	private void initView()
	{
		gridview = (GridView) findViewById(R.id.gridview);
		brandGridView=(GridView) findViewById(R.id.brandGridView);
		sanhengbtn=(Button) findViewById(R.id.sanheng);
		sanheng_downbtn=(Button) findViewById(R.id.sanheng_down);
		tuning_layout=(RelativeLayout)findViewById(R.id.tuning_layout);
		tuning_layout_down=(RelativeLayout)findViewById(R.id.tuning_layout_down);
		newsbtn=(Button)findViewById(R.id.newsbtn);
		loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
		loadingtv = (TextView) findViewById(R.id.loadingtv);
		progress = (ProgressBar) findViewById(R.id.progress);
		bmw4Img =(ImageView) findViewById(R.id.bmw4Img);
		tuning_layout.setVisibility(View.VISIBLE);
		tuning_layout_down.setVisibility(View.GONE);
		loading_layout.setVisibility(View.GONE);
		loadingtv.setVisibility(View.GONE);
		
		sanhengbtn.setOnClickListener(this);
		sanheng_downbtn.setOnClickListener(this);
		newsbtn.setOnClickListener(this);
		bmw4Img.setOnClickListener(this);
		fb=MyConfig.initFinalBitmap(this);
	}


	private FinalBitmap fb;
	private Intent mIntent;
	/**
	 * Linear search that returns the first brand whose id matches, or null when none does.
	 */
	private Carlist getBrandbybrand_id(int brand_id){


		for (int i=0; i< infos.size(); i++) {
			if (infos.get(i).getbrand_id() == brand_id) {
				return infos.get(i);
			}
		}

		return null;
	}
	/**
	 * Scans every brand's cars array in turn and returns the first car with a matching id, or
	 * null.
	 */
	private Cars getCarbyCar_id(int car_id){
		
		
		for (int i=0; i< infos.size(); i++) {
			for (int j=0; j<infos.get(i).getcars().length;j++) {
				if(infos.get(i).getcars()[j].getcars_id()==car_id){
					
					return infos.get(i).getcars()[j];					
				}
			}
		}
		
		return null;
	}

	private ProgressDialog mSaveDialog = null;
	private ImageAndTextListAdapter adapter,adapterBrand;
	/**
	 * Brand whose cars fill the car strip; gridview positions index into that brand's cars array.
	 */
	private int brand_id=1;
	/**
	 * Url_Main_Json, Server_Url, urlParts and car_id are set on the UI thread before the download
	 * thread starts, and that thread reads them; carname is set by the download thread and read in
	 * message 2.
	 */
	private String Url_Main_Json="";
	private String Server_Url="";
	private String carname="";
	private int car_id=0;
	private LinkedList<Parts_Arrary> json_parts = new LinkedList<Parts_Arrary>();
	private ImageView bmw4Img,testImageView;
	private ProgressBar progress;
	private String isKuanTi ;
	private RelativeLayout loading_layout;
	private TextView loadingtv;
	private Bitmap saveBitmap = null,testBitmap=null;
	private String[] urlParts;
private final String mPageName = "Choose_Car";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android needs requestWindowFeature before setContentView, and initView's lookups need
		// the inflated layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_car_layout);
		flroot= (FrameLayout) findViewById(R.id.flroot);
		initView();
		mIntent = getIntent();
		
		// In event mode the car to open comes from the extras and is opened automatically once the
		// list arrives.
		isEvent  = mIntent.getBooleanExtra("isEvent", false);
		
		if (isEvent) {	
			 event_car_id = mIntent.getIntExtra("car_id", 0);
			 event_tuninglist_id = mIntent.getIntExtra("tuninglist_id", 0);
		}
		// The request is sent before the dialog appears; its reply always lands on mHandler, so
		// the dialog is dismissed from message 1 or 4.
		AsyncHttpClientUtils.get(ServerAPI.getcarlist, responseHandler);
		mSaveDialog = ProgressDialog.show(Choose_Car.this,null,   "\u6c7d\u8f66\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u7b49...",    true);
		mSaveDialog.setCancelable(true);

		FLog.setMinimumLoggingLevel(FLog.WARN);


		// Sets this app's image pipeline
		ConfigConstants.init(getResources());
		Fresco.initialize(this, ConfigConstants.getImagePipelineConfig(this));
		
		testImageView=(ImageView) findViewById(R.id.testImageView);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	private boolean isEvent = false;
	private int event_car_id= 0;
	private int event_tuninglist_id= 0;
	private AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				JSONObject jsonObject = new JSONObject(new String(responseBody,"utf-8"));
				String data = jsonObject.getString("data");
				int resultCode = jsonObject.getInt("resultCode");
				String errmsg = jsonObject.getString("errmsg");
				if (resultCode == 0 ) {
					if (!data.equals("")) {
						Message msg = mHandler.obtainMessage();
						msg.what = 1;
						msg.obj = data;
						msg.sendToTarget();
					}
				}else{
					Log.e("errmsg",errmsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = mHandler.obtainMessage();
				msg.what = 4;
				msg.sendToTarget();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			super.onFailure(statusCode, headers, responseBody, error);
			mHandler.sendEmptyMessage(4);
		}

	};
	/**
	 * Static so a queued message does not hold the activity; once the activity is collected,
	 * messages are dropped.
	 */
	private static class MyHandler extends Handler {

		// WeakReference to the outer class's instance.
		private final WeakReference<Choose_Car> mWeakReference;

		public MyHandler(Choose_Car choose_car) {
			mWeakReference = new WeakReference<Choose_Car>(choose_car);
		}

		@Override
		public void handleMessage(Message msg) {
			if( mWeakReference.get() != null ) {
				mWeakReference.get().JustDoHandler(msg);
			}
		}
	}

	private final MyHandler mHandler = new MyHandler(this);

	/**
	 * Message codes: 0 shows testBitmap, 1 carries the car list JSON, 2 opens CarTuning, 3 carries
	 * progress in arg1, 4 reports a bad or failed list response. Any other code, such as 0x111 from onClick,
	 * does nothing.
	 */
	private void JustDoHandler(Message msg){
		
		
		switch (msg.what) {
		case 0:
			bmw4Img.setImageBitmap(testBitmap);
			if (testBitmap != null) {
				
				Log.i("testBitmap",""+testBitmap);
			}
			break;
		case 1:


			String result = (String) msg.obj;
			// Replaces the whole list, so the brand grid and lookups always see the latest
			// response.
			infos = new Gson().fromJson(result,
					new TypeToken<LinkedList<Carlist>>() {
					}.getType());

			mSaveDialog.dismiss();
			// Opens on brand 1, which must be in the list.
			refreshGridView( true, getBrandbybrand_id(1).getcars());
			initGridViewBrand();
			brand_id = 1;
			if (isEvent) {
				Log.i("event_car_id", "" + event_car_id);
				Url_Main_Json = getCarbyCar_id(event_car_id).getcars_json();
				urlParts = Url_Main_Json.split("/");
				Server_Url = Url_Main_Json.replace(urlParts[urlParts.length-1], "");
				car_id = event_car_id;
				loading_layout.setVisibility(View.VISIBLE);
				loadingtv.setVisibility(View.VISIBLE);
				loadingtv.setText("\u8d44\u6e90\u52a0\u8f7d\u4e2d...0%");
				new Thread(MainRunnable_download).start();
			}

			break;
		case 2:
			MobclickAgent.onEvent(Choose_Car.this, "TuringCar");
			Intent intent = new Intent();
			intent.setClass(Choose_Car.this, CarTuning.class);
			intent.putExtra("json_url", Url_Main_Json);
			intent.putExtra("Server_Url", Server_Url);
			intent.putExtra("carname", carname);
			intent.putExtra("car_id", car_id);
			intent.putExtra("IsKuanTi", isKuanTi);
			intent.putExtra("tuninglist_id", event_tuninglist_id);
			
			// Event extras are copied straight from this screen's own intent so CarTuning receives
			// them unchanged.
			intent.putExtra("surplus", getIntent().getIntExtra("surplus", 0));
			intent.putExtra("event_id", getIntent().getIntExtra("event_id", 0));
			intent.putExtra("event_title", getIntent().getStringExtra("event_title"));
			intent.putExtra("category", getIntent().getIntExtra("category", -1));
			intent.putExtra("isEvent", getIntent().getBooleanExtra("isEvent", false));
			startActivity(intent);
			loading_layout.setVisibility(View.GONE);
			// Finishing here means the picker is not on the back stack after the tuning screen
			// opens.
			finish();
			break;

		case 3:
			// Values above 100 are skipped: the download adds 7 per part, so after 14 parts it
			// shows 98%, and a 15th part makes 105, which is not displayed.
			if(msg.arg1<=100){
				loadingtv.setText("\u8d44\u6e90\u52a0\u8f7d\u4e2d..." + msg.arg1 + "%");
				progress.setProgress(msg.arg1);
			}
			break;

		case 4:
			mSaveDialog.dismiss();
			Toast.makeText(Choose_Car.this, "\u83b7\u53d6\u6570\u636e\u51fa\u9519!", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}


		
		
	}

	/**
	 * Sizes the car grid as one row: width is size × (100 + 4) × density, e.g. 3 cars at density 2
	 * give 624 px with 200 px columns, and the column count equals the item count.
	 */
	private void setGridViewHS() {
		int size = listImageAndText .size();
		int length = 100;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (size * (length + 4) * density);
		int itemWidth = (int) (length * density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		gridview.setLayoutParams(params);
		gridview.setColumnWidth(itemWidth);
		gridview.setHorizontalSpacing(5);
		gridview.setStretchMode(GridView.NO_STRETCH);
		gridview.setNumColumns(size);
		gridview.setOnItemClickListener(this);
	}
	/**
	 * Same single-row sizing as setGridViewHS, applied to the brand grid with one column per
	 * brand.
	 */
	private void setGridViewBrand() {
		int size = listImage.size();
		int length = 100;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (size * (length + 4) * density);
		int itemWidth = (int) (length * density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		brandGridView.setLayoutParams(params);
		brandGridView.setColumnWidth(itemWidth);
		brandGridView.setHorizontalSpacing(5);
		brandGridView.setStretchMode(GridView.NO_STRETCH);
		brandGridView.setNumColumns(size);
		brandGridView.setOnItemClickListener(this);
	}
	private List<ImageAndText> listImageAndText = new ArrayList<ImageAndText>();
	private List<ImageAndText> listImage = new ArrayList<ImageAndText>();
	/**
	 * Builds one logo entry per brand in infos order, so a brand's grid position equals its index
	 * in infos.
	 */
	public void initGridViewBrand() {
		listImage.clear();
		
		for(int j=0;j<infos.size();j++){
           ImageAndText iat = new ImageAndText( infos.get(j).getbrand_logo(), "");
     		listImage.add(iat);
		}
			
        setGridViewBrand();
         adapterBrand = new ImageAndTextListAdapter(this, listImage,0,fb);
        adapterBrand.setData(infos);
		brandGridView.setAdapter(adapterBrand);
	}
	/**
	 * With isTJ false a single blank entry is shown instead of the cars.
	 */
	public void refreshGridView(boolean isTJ,Cars[] car) {
		listImageAndText.clear();
		
		if(isTJ){
			for(int j=0;j<car.length;j++){
				ImageAndText iat = new ImageAndText( car[j].getcars_logo(), car[j].getcars_name());
	     		listImageAndText.add(iat);
			}
	    }
		else
		{
			ImageAndText iat = new ImageAndText( "", "");
     		listImageAndText.add(iat);
		}
        setGridViewHS();
         // A new adapter is made on each refresh because the column count and width change with
         // the list size.
         adapter = new ImageAndTextListAdapter(this, listImageAndText,1,fb);
		gridview.setAdapter(adapter);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if(parent == brandGridView){
			// Swaps the car strip to the tapped brand and then records it as brand_id for later
			// car taps.
			refreshGridView( true,getBrandbybrand_id(infos.get(position).getbrand_id()).getcars());
			brand_id = infos.get(position).getbrand_id();
			// Every logo is reset to its normal image before the tapped one gets logo_down, so
			// only one brand looks selected.
			for (int j=0;j<infos.size();j++) {
				listImage.get(j).setImageUrl(infos.get(j).getbrand_logo());
			}
			listImage.get(position).setImageUrl(infos.get(position).getlogo_down());

			adapterBrand.notifyDataSetChanged();
		}
		else if(parent == gridview){
			
			// position indexes the current brand's cars, matching the order refreshGridView added
			// them.
			Url_Main_Json=getBrandbybrand_id(brand_id).getcars()[position].getcars_json();
			urlParts = Url_Main_Json.split("/");
			Server_Url = Url_Main_Json.replace(urlParts[urlParts.length-1], "");
			car_id = getBrandbybrand_id(brand_id).getcars()[position].getcars_id();
			// Looks the car up again across all brands to read its Kuanti flag, which is passed to
			// CarTuning.
			Cars cars = getCarbyCar_id(car_id);
			isKuanTi  = cars.getKuanti();
			loading_layout.setVisibility(View.VISIBLE);
			loadingtv.setVisibility(View.VISIBLE);
			loadingtv.setText("\u8d44\u6e90\u52a0\u8f7d\u4e2d...0%");
			new Thread(MainRunnable_download).start();
		}
	}
	
	/**
	 * Blocking network call, so it runs only on the download thread; it needs Url_Main_Json and
	 * urlParts already set. The car name becomes the folder name, and the raw JSON is saved there
	 * under the URL's last segment.
	 */
	private void GetMainJson() throws JSONException {
		String result=UrltoHttp.GetHttp(Url_Main_Json);
		JSONObject mainJson = new JSONObject(result);
		String partsArray = mainJson.getString("parts");
		
		carname= childName(ServerAPI.Location_Path_Car, mainJson.getString("name"));
		
		json_parts = new Gson().fromJson(partsArray,
				new TypeToken<LinkedList<Parts_Arrary>>() {
				}.getType());

		Read_Write.write(ServerAPI.Location_Path_Car+carname+"/", childName(ServerAPI.Location_Path_Car+carname+"/", "" + urlParts[urlParts.length-1]), ""+result);
	}

	/**
	 * Returns name unchanged only if base/name resolves, after canonicalising, to base or
	 * somewhere inside it; e.g. "a.json" passes, while "../x" resolves outside and throws
	 * IllegalArgumentException. An IOException from canonicalising is also rethrown as
	 * IllegalArgumentException.
	 */
	private static String childName(String base, String name) {
		try {
			File baseDir = new File(base).getCanonicalFile();
			File target = new File(baseDir, "" + name).getCanonicalFile();
			if (!target.equals(baseDir) && !target.getPath().startsWith(baseDir.getPath() + File.separator)) {
				throw new IllegalArgumentException("Invalid file name: " + name);
			}
			return name;
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}
	// Downloads the car's main JSON and the files of each part's default option, then opens the tuning screen
	private Runnable MainRunnable_download = new Runnable() {
		@Override
		public void run() {
			
			// The background thread gets its own Looper, quit once the work or the error is done.
			Looper.prepare();
			try{
				File maindir = new File(ServerAPI.Location_Path_Car);
				File dir = new File(ServerAPI.Location_Path);
				// mkdir creates one directory level and its result is not checked; a failure
				// surfaces later as a write error caught below.
				if (!dir .exists()) {
					dir .mkdir();
					Log.i("maindir", "\u6210\u529f\u521b\u5efa\u4e3b\u76ee\u5f55/ggcar/");
				}
				if (!maindir .exists()) {
					maindir .mkdir();
					Log.i("maindir", "\u6210\u529f\u521b\u5efa\u4e3b\u76ee\u5f55/ggcar/car/");
				}
				GetMainJson();

				int progress = 0;
				for(int i=0;i<json_parts.size();i++){

					for(int opt=0;opt<json_parts.get(i).getoptions().length;opt++)
					{

						// Of each part's options only the one whose identifier equals
						// defaultOption is fetched; the others are left for later.
						if(json_parts.get(i).getdefaultOption().equals(json_parts.get(i).getoptions()[opt].getidentifier())){
							File jsonfile = new File(ServerAPI.Location_Path_Car+carname+"/",""+ json_parts.get(i).getoptions()[opt].getJSONFile());

							String result1=UrltoHttp.GetHttp(Server_Url + json_parts.get(i).getoptions()[opt].getJSONFile());

							// Each file name from the server is checked with childName before
							// writing, so it must resolve inside the car folder or the whole
							// download aborts.
							Read_Write.write(ServerAPI.Location_Path_Car+carname+"/", childName(ServerAPI.Location_Path_Car+carname+"/", "" + json_parts.get(i).getoptions()[opt].getJSONFile()), ""+result1);


if (!ServerAPI.use_fresco) {
							File bitmapfile = new File(ServerAPI.Location_Path_Car+carname+"/",""+ json_parts.get(i).getoptions()[opt].getmetalFile());
							// Images already on disk are not downloaded again; JSON files are
							// always refetched and overwritten.
							if(!bitmapfile.exists()){
								saveBitmap = BitmapFactory.decodeStream(Pic_Storage.getImageStream(Server_Url + json_parts.get(i).getoptions()[opt].getmetalFile()));


								Pic_Storage.saveFile(ServerAPI.Location_Path_Car+carname+"/", saveBitmap, childName(ServerAPI.Location_Path_Car+carname+"/", json_parts.get(i).getoptions()[opt].getmetalFile()));

							}
}
							// An option with an attached file also gets its attach JSON and,
							// without Fresco, its attach image.
							if (json_parts.get(i).getoptions()[opt].getattachFile() != null) {
								Log.e("json_parts", json_parts.get(i).getoptions()[opt].getattachFile());
								result1=UrltoHttp.GetHttp(Server_Url + json_parts.get(i).getoptions()[opt].getattachFileJSON());
								Read_Write.write(ServerAPI.Location_Path_Car+carname+"/", childName(ServerAPI.Location_Path_Car+carname+"/", "" + json_parts.get(i).getoptions()[opt].getattachFileJSON()), ""+result1);

if (!ServerAPI.use_fresco) {
								File bitmapfile = new File(ServerAPI.Location_Path_Car+carname+"/",""+ json_parts.get(i).getoptions()[opt].getattachFile());
								if(!bitmapfile.exists()){
									saveBitmap = BitmapFactory.decodeStream(Pic_Storage.getImageStream(Server_Url + json_parts.get(i).getoptions()[opt].getattachFile()));
									Pic_Storage.saveFile(ServerAPI.Location_Path_Car+carname+"/", saveBitmap, childName(ServerAPI.Location_Path_Car+carname+"/", json_parts.get(i).getoptions()[opt].getattachFile()));
								}
}
							}
						}
					}
					// Progress is reported once per part, not per file, in steps of 7.
					if(progress<100){

						progress=progress+7;
					}
					Message progressMsg = new Message();
					progressMsg.what = 3;
					progressMsg.arg1=progress;
					mHandler.sendMessage(progressMsg);
				}

				// Sent only if every part finished; any exception skips it, so the tuning screen
				// never opens on a partial download.
				Message msg = mHandler.obtainMessage();
				msg.what = 2;
				msg.sendToTarget();
			}
			catch(Exception e){

				// Toasts need the UI thread, so the error is posted there from this worker.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(Choose_Car.this, "\u52a0\u8f7d\u51fa\u9519\uff01", Toast.LENGTH_LONG).show();
					}
				});
				e.printStackTrace();
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event acts; a held key's repeats fall through.
		if ((keyCode == KeyEvent.KEYCODE_BACK) 
				&& event.getRepeatCount() == 0) {
			
			System.gc();
			Intent intent= new Intent();  
			intent.setClass(Choose_Car.this, MainActivity.class);
			startActivity(intent);
			// The process is killed right after startActivity, so nothing after this line in the
			// process runs.
			android.os.Process.killProcess(android.os.Process.myPid());
			
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}


	@Override
	public void onClick(View v) {
		Message msg;
		switch (v.getId()) {
		case R.id.sanheng:
			tuning_layout.setVisibility(View.GONE);
			tuning_layout_down.setVisibility(View.VISIBLE);	
			msg = mHandler.obtainMessage();
			// Code 0x111 has no case in JustDoHandler, so this message only passes through the
			// handler.
			msg.what = 0x111;
			
			msg.sendToTarget();
			break;
		case R.id.sanheng_down:
			tuning_layout.setVisibility(View.VISIBLE);
			tuning_layout_down.setVisibility(View.GONE);
			msg = new Message();
			msg.what = 0x111;
			mHandler.sendMessage(msg);
			break;
			
		case R.id.bmw4Img:
			// Nothing to open until the car list has arrived.
			if (infos == null) {
				break;
			}
			Log.i(TAG, infos.get(0).getcars()[0].getcars_json());
			// The image shortcut always opens the first car of brand 8, which must be in the list.
			Url_Main_Json=getBrandbybrand_id(8).getcars()[0].getcars_json();
			urlParts = Url_Main_Json.split("/");
			Server_Url = Url_Main_Json.replace(urlParts[urlParts.length-1], "");
			car_id = getBrandbybrand_id(8).getcars()[0].getcars_id();

			loading_layout.setVisibility(View.VISIBLE);
			loadingtv.setVisibility(View.VISIBLE);
			loadingtv.setText("\u8d44\u6e90\u52a0\u8f7d\u4e2d...0%");
			new Thread(MainRunnable_download).start();

			break;
		case R.id.newsbtn:
			Intent intent = new Intent();
			intent.setClass(Choose_Car.this,MainActivity.class);
			startActivity(intent);
			// Starts the main screen and ends the process, the same as the back key.
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	

}
