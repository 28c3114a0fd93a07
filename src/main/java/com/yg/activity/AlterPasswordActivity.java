/*
 * Lets the user change their password. The listener sends the back button to finish and the submit
 * button to judge. judge reads the three fields, checks that each is non-empty and 6 to 16
 * characters long and that the new and repeated entries match, then calls updatePassword. That
 * method sends the old and new passwords with the stored user token as query parameters in a GET
 * request and reads resultCode from the JSON reply.
 */
package com.yg.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tallevel.gather.url.EGaiCarURL;
import com.tallevel.gather.utils.MyToast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yg.ggcar.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AlterPasswordActivity extends Activity{

	private Button back,submit;
	private EditText oldPwd,newPwd,repeatPwd;
	/**
	 * Filled by judge and read later by updatePassword when it builds the query, so judge must run
	 * first.
	 */
	private String old,newPassword,repeat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_password);
		init();
	}

	private void init() {
		back=(Button) findViewById(R.id.returnbtn_alter);
		submit=(Button) findViewById(R.id.submitbtn_alter);
		oldPwd=(EditText) findViewById(R.id.old_password);
		newPwd=(EditText) findViewById(R.id.new_password);
		repeatPwd=(EditText) findViewById(R.id.repeat_password);
		
		back.setOnClickListener(new myListener());
		submit.setOnClickListener(new myListener());
	}
	
    /**
     * A single class handles both buttons, choosing the action from the clicked view's id.
     */
    class myListener implements View.OnClickListener{
        
        @Override
        public void onClick(View v) {
            int id=v.getId();
            switch (id) {
                case R.id.returnbtn_alter:
                    finish();
                    break;
                case R.id.submitbtn_alter:
                    judge();
                    break;
                    
            }
        }
        
    }

	/**
	 * The checks run in order and stop at the first failure, so at most one toast shows. Lengths
	 * are counted after trimming, so "  abc123  " passes as 6 characters, while "abc" passes the
	 * empty checks but fails the length check.
	 */
	public void judge() {
		old = oldPwd.getText().toString().trim();
		newPassword = newPwd.getText().toString().trim();
		repeat = repeatPwd.getText().toString().trim();
		if (TextUtils.isEmpty(old)) {
			MyToast.showToast(getApplicationContext(), "请输入旧密码");
		}else if(TextUtils.isEmpty(newPassword)){
			MyToast.showToast(getApplicationContext(), "请输入新密码");
		}else if(TextUtils.isEmpty(repeat)){
			MyToast.showToast(getApplicationContext(), "请输入多一次密码");
		}else if(old.length()<6||old.length()>16){
			MyToast.showToast(getApplicationContext(), "密码是6~16位");
		}else if(newPassword.length()<6||newPassword.length()>16){
			MyToast.showToast(getApplicationContext(), "密码是6~16位");
		}else if(repeat.length()<6||repeat.length()>16){
			MyToast.showToast(getApplicationContext(), "密码是6~16位");
		}else if(repeat.equals(newPassword)){
			updatePassword();
		}else{
			MyToast.showToast(getApplicationContext(), "两次密码要一致");
		}
	}
	
	// URL-encodes a query parameter value
	private static String encode(String value){
		// UTF-8 support is required on every Java platform, so in practice the raw-value fallback
		// is not reached.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	private void updatePassword(){
		// Encoding keeps characters such as & or = in a password from splitting the query; the
		// token is appended as it stands.
		String url = "http://www.host.example:8080/app/user/updatepassword.do?user_token="
				+ EGaiCarURL.MYTOKEN + "&old_password="+encode(old)+"&new_password="+encode(newPassword);
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler rh = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json;
				try {
					json = new String(responseBody,"UTF-8");
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(json);
						
						System.out.println(json);
						int resultCode=jsonObject.getInt("resultCode");
						// Only codes 0 and 10002 show a message; any other code closes the screen
						// without one.
						if (resultCode==0) {
							MyToast.showToast(getApplicationContext(), "修改成功");
						}else if (resultCode==10002) {
							MyToast.showToast(getApplicationContext(), "旧密码输入错误，修改失败");
						}
						// Reached only once the body has parsed and resultCode has been read; a
						// JSONException skips it and the screen stays open.
						finish();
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
				// Failed requests leave the screen open with the entered values, so the user can
				// submit again.
				super.onFailure(statusCode, headers, responseBody, error);
				Log.i("test", "获取数据出错");
				MyToast.showToast(getApplicationContext(), "获取数据出错");
			}
		};
		client.get(url,rh);
	}
}
