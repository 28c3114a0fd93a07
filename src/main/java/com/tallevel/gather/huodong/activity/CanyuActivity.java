/*
 * Lets a signed-in user enter a work for an event: a title, a description and one picture. The
 * picture is either taken from the gallery or camera and then cropped, or, for category 1, a
 * screenshot whose path arrives in the launching intent. On submit the picture is first posted as
 * a multipart upload; the url in the JSON reply is kept in picUrl and then sent, with the encoded
 * title, description, event id and a token, as a GET to the join endpoint through
 * AnsynHttpRequest. That reply comes back in Callback_MyThread, which checks resultCode and passes
 * the body to mHandler; on success the cached crop is deleted and the event's works list opens.
 * The picture flow relies on the order gallery or camera, then crop, then decode from uritempFile,
 * all steered by the request codes in onActivityResult.
 */
package com.tallevel.gather.huodong.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallevel.gather.url.EGaiCarURL;
import com.tallevel.gather.utils.CheakSuccess;
import com.tallevel.gather.utils.MyToast;
import com.zhy.utils.Pic_Storage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yg.AnsynHttpRequestThreadPool.AnsynHttpRequest;
import com.yg.AnsynHttpRequestThreadPool.Interface_MyThread;
import com.yg.ggcar.R;
import com.zhy.utils.BaseActivityExit;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Interface_MyThread so AnsynHttpRequest can hand back the join response; the only
 * request flag it acts on is 0.
 */
public class CanyuActivity extends BaseActivityExit implements Interface_MyThread {
    /**
     * 使用相册中的图片
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;
    /**
     * 调用系统裁剪
     */
    private static final int PHOTO_REQUEST_CUT = 3;
    /**
     * Camera output file name in the external storage root; camera() points the camera at it and
     * onActivityResult rebuilds the same file before cropping, so both rely on this constant.
     */
    private static final String PHOTO_FILE_NAME = "headimg.jpg";
    /**
     * 使用照相机拍照获取图片
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;
    private static SharedPreferences.Editor editor;
    /**
     * Static, so every instance shares it; putWorks reassigns it to the user_account preferences
     * before reading the token.
     */
    static SharedPreferences preferences;
    /**
     * Folder under external storage where the cropped bitmap is saved as headimg.png through
     * Pic_Storage before upload.
     */
    public static final String Location_Path = Environment.getExternalStorageDirectory() + "/car/";
    /**
     * Set only when category is 1, from the intent extra; it is the upload file whenever
     * TUNINGLIST is not -1.
     */
    private String ScreenShotPath;
    private Button mbt_back, mbt_clearPic, mbt_commit, mbt_inputPic;
    private EditText met_contents, met_title;
    private ImageView miv_pic;
    private TextView mtv_surplus, big_title;
    private Intent intent;
    private Bitmap bitmap;
    /**
     * picPath holds the saved crop path and is emptied by clearPic; picUrl is filled from the
     * upload reply; picName and prodetail are copied from the two text fields at submit time.
     */
    private String picPath = "", picName, picUrl = "", prodetail;
    private File tempFile;
    private int event_id;
    /**
     * Target of the crop intent and source of the cropped image; deleteCacheImage sets it to null,
     * after which tapping the preview does nothing.
     */
    private Uri uritempFile;
    /**
     * Created only on submit; the upload failure handler, Callback_MyThread and mHandler all
     * dismiss it, so it has to exist before any request is sent.
     */
    private ProgressDialog dialog = null;
    RelativeLayout mRl_upLoad = null;
    Button mBt_cancel_bg = null, mBt_photo = null, mBt_camera = null, mBt_cancel = null;
    /**
     * Pieces of the join query string, joined in this order in putWorks; every piece after the
     * first carries its own leading ampersand.
     */
    private String JOINEVENT = "joinevent.do?",
            EVENT_ID_URL = "event_id=",
            PIC_NAME = "&pic_name=",
            PIC_URL = "&pic_url=",
            PRO_DETAIL = "&pro_detail=",
            USER_TOKEN = "&user_token=",
            TUNINGLIST_ID = "&tuninglist_id=";
    /**
     * -1 selects the cropped picture and the token from EGaiCarURL; any other value selects the
     * screenshot, the stored user_token and adds tuninglist_id. The event detail screen passes -1
     * for category 0.
     */
    private int TUNINGLIST = 0;
    /**
     * -1 means the intent carried no category, which closes the screen in onCreate; 0 allows
     * picking a picture, 1 uses the screenshot.
     */
    private int category = -1;

