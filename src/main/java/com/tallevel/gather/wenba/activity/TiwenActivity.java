/*
 * Lets a signed-in user post a question with a title, body text, a car brand picked from a
 * server-loaded list, and up to five pictures. The brand list and the no-picture submission go
 * through AnsynHttpRequest, whose responses come back through Callback_MyThread, are checked by
 * checkResult and are handed to mHandler by flag. With pictures, submission becomes a chain:
 * putPic calls putTopic to upload one image, and the upload's success handler calls putPic again.
 * Each returned URL is collected, and once all are in, the question is sent with image HTML
 * appended to its body. The progress dialog is shared by every request path and is dismissed by
 * whichever response or failure arrives.
 */
package com.tallevel.gather.wenba.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tallevel.gather.url.EGaiCarURL;
import com.tallevel.gather.utils.CheakSuccess;
import com.tallevel.gather.utils.JudgeToken;
import com.tallevel.gather.utils.MyToast;
import com.zhy.utils.StringToUtf8;
import com.tallevel.gather.wenba.bean.Brand;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.yg.AnsynHttpRequestThreadPool.AnsynHttpRequest;
import com.yg.AnsynHttpRequestThreadPool.Interface_MyThread;
import com.yg.ggcar.R;
import com.zhy.utils.BaseActivityExit;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TiwenActivity extends BaseActivityExit implements
		Interface_MyThread {
	private Button tijiao, back, cheak;
	private EditText title, contents;
	private PopupWindow popupWindow;
	private ListView listView;
	private ArrayList<Brand> mBrands = new ArrayList<Brand>();
	/**
	 * Set together with brand_id when a brand is picked in the popup; brand_id stays 0 until then,
	 * and putData refuses to submit while it is 0.
	 */
	private String brand = "";
	private int brand_id = 0;
	private String picUrl = "";
	/**
	 * Query-string pieces joined in order to build the addquestion request; every piece after the
	 * first carries its own leading '&'.
	 */
	private String ADDQUESTION = "addquestion.do?";
	private String USER_TOKEN = "user_token=";
	private String QUESTION_TXT = "&question_txt=";
	private String QUESTION_TITLE = "&question_title=";
	private String QUESTION_CONTENT = "&question_content=";
	private String CARS_BRAND = "&cars_brand=";
	private String QUESTION_PIC = "&question_pic=";
	private ProgressDialog dialog = null;
	private GridView mGridView;
	private FinalBitmap fb;
	private GridAdapter adapter;
	/**
	 * mSelectPath is the live selection shown in the grid; mSelectNewPath is a copy taken at
	 * submit time, and putTopic indexes that copy.
	 */
	private ArrayList<String> mSelectPath = new ArrayList<String>();
	private ArrayList<String> mSelectNewPath = new ArrayList<String>();
	/**
	 * Server URLs of uploaded images, in upload order, which is the reverse of selection order.
	 */
	private ArrayList<String> picUrlPath = new ArrayList<String>();
	/**
	 * Count of images still to upload: set at submit and lowered once per successful upload.
	 */
	private int number;
	private Boolean judge = true;
	
	/**
	 * Each uploaded URL u is wrapped as PicHtml + u + PicHtmlEnd, so body "hi" with one image
	 * becomes hi<br/><img max-width='300px' src="u"><br/>.
	 */
	private String PicHtml="<br/><img max-width='300px' src=\"";
	private String PicHtmlEnd="\"><br/>";
	private String question_pics;
	public static final String Location_Path = Environment
			.getExternalStorageDirectory() + "/car/Photo/";

	private static final int REQUEST_IMAGE = 2;
	String titleTxt;

	String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tiwen);
		fb = FinalBitmap.create(getApplicationContext());
		init();

		// Brands are requested only here, once per activity creation; the popup shows whatever has
		// arrived so far.
		getDataForBrand();
		cheak.setOnClickListener(Mylistener);
		back.setOnClickListener(Mylistener);
	};

	// 获取品牌
	private void getDataForBrand() {
		// Flag 0 makes Callback_MyThread post message 1, which fills mBrands through BrandsData.
		AnsynHttpRequest.requestByGet(getApplicationContext(), this,
				"http://www.host.example:8080/app/car/getcarlist.do", 0, false, false);
	};

	private void init() {
		back = (Button) findViewById(R.id.returnbtn);
		cheak = (Button) findViewById(R.id.tiwen_cheak);
		title = (EditText) findViewById(R.id.tiwen_title);
		contents = (EditText) findViewById(R.id.tiwen_text);
		tijiao = (Button) findViewById(R.id.tiwen_tijiao);
		tijiao.setOnClickListener(Mylistener);
		mGridView = (GridView) findViewById(R.id.grid);
		int size = 5;
		int length = 100;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Sizes are in dp scaled to pixels: at density 2 the grid is 1250 px wide and each column
		// is 200 px.
		int gridviewWidth = (int) (625 * density);
		int itemWidth = (int) (length * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
		mGridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
		mGridView.setColumnWidth(itemWidth); // 设置列表项宽
		// The spacing is given in raw pixels and is not scaled by density.
		mGridView.setHorizontalSpacing(50); // 设置列表项水平间距
		mGridView.setStretchMode(GridView.NO_STRETCH);
		mGridView.setNumColumns(size); // 设置列数量=列表集合数

		adapter = new GridAdapter(getApplicationContext());
		mGridView.setAdapter(adapter);
		// A tap on any cell, not only the add tile, opens the picker, and its result replaces the
		// whole selection in onActivityResult.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(TiwenActivity.this,
						MultiImageSelectorActivity.class);
				// 是否显示调用相机拍照
				intent.putExtra("show_camera",
						true);
				// 最大图片选择数量
				intent.putExtra("max_select_count",
						5);
				// 设置模式
				intent.putExtra("select_count_mode",
						true);
				// 默认选择图片,回填选项(支持String ArrayList)
				if (mSelectPath != null && mSelectPath.size() > 0) {
					intent.putExtra("default_list",
							mSelectPath);
				}
				startActivityForResult(intent, REQUEST_IMAGE);
			}
		});
	}

	// 实现三个点击事件
	View.OnClickListener Mylistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.returnbtn:
				finish();
				break;
			case R.id.tiwen_cheak:
				iniPopupWindow(v);
				break;
			case R.id.tiwen_tijiao:
				MobclickAgent.onEvent(TiwenActivity.this, "WenBaParent");
				// Results from an earlier attempt are cleared so a retry starts with no URLs and a
				// fresh copy of the selection.
				picUrlPath.clear();
				mSelectNewPath.clear();
				String currentTime=String.valueOf(System.currentTimeMillis());
				for (int i = 0; i < mSelectPath.size(); i++) {
					try {
						// Copies the selection so that the indexes used by the upload chain do not
						// move if the user edits the grid during uploads.
						mSelectNewPath.add(mSelectPath.get(i).toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				System.out.println(mSelectNewPath.size() + "------mSelectNewPath");
				// Seeds the upload countdown; with 3 pictures, putTopic uploads indexes 2, 1 and
				// 0.
				number=mSelectNewPath.size();
				putData();
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Created on the UI thread, so work posted here from Callback_MyThread can safely touch views
	 * and dialogs.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {

			switch (msg.what) {
			case 1:
				BrandsData((String) msg.obj);
				break;
			case 2:
				String data=((String) msg.obj);
				dialog.dismiss();
				try {
					// A response counts as success if either CheakSuccess check passes; any
					// exception while checking is only printed, and no toast is shown.
					if(new CheakSuccess(data).cheakErrmsg()||new CheakSuccess(data).cheakResultCode()){
						MyToast.showToast(getApplicationContext(), "上传成功");
						// Only the flag 1 path deletes the cached small.jpg before returning.
						deleteCacheImage();
						returnWenba();									
				}else{
					MyToast.showToast(getApplicationContext(), "上传出错，请稍后再试");
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
						
						// Message 3 comes from the no-picture submission in putData, which uses
						// flag 2.
						String datas=((String) msg.obj);
						dialog.dismiss();
						try {
							if(new CheakSuccess(datas).cheakErrmsg()||new CheakSuccess(datas).cheakResultCode()){
								MyToast.showToast(getApplicationContext(), "上传成功");
								returnWenba();									
						}else{
							MyToast.showToast(getApplicationContext(), "上传出错，请稍后再试");
						}
						} catch (Exception e) {
							e.printStackTrace();
						}
			default:
				break;
			}
		}
	};

	// 初始化弹出框
	private void iniPopupWindow(View v) {

		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(
				getApplicationContext()).inflate(R.layout.spinner, null);
		// A new adapter and popup are built on each tap, reading the shared mBrands list, so
		// brands that arrive later appear on the next tap.
		myAdapter adapter = new myAdapter(mBrands);
		listView = (ListView) linearLayout.findViewById(R.id.listView_brand);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				popupWindow.dismiss();
				TextView brandName = (TextView) view
						.findViewById(R.id.item_brand_name);
				TiwenActivity.this.cheak.setText(brandName.getText().toString());
				TiwenActivity.this.cheak.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
				// The brand text is read back from the button after it is set, so it matches the
				// name shown in the list row.
				brand = TiwenActivity.this.cheak.getText().toString();
				// brand_id is taken from mBrands by row position, which relies on the list and
				// adapter having the same order.
				brand_id = mBrands.get(position).brand_id;

			}
		});
		// The width and height are in pixels; the clicked view passed here is replaced as content
		// by setContentView below.
		popupWindow = new PopupWindow(v, 230, 250);
		// A background drawable, even an empty one, is what lets PopupWindow close on outside
		// touches and the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(linearLayout);
		popupWindow.showAsDropDown(v, 0, 0);
	}

	private boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	// 提交数据
	protected void putData() {
		// Without a token nothing happens here; any prompt is left to JudgeToken.
		if (JudgeToken.hasToken(this)) {

			titleTxt = title.getText().toString().trim();
			content = contents.getText().toString().trim();
			
			// Checks run in order: title, then body, then brand. The first empty or missing one
			// shows its toast and stops the submit.
			if (!TextUtils.isEmpty(titleTxt)) {
				if (!TextUtils.isEmpty(content)) {
					if (brand_id != 0) {

						// The dialog is shown before either branch, so every response path must
						// dismiss it.
						startProgressDialog();
						if (mSelectPath.size() > 0) {
							try {
								putPic();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// Without pictures the encoded body is sent as both question_txt and
							// question_content, and no question_pic is added.
							AnsynHttpRequest
									.requestByGet(
											getApplicationContext(),
											TiwenActivity.this,
											"http://www.host.example:8080/app/"
													+ "question/"
													+ ADDQUESTION
													+ USER_TOKEN
													+ EGaiCarURL.MYTOKEN
													+ QUESTION_TXT
													+ encodeParam(content)
													+ QUESTION_TITLE
													+ encodeParam(titleTxt)
													+ QUESTION_CONTENT
													+ encodeParam(content) + CARS_BRAND
													+ brand_id, 2, false,
											false);
						}
					} else {
						MyToast.showToast(getApplicationContext(), "请选择品牌上传");
					}
				} else {
					MyToast.showToast(getApplicationContext(), "请输入内容");
				}
			} else {
				MyToast.showToast(getApplicationContext(), "请输入标题");
			}
		}
	}

	// 上传图片部分
	//图片上传本次处理，先上传图片，等图片地址接受后，拼接提问
	// 然后请求
	private void putPic() throws Exception {
				// Called once per step of the upload chain. While number is above zero it uploads
				// another image; once it reaches zero it sends the question.
				if (judge) {
					if(number>0){
						putTopic(number);
					}else if(picUrlPath.size()>mSelectPath.size()){
						dialog.dismiss();
						MyToast.showToast(getApplicationContext(), "上传有误，请稍后");
					}else{						
							StringBuilder sb=new StringBuilder();
							sb.append(content);
							// Only question_content gets the image HTML; question_txt keeps the
							// plain encoded body.
							for(int i=0;i<picUrlPath.size();i++){
								sb.append(PicHtml);
								sb.append(picUrlPath.get(i));
								sb.append(PicHtmlEnd);
							}
							String neirong=StringToUtf8.StringToUtf8Fun(sb.toString());
							// ArrayList.toString gives "[a, b]"; after the replacements it is
							// "[a;b]", and the substring below strips the brackets to leave "a;b".
							// Spaces inside URLs are removed too.
							String joinedUrls=picUrlPath.toString().replace(",", ";").replace(" ", "");
							//取图片地址路径，转码
							question_pics=StringToUtf8.StringToUtf8Fun(joinedUrls.substring(1, joinedUrls.length()-1));
							System.out.println("图片上传地址拼接图片上传地址拼接图片上传地址拼接"+question_pics);
							final String URL_PUT = "http://www.host.example:8080/app/"
									+ "question/"
									+ ADDQUESTION
									+ USER_TOKEN
									+ EGaiCarURL.MYTOKEN
									+ QUESTION_TXT
									+ encodeParam(content)
									+ QUESTION_TITLE
									+ encodeParam(titleTxt)
									+ QUESTION_CONTENT
									+ neirong
									+ CARS_BRAND
									+ brand_id + QUESTION_PIC+question_pics;
							// 不输出用户令牌
							System.out.println("请求请求请求请求链接！！！----" + URL_PUT.substring(URL_PUT.indexOf(QUESTION_TXT)));
							AsyncHttpClient client = new AsyncHttpClient();
							// This request bypasses Callback_MyThread, so checkResult is not
							// applied, and the dialog is dismissed here instead.
							client.get(URL_PUT,
									new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(int statusCode,
												Header[] headers, byte[] body) {
											super.onSuccess(statusCode, headers, body);
											dialog.dismiss();
											try {
												String s=new String(body, "UTF-8");
												if(new CheakSuccess(s).cheakErrmsg()||new CheakSuccess(s).cheakResultCode()){
													MyToast.showToast(getApplicationContext(), "上传成功");
													returnWenba();									
											}else{
												MyToast.showToast(getApplicationContext(), "上传出错，请稍后再试");
											}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										@Override
										public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
											super.onFailure(statusCode, headers, body, error);
											// On failure the dialog closes silently, with no
											// toast.
											dialog.dismiss();
										}
									});
					}
					
				} else {
					dialog.dismiss();
					MyToast.showToast(getApplicationContext(), "上传有误，请稍后");
				}
	}

	// 上传图片返回地址
	private void putTopic(int remaining) {
		String myUrl = "http://www.host.example:8080/app/upload/upload.do";
		// remaining counts down from the total, so the last selected path is uploaded first.
		File file = new File(mSelectNewPath.get(remaining - 1));
		RequestParams params = new RequestParams();
		try {
			// The form field name carries the countdown value, e.g. myphoto3 then myphoto2 for
			// three images.
			params.put("myphoto"+remaining, file, "application/octet-stream");
			AsyncHttpClient client = new AsyncHttpClient();
			AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] body,
						Throwable error) {
					super.onFailure(statusCode, headers, body, error);
					// A failed upload ends the chain; picUrlPath keeps any URLs already collected
					// until the next submit clears it.
					dialog.dismiss();
					MyToast.showToast(getApplicationContext(), "上传有误，请稍后");
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] body) {
					// The countdown drops before parsing, so a body without a "url" field prints
					// its exception and the chain stops with the dialog still showing.
					-- number;
					try {
						String data=new String(body, "UTF-8");
						System.out.println("上传回来的数据数据数据数据哦"+data);
						JSONObject uploadResult = new JSONObject(data);
						picUrl = uploadResult.getString("url");
						picUrlPath.add(picUrl);
						// Re-entering putPic either starts the next upload or, once number is
						// zero, sends the question.
						putPic();
						
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			client.post(myUrl, params, responseHandler);
		} catch (Exception e) {
		}
	}

	// 多数据回调
	@Override
	public void Callback_MyThread(String result, int flag) {
		// Responses that fail checkResult are dropped here after its toast; only passing ones are
		// posted by flag.
		if (checkResult(result)) {
			if (flag == 0) {
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = result;
				msg.sendToTarget();
			}
			if (flag == 1) {
				Message msg = mHandler.obtainMessage();
				msg.what = 2;
				msg.obj = result;
				msg.sendToTarget();
			}
			if (flag == 2) {
				Message msg = mHandler.obtainMessage();
				msg.what = 3;
				msg.obj = result;
				msg.sendToTarget();
			}
		}
	}

	// 解析品牌
	protected void BrandsData(String results) {
		try {
			JSONObject jsonObj = new JSONObject(results);
			JSONArray jsonArray = jsonObj.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject brandJson = jsonArray.getJSONObject(i);
				Brand mBrand = new Brand();
				// A null brand_id becomes 0, so picking such a brand still leaves submission
				// blocked by the brand check.
				mBrand.brand_id = brandJson.isNull("brand_id") ? 0 : brandJson
						.getInt("brand_id");
				mBrand.brand_name = brandJson.isNull("brand_name") ? "" : brandJson
						.getString("brand_name");
				mBrands.add(mBrand);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lists brand names in the popup; it holds the list it is given, so it sees later additions to
	 * mBrands.
	 */
	public class myAdapter extends BaseAdapter {
		public myAdapter(ArrayList<Brand> mBrands) {
			super();
			this.mList = mBrands;
		}

		@Override
		public int getCount() {

			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_brand, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.item_brand_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(mList.get(position).brand_name);
			return convertView;
		}

		class ViewHolder {
			TextView name, id;
		}

		public ArrayList<Brand> mList = new ArrayList<Brand>();

	}

	/**
	 * A new dialog replaces the field on every submit; the user can cancel it while the request
	 * continues.
	 */
	private void startProgressDialog() {

		dialog = new ProgressDialog(TiwenActivity.this);
		dialog.setTitle("提示信息");
		dialog.setMessage("正在上传，请稍候……");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(true);

		dialog.show();
	}

	private void returnWenba() {

		
		// Result code 2 tells the calling screen that a question was posted.
		setResult(2);
		finish();
	}

	/**
	 * UTF-8 is a charset every Java platform must support, so the fallback to the raw value is not
	 * expected to run.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Dismisses any open dialog before judging, so the brand load also closes a dialog left open.
	 */
	private boolean checkResult(String results) {
		boolean isOK = false;
		if (dialog != null) {
			dialog.dismiss();
		}
		if (results == null) {
			MyToast.showToast(getApplicationContext(), "网络连接失败");
		} else {
			try {
				JSONObject jsonObj = new JSONObject(results);
				int resultCode;
				resultCode = jsonObj.getInt("resultCode");

				if (resultCode != 0) {
					// A non-zero resultCode shows the raw response body as the toast text.
					MyToast.showToast(getApplicationContext(), results);
					return isOK;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A body that is not JSON or has no resultCode still counts as OK here.
			isOK = true;
		}
		return isOK;
	}

	/**
	 * Removes small.jpg from the root of external storage, only when it exists as a regular file.
	 */
	private void deleteCacheImage() {
		File file = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/small.jpg");
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_IMAGE) {
			if (resultCode == RESULT_OK) {
				// The picker's list replaces the selection rather than merging with it; a
				// cancelled pick keeps the old list.
				mSelectPath = data
						.getStringArrayListExtra("select_result");
				StringBuilder sb = new StringBuilder();
				for (String p : mSelectPath) {
					sb.append(p);
					sb.append("\n");
				}

			}
			// The grid is refreshed for any result of this request, including a cancel.
			adapter.notifyDataSetChanged();
			System.out.println("新的图片"+mSelectNewPath.size()+"张，链接是"+mSelectNewPath.toString());
		}
	}
	/**
	 * Shows the selected images plus an add tile in the last cell, until five are chosen.
	 */
	class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// Three pictures give 4 cells, with the add tile at position 3; five pictures give 5
			// cells and no add tile.
			return mSelectPath.size() != 5 ? mSelectPath.size() + 1 : 5;
		}

		@Override
		public Object getItem(int position) {
			return mSelectPath.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			public ImageView image;
			public Button btn;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_img, parent,
						false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.tiwen_pic);
				holder.btn = (Button) convertView
						.findViewById(R.id.tiwen_pic_clear);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The cell just past the last path is the add tile, and it has no remove button.
			if (position == mSelectPath.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.add_05));
				holder.btn.setVisibility(View.GONE);
			} else {
				fb.display(holder.image, mSelectPath.get(position));
				holder.btn.setVisibility(View.VISIBLE);
			}
			// The listener uses the position this view was bound with; removing an item shifts
			// later pictures left, and the refresh rebinds them.
			holder.btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mSelectPath.remove(position);
					adapter.notifyDataSetChanged();

				}
			});

			return convertView;
		}

	}
}
