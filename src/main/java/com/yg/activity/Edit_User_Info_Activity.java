/*
 * Lets the signed-in user edit nickname, signature, sex and avatar, starting from the static
 * UserInfo fields. An avatar comes from the gallery or the camera, goes through the system crop
 * activity, is saved to disk, and its path is kept in picPath. After a confirmed submit, the
 * avatar is posted first with AsyncHttpClient, and only on success does MyThread send the text
 * fields by HTTP GET. Without a new avatar, MyThread runs directly. Progress and outcome reach the
 * UI thread as mHandler messages: 1 for done, 2 for started, 3 for avatar failed.
 */
package com.yg.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yg.ggcar.R;
import com.zhy.utils.BaseActivityExit;
import com.zhy.utils.Pic_Storage;
import com.zhy.utils.ResultCodeError;
import com.zhy.utils.StringToUtf8;
import com.zhy.utils.UrltoHttp;

import data.ServerAPI;
import data.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class Edit_User_Info_Activity extends BaseActivityExit implements OnClickListener{

	private TextView sextv;
	private Button select_sexbtn,returnBtn,submitbtn,camerabtn,photobtn,cancelbtn,cancelbtn2,alter,userphone;
	private EditText nicknametv,signtv;

	// 照片
	private final static int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private final static int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private final static int PHOTO_REQUEST_CUT = 3;// 剪辑
	/* 头像名称 */
	private static final String PHOTO_FILE_NAME = "headimg.jpg";
	/**
	 * Set to the camera's output file in onActivityResult before cropping.
	 */
	private File tempFile;
	/**
	 * Where the crop activity is told to write its result; it is read back when PHOTO_REQUEST_CUT
	 * returns.
	 */
	private Uri uritempFile;
	private ImageView selectimgbtn;
	private ProgressDialog progressDialog;
	private Bitmap bitmap;
	/**
	 * Panel holding the camera, gallery and cancel buttons; the avatar image shows it, and any
	 * choice on it hides it again.
	 */
	private RelativeLayout uploadimg_layout;
	
	private final int CALL_REQUEST = 1;
	/**
	 * Request code for the bind-phone screen; when it returns, the shown phone number is refreshed
	 * whatever the result code.
	 */
	private final int CALL_BINDPHONE = 5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edituserinfo_layout);
		
		returnBtn = (Button) findViewById(R.id.returnbtn);
		select_sexbtn = (Button) findViewById(R.id.select_sexbtn);
		sextv = (TextView) findViewById(R.id.sextv);
		nicknametv = (EditText) findViewById(R.id.nicknametv);
		signtv = (EditText) findViewById(R.id.signtv);
		submitbtn = (Button) findViewById(R.id.submitbtn);
		uploadimg_layout = (RelativeLayout) findViewById(R.id.uploadimg_layout);
		camerabtn = (Button) findViewById(R.id.camerabtn);
		photobtn = (Button) findViewById(R.id.photobtn);
		cancelbtn = (Button) findViewById(R.id.cancelbtn);
		cancelbtn2 = (Button) findViewById(R.id.cancelbtn2);
		userphone = (Button) findViewById(R.id.userphone);
		alter = (Button) findViewById(R.id.alter_password);
		
		//设置昵称、签名、手机号
		nicknametv.setText(UserInfo.user_nickname);
		signtv.setText(UserInfo.user_sign);
		userphone.setText(UserInfo.user_phone);
		// A user_sex of 0 shows as 女 and any other value as 男, matching the 1/0 mapping in
		// MyThread.
		if(UserInfo.user_sex==0){
			sextv.setText("女");
		}else{
			sextv.setText("男");
		}
		returnBtn.setOnClickListener(this);
		select_sexbtn.setOnClickListener(this);
		submitbtn.setOnClickListener(this);
		camerabtn.setOnClickListener(this);
		photobtn.setOnClickListener(this);
		cancelbtn.setOnClickListener(this);
		cancelbtn2.setOnClickListener(this);
		alter.setOnClickListener(this);
		userphone.setOnClickListener(this);
		uploadimg();
		
		signtv.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The toast appears once the signature passes 29 characters, that is from the 30th
				// on; nothing here trims the text.
				if(s.length()>29){
					Toast.makeText(Edit_User_Info_Activity.this, "您输入的字数已经达到最大限制!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnbtn:
			// onKeyDown sets the same result code 1 for the back key, so both exits report the
			// same to the caller.
			setResult(1);
			finish();
			break;
		case R.id.select_sexbtn:
			new AlertDialog.Builder(this)
			.setTitle(null)
			.setIcon(null)
			.setSingleChoiceItems(
					new String[] { "男","女" }, (UserInfo.user_sex!=0?0:1),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if(which==0){
								sextv.setText("男");		
							}else{
								sextv.setText("女");
							}
								
						}
					}).setNegativeButton(null, null)
			.show();
			break;
		case R.id.selectimgbtn:
			uploadimg_layout.setVisibility(View.VISIBLE);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.cancelbtn:
			uploadimg_layout.setVisibility(View.GONE);
			break;
		case R.id.cancelbtn2:
			uploadimg_layout.setVisibility(View.GONE);
			break;
		case R.id.camerabtn:
			 camera();
			 uploadimg_layout.setVisibility(View.GONE);
			 break;
		case R.id.photobtn:
			gallery();
			uploadimg_layout.setVisibility(View.GONE);
			break;
		case R.id.userphone:
			Intent bindPhoneIntent = new Intent(Edit_User_Info_Activity.this, Register_Activity.class);
			bindPhoneIntent.putExtra("type", ServerAPI.BINDPHONE);
			startActivityForResult(bindPhoneIntent, CALL_BINDPHONE);
			break;
		case R.id.alter_password:
			Intent intent = new Intent(this, AlterPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.submitbtn:

			new AlertDialog.Builder(Edit_User_Info_Activity.this)
			.setTitle(null)
			.setMessage("确认提交修改？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
						int which) {
					// picPath is set only after a crop has been saved, so a text-only edit skips
					// the upload and sends the fields straight away.
					if(picPath!=null){
						uploadFile();
					}else{
						String nicknamestr = nicknametv.getText().toString();
						String signstr = signtv.getText().toString();
						String sexstr = sextv.getText().toString();
						new MyThread(nicknamestr,signstr,sexstr).start();
					}
				}
			}).setNegativeButton("取消", null).show();
			
			break;

		default:
			break;
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			setResult(1);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	/**
	 * Besides wiring the avatar image, creates a first ProgressDialog so that the dismiss and
	 * cancel calls have an object before message 2 replaces it.
	 */
	private void uploadimg() {
		selectimgbtn = (ImageView) this
				.findViewById(R.id.selectimgbtn);
		selectimgbtn.setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
	}

	/**
	 * 从相册中取图片
	 */
	public void gallery() {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * 拍照获取图片
	 */
	public void camera() {
		// 激活相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (hasSdcard()) {
			// Without mounted storage no output file is given, and the camera branch of
			// onActivityResult then shows a toast instead of cropping.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		}

		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	public void uploadFile() {


		// The token travels in the query string, while the image is sent as the multipart field
		// "file".
		String url = ServerAPI.updateavatar + "?token="
				+ UserInfo.user_token;

		Log.i("headimgUrl", ServerAPI.updateavatar);

		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(60000);

		RequestParams param = new RequestParams();

		try {
			// A FileNotFoundException from put skips the request and lands in the catch below,
			// which shows a toast.
			param.put("file", new File(picPath));

			httpClient.post(url, param, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
					System.out.println("正在上传...");

					// Message 2 makes mHandler show the progress dialog on the UI thread.
					Message msg = new Message();
					msg.what = 2;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);

					Log.i("ck", "success>" + result);
					try {

						JSONObject jsonObject = new JSONObject(result);
						int resultCode = jsonObject.getInt("resultCode");
						// getString throws JSONException when a key is missing, so a reply lacking
						// user_logo or errmsg ends in the catch without sending any message.
						String user_logo = jsonObject.getString("user_logo");
						String errmsg = jsonObject.getString("errmsg");

						Log.i("user_logo =", user_logo);
						if (resultCode == 0) {
							System.out.println("图片上传成功");
							if (user_logo != null) {
								UserInfo.user_logo = user_logo;
							}
							
							//图片上传完成之后再提交文字
							String nicknamestr = nicknametv.getText().toString();
							String signstr = signtv.getText().toString();
							String sexstr = sextv.getText().toString();
							new MyThread(nicknamestr,signstr,sexstr).start();
							
							
						} else {
							Log.i("errmsg", "图片上传失败" + errmsg);
							
							Message msg = new Message();
							// Message 3 dismisses the dialog and reports the avatar failure; the
							// text fields are not sent.
							msg.what = 3;
							mHandler.sendMessage(msg);
							
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable throwable, String message) {
					super.onFailure(throwable, message);

					progressDialog.cancel();
					progressDialog.closeOptionsMenu();
					Toast.makeText(Edit_User_Info_Activity.this, "上传失败！", 1000).show();
					System.out.println("上传失败！");
				}
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(Edit_User_Info_Activity.this, "上传文件不存在！",
					1000).show();
		}
	}

	/**
	 * 判断sdcard是否被挂载
	 */
	private boolean hasSdcard() {
		// Storage counts as present only in the MEDIA_MOUNTED state.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A null data, for example when picking is cancelled, is ignored, as is a cancelled camera
		// or crop.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// 从相册返回的数据
			if (data != null) {
				// 得到图片的全路径
				Uri uri = data.getData();
				crop(uri);
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
			// 从相机返回的数据
			if (hasSdcard()) {
				// Rebuilds the same path that camera() passed as EXTRA_OUTPUT, so the captured
				// photo is read from there.
				tempFile = new File(Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME);
				crop(Uri.fromFile(tempFile));

			} else {
				Toast.makeText(Edit_User_Info_Activity.this, "未找到存储卡，无法存储照片！",
						Toast.LENGTH_SHORT).show();
			}

		} else if (requestCode == PHOTO_REQUEST_CUT && resultCode == RESULT_OK) {
			try {
				// Decodes the crop output from uritempFile, saves it as headimg.png under
				// Location_Path and keeps the returned path; any failure is only printed and
				// leaves picPath as it was.
				bitmap = BitmapFactory.decodeStream(getContentResolver()
						.openInputStream(uritempFile));
				picPath = Pic_Storage.saveFile(ServerAPI.Location_Path, bitmap,
						"headimg.png");
				selectimgbtn.setImageBitmap(bitmap);
				System.out.println("picPath = " + picPath);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		else if (requestCode == CALL_BINDPHONE) {
			// Runs for any result code and shows whatever the bind screen left in
			// UserInfo.user_phone.
			userphone.setText(UserInfo.user_phone); 
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 剪切图片
	 * 
	 * @param uri
	 */
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Requests a 1:1 square crop of 250x250 pixels, written as JPEG to small.jpg in external
		// storage.
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		// Kept in a field so that the PHOTO_REQUEST_CUT branch can open the same file later.
		uritempFile = Uri.parse("file:///"
				+ Environment.getExternalStorageDirectory().getPath()
				+ "/small.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		// 图片格式
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * Created on the UI thread, so messages from the upload callbacks and from MyThread are
	 * handled there.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				progressDialog.dismiss();
				Toast.makeText(Edit_User_Info_Activity.this, "修改成功", Toast.LENGTH_SHORT).show();
				
				break;
			case 2:
				// Replaces progressDialog with a newly shown dialog, which cases 1 and 3 later
				// dismiss.
				progressDialog = ProgressDialog.show(Edit_User_Info_Activity.this,
						null, "上传资料中，请稍等...", true);
				progressDialog.setCancelable(true);
				break;
			case 3:
				progressDialog.dismiss();
				Toast.makeText(Edit_User_Info_Activity.this, "头像上传失败..", Toast.LENGTH_SHORT).show();
				
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Sends nickname, signature and sex in one GET to ServerAPI.update and, only when resultCode
	 * is 0, copies them into UserInfo and sends message 1.
	 */
	public class MyThread extends Thread{
		
		private String nickname,sign;
		private int sex;
		public MyThread(String nickname, String sign,String sex) {
			super();
			this.nickname = nickname;
			this.sign = sign;
			// Maps the shown label to the server value, 男 to 1 and 女 to 0; any other text leaves
			// sex at its default 0.
			if(sex.equals("男")){
				this.sex = 1;
			}else if(sex.equals("女")){
				this.sex = 0;
			}
		}

		@Override
		public void run() {
			super.run();
			// Gives this worker thread its own message loop, quit below once the request is done.
			Looper.prepare();
			try {
				// Nickname and sign go through StringToUtf8 before entering the query, while sex
				// is appended as a plain integer.
				String result = UrltoHttp.GetHttp(ServerAPI.update + "?token=" + UserInfo.user_token + "&nickname=" + StringToUtf8.StringToUtf8Fun(nickname)
						+ "&sign=" + StringToUtf8.StringToUtf8Fun(sign) +"&sex="+sex);
				
				Log.i("url", ServerAPI.update + "?nickname=" + nickname
						+ "&sign=" + sign +"&sex="+sex);
				
				JSONObject jsonObject = new JSONObject(result);
				Log.i("result",result);

				int resultCode = jsonObject.getInt("resultCode");
				String errmsg = jsonObject.getString("errmsg");

				if (resultCode == 0) {
					UserInfo.user_nickname = nickname;
					UserInfo.user_sign = sign;
					UserInfo.user_sex = sex;
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					msg.sendToTarget();
				}else{
					// A non-zero code is handed to ResultCodeError, and no message is sent to
					// mHandler.
					new ResultCodeError().CheckCode(Edit_User_Info_Activity.this, resultCode);
					Log.i("errmsg", errmsg);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			Looper.myLooper().quit();
			Looper.loop();// 消息循环队列
		}
	}
	/**
	 * Null until a crop is saved; nothing here resets it, so later submits upload the avatar
	 * again.
	 */
	private String picPath = null;
}