    View.OnClickListener Mylistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.returnbtn:
                    finish();//返回
                    break;
                case R.id.canyu_input_pic:
                    mRl_upLoad.setVisibility(View.VISIBLE);//是否显示选图的界面。
                    break;
                case R.id.canyu_pic_clear:
                    clearPic();//清除图片
                    deleteCacheImage();//同时清除缓存中的图片
                    break;
                case R.id.canyu_tijiao:
                    // Checks run in the order title, content, picture, so only the first missing
                    // item is reported; the picture check passes with either a cropped path or a
                    // screenshot path.
                    if (!TextUtils.isEmpty(met_title.getText().toString().trim())) {
                        if (!TextUtils.isEmpty(met_contents.getText().toString().trim())) {
                            if (TextUtils.isEmpty(picPath) && TextUtils.isEmpty(ScreenShotPath)) {
                                MyToast.showToast(getApplicationContext(), "请选择图片上传");
                            } else {
                                // The dialog is shown before the upload starts so that the network
                                // callbacks have a dialog to dismiss.
                                startProgressDialog();
                                picName = met_title.getText().toString().trim();//设置作品的名字
                                prodetail = met_contents.getText().toString().trim();//设置作品的描述
                                putPic();//上传图片
                            }
                        } else {
                            MyToast.showToast(getApplicationContext(), "请输入内容");
                        }
                    } else {
                        MyToast.showToast(getApplicationContext(), "请输入标题");
                    }
                    break;

                case R.id.canyu_pic:
                    // Opens the crop file in an outside viewer; when uritempFile is null, as after
                    // a clear or with a screenshot only, showImage does nothing.
                    showImage(uritempFile);//查看图片
                    break;
                case R.id.cancelbtn2:
                    mRl_upLoad.setVisibility(View.GONE);
                    break;
                case R.id.cancelbtn:
                    mRl_upLoad.setVisibility(View.GONE);
                    break;
                case R.id.camerabtn:
                    mRl_upLoad.setVisibility(View.GONE);
                    camera();
                    break;
                case R.id.photobtn:
                    mRl_upLoad.setVisibility(View.GONE);

                    gallery();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canyu);
        intent = getIntent();
        init();
        matchData();
        // finish() does not end onCreate, but no later branch matches -1, so nothing else runs for
        // a missing category.
        if (category == -1) {
            MyToast.showToast(getApplicationContext(), "获取出错");
            finish();
        } else if (category == 0) {
            mbt_inputPic.setVisibility(View.VISIBLE);
        } else if (category == 1) {
            mbt_inputPic.setVisibility(View.INVISIBLE);
            met_contents.setEnabled(true);
            ScreenShotPath = intent.getStringExtra("ScreenShotPath");
            // decodeFile returns null if the file cannot be decoded, which leaves the preview
            // empty while it is still made visible.
            bitmap = BitmapFactory.decodeFile(ScreenShotPath);
            miv_pic.setImageBitmap(bitmap);
            miv_pic.setVisibility(View.VISIBLE);
            mbt_clearPic.setVisibility(View.VISIBLE);
        }


    }

    private void init() {
        mbt_back = (Button) findViewById(R.id.returnbtn);
        mbt_clearPic = (Button) findViewById(R.id.canyu_pic_clear);
        mbt_commit = (Button) findViewById(R.id.canyu_tijiao);
        mbt_inputPic = (Button) findViewById(R.id.canyu_input_pic);
        met_contents = (EditText) findViewById(R.id.canyu_content);
        met_title = (EditText) findViewById(R.id.canyu_title);
        miv_pic = (ImageView) findViewById(R.id.canyu_pic);
        mtv_surplus = (TextView) findViewById(R.id.canyu_surplus);
        big_title = (TextView) findViewById(R.id.big_title);
        //图片上传界面
        mRl_upLoad = (RelativeLayout) findViewById(R.id.uploadimg_layout);
        mBt_cancel_bg = (Button) findViewById(R.id.cancelbtn2);
        mBt_photo = (Button) findViewById(R.id.photobtn);
        mBt_camera = (Button) findViewById(R.id.camerabtn);
        mBt_cancel = (Button) findViewById(R.id.cancelbtn);

        mbt_back.setOnClickListener(Mylistener);
        mbt_clearPic.setOnClickListener(Mylistener);
        mbt_inputPic.setOnClickListener(Mylistener);
        mbt_commit.setOnClickListener(Mylistener);
        miv_pic.setOnClickListener(Mylistener);

        mBt_cancel_bg.setOnClickListener(Mylistener);
        mBt_photo.setOnClickListener(Mylistener);
        mBt_camera.setOnClickListener(Mylistener);
        mBt_cancel.setOnClickListener(Mylistener);

    }

    private void matchData() {
        // getExtras() must be non-null and event_title must be present, or the toString() call
        // below throws; surplus and event_id become 0 when absent.
        mtv_surplus.setText("剩余名额：" + this.getIntent().getExtras().getInt("surplus"));
        // 活动ID
        event_id = getIntent().getExtras().getInt("event_id");
        category = intent.getIntExtra("category", -1);
        String event_title = this.getIntent().getStringExtra("event_title").toString();
        big_title.setText(event_title);
        // A missing tuninglist_id gives 0, which sends putPic and putWorks down the screenshot
        // branch.
        TUNINGLIST = intent.getIntExtra("tuninglist_id", 0);
    }

    protected void gallery() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_GALLERY
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    public void camera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {

            // The camera gets a target file only when storage is mounted; without it the later
            // camera result shows the storage toast instead of cropping.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    /**
     * 判断sdcard是否被挂载
     */
    private boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    protected void clearPic() {
        // Acts only when both the preview and the clear button are showing; it empties picPath
        // alone and leaves ScreenShotPath as it is.
        if (mbt_clearPic.getVisibility() == View.VISIBLE && miv_pic.getVisibility() == View.VISIBLE) {
            picPath = "";
            miv_pic.setVisibility(View.INVISIBLE);
            mbt_clearPic.setVisibility(View.INVISIBLE);
        }
    }

    private void putPic() {
        final String myUrl = "http://www.carapp.example:8080/gaigaicar/upload/upload.do";
        //这里用myUrl来保存上传图片的接口
        File file;
        // The file is chosen by TUNINGLIST, not by which picture is present: -1 uploads the saved
        // crop, any other value the screenshot.
        if (TUNINGLIST == -1) {
            file = new File(picPath);// 图片的路径名
        } else {
            file = new File(ScreenShotPath);// 图片的路径名
        }
        RequestParams params = new RequestParams();
        try {
            // Sent as a multipart part named myphoto; params.put throws FileNotFoundException for
            // a missing file, which the empty catch below absorbs, so no request goes out.
            params.put("myphoto", file, "application/octet-stream");
            AsyncHttpClient client = new AsyncHttpClient();
            AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, java.lang.Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    // The dialog is dismissed here because on failure putWorks never runs and no
                    // other callback will follow.
                    dialog.dismiss();
                    MyToast.showToast(getApplicationContext(), "网络连接失败");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    try {
                        // The reply is read as UTF-8 JSON and its url field becomes picUrl; only
                        // after that does putWorks run, so the join request always follows a
                        // finished upload and a parse error stops the flow.
                        String json = new String(responseBody, "UTF-8");
                        JSONObject jsonObject = new JSONObject(json);
                        picUrl = jsonObject.getString("url");//从这里提取图片的url
                        putWorks();

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            };
            client.post(myUrl, params, responseHandler);
        } catch (Exception e) {

        }
    }

    protected void putWorks() {
        // Both branches build the same query; the -1 branch appends EGaiCarURL.MYTOKEN as it is,
        // the other reads user_token from preferences, encodes it and adds tuninglist_id. For
        // event_id 12 and title "A B" the query begins event_id=12&pic_name=A+B. Flag 0 routes the
        // reply to case 0 in Callback_MyThread.
        if (TUNINGLIST == -1) {
            AnsynHttpRequest.requestByGet(getApplicationContext(), this,
                    "http://www.carapp.example:8080/gaigaicar/event/" + JOINEVENT + EVENT_ID_URL + event_id +
                            PIC_NAME + encodeParam(picName) + PIC_URL + encodeParam(picUrl) + PRO_DETAIL + encodeParam(prodetail) +
                            USER_TOKEN + EGaiCarURL.MYTOKEN, 0, false, false);
        } else if (TUNINGLIST != -1) {
            preferences = getSharedPreferences("user_account", MODE_PRIVATE);
            String token = preferences.getString("user_token", "");
            AnsynHttpRequest.requestByGet(getApplicationContext(), this,
                    "http://www.carapp.example:8080/gaigaicar/event/" + JOINEVENT + EVENT_ID_URL + event_id +
                            PIC_NAME + encodeParam(picName) + PIC_URL + encodeParam(picUrl) + PRO_DETAIL + encodeParam(prodetail) +
                            USER_TOKEN + encodeParam(token) + TUNINGLIST_ID + TUNINGLIST, 0, false, false);
        }
    }

    /**
     * String.valueOf turns null into the text "null", so a missing value is encoded instead of
     * throwing; for example "a&b" becomes "a%26b". UTF-8 is a charset every Java runtime must
     * support, so the fallback is not reached in practice.
     */
    private static String encodeParam(String value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /**
     * 当图片选取完毕后调用的方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chooser overlay is hidden for every result, including cancelled ones.
        mRl_upLoad.setVisibility(View.GONE);
        // Gallery results go to crop whenever data is present, whatever the result code; crop and
        // camera results also need RESULT_OK.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            // 从相册返回的数据
            if (data != null) {
                // 得到图片的Uri
                Uri uri = data.getData();
                crop(uri);
            }

        } else if (requestCode == PHOTO_REQUEST_CUT && resultCode == RESULT_OK) {
            // 从剪切图片返回的数据
            try {
                // Reads the cropped image back from uritempFile and saves a copy as headimg.png
                // under Location_Path; that saved path, not uritempFile, is what putPic uploads.
                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uritempFile));
                picPath = Pic_Storage.saveFile(Location_Path, bitmap, "headimg.png");
                miv_pic.setImageBitmap(bitmap);
                miv_pic.setVisibility(View.VISIBLE);
                mbt_clearPic.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
            // 从相机返回的数据
            if (hasSdcard()) {
                // Rebuilds the same file that camera() gave the camera as output, then crops it
                // like a gallery picture.
                tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                crop(Uri.fromFile(tempFile));
            } else {
                MyToast.showToast(getApplicationContext(), "未找到存储卡，无法存储照片！");
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 剪切图片
     */
    private void crop(Uri uri) {
        // 截取图片
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Every crop writes to the same small.jpg in external storage, so each new crop replaces
        // the last one; deleteCacheImage removes this file.
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 图片格式
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    private void startProgressDialog() {
        dialog = new ProgressDialog(this);
        dialog.setTitle("提示信息");
        dialog.setMessage("正在上传，请稍候……");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the spinner stays until one of the callbacks dismisses it.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showImage(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "image/*");
            startActivity(intent);
        }
    }

    /**
     * 删除保存的缓存图片
     */
    private void deleteCacheImage() {
        // Same path that crop() writes to; it is deleted only if it exists as a regular file.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            }
        }
        uritempFile = null;
    }

    @Override
    public void Callback_MyThread(String result, int flag_request) {
        // Dismissed before the check so the spinner closes on both success and error.
        dialog.dismiss();
        // Only a reply that passes checkResult goes on; flag 0 is the join request from putWorks,
        // and its body reaches mHandler as message 1.
        if (checkResult(result)) {
            switch (flag_request) {
                case 0:
                    Message message = mHandler.obtainMessage();
                    message.what = 1;
                    message.obj = result;
                    message.sendToTarget();
                    break;
            }

        }
    }

    /**
     * Returns false for a null result, after a network toast, or for a JSON body whose resultCode
     * is not 0, after showing the raw body. Example: {"resultCode":0} gives true, while
     * {"resultCode":3} shows the body and gives false.
     */
    private boolean checkResult(String results) {
        boolean flag = false;
        if (results == null) {
            MyToast.showToast(getApplicationContext(), "网络连接失败");
        } else {
            try {
                JSONObject json = new JSONObject(results);
                int resultCode = json.getInt("resultCode");
                System.out.println("resultCode" + resultCode);
                if (resultCode != 0) {
                    MyToast.showToast(getApplicationContext(), results);
                    return flag;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 无法解析的结果也交给后续处理
            flag = true;
        }
        return flag;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            dialog.dismiss();
            switch (message.what) {
                case 1:
                    String json = (String) message.obj;
                    try {
                        // Treated as success when either CheakSuccess check passes; then the
                        // cached crop is deleted and the works list opens, otherwise a retry toast
                        // is shown.
                        if (new CheakSuccess(json).cheakErrmsg() || new CheakSuccess(json).cheakResultCode()) {
                            MyToast.showToast(getApplicationContext(), "上传成功");
                            deleteCacheImage();
                            enterHuodongXingshang();
                        } else {
                            MyToast.showToast(getApplicationContext(), "上传出错，请稍后再试");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    protected void enterHuodongXingshang() {
        // Passes event_id and the title shown in big_title so the works screen opens on this
        // event; finish() takes this form off the back stack.
        Intent intent = new Intent(CanyuActivity.this, ZuopinActivity.class);
        intent.putExtra("event_id", event_id);
        intent.putExtra("event_title", big_title.getText().toString());
        startActivity(intent);
        finish();//结束此层
    }
}
