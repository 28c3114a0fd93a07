/*
 * Fetches the latest Android version record from the server with a blocking HTTP GET and compares
 * it with the installed app's versionName. getVersion calls requestdata, whose response handler
 * fills the shared serverVersion object, then reads that object. This order works only because
 * SyncHttpClient finishes the callback before get returns. newVersionName returns whatever the
 * last request stored, which is null before any successful call.
 */
package com.tallevel.gather.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CheakVersion {
	private Context context;
	private Version serverVersion=new Version();
	public CheakVersion(Context context){
		this.context=context;
	}
	
	
	
	//获取服务器上最新的版本号
	public String newVersionName(){
		return serverVersion.android_version;
	}
	
	//本地版本号与服务器版本号一致时返回版本信息，否则返回空
	//请求是同步的，须在后台线程调用
	public Version getVersion(){
		//请求服务器获取数据
		requestdata();
		// The record is returned only when the server did not answer 90001 and the versions match
		// exactly, e.g. local "1.2" and server "1.2". After a failed or unparsed request,
		// resultCode stays 0 and android_version stays null, so equals is false and null is
		// returned.
		if((serverVersion.resultCode!=90001)&&(getVersions().equals(serverVersion.android_version))){
			return serverVersion;
		}else{
			return null;
		}
	} 
	
	
	
	
	private void requestdata(){

		String url="http://www.carclub.example:8080/carclub/version/android.do";
		
		// A SyncHttpClient is held through the AsyncHttpClient type so that get blocks and runs
		// the handler on the calling thread.
		AsyncHttpClient client=new SyncHttpClient();
		

		
		AsyncHttpResponseHandler rh=new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				Log.i("test", "获取数据出错");
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json;
				try {
					json = new String(responseBody,"UTF-8");
					try {
						JSONObject jsonObject = new JSONObject(json);
						
						// Fields are assigned in order, so a key missing partway through leaves
						// the earlier fields updated and the later ones unchanged.
						serverVersion.android_link=jsonObject.getString("android_link");
						serverVersion.android_version=jsonObject.getString("android_version");
						serverVersion.errmsg=jsonObject.getString("errmsg");
						serverVersion.resultCode=jsonObject.getInt("resultCode");
	
					} catch (JSONException e) {

						e.printStackTrace();
					}

				} catch (UnsupportedEncodingException e) {
 					Log.i("test", "获取数据出错");
					e.printStackTrace();
				}
			}
		};
		client.get(url, rh);
	
	}

	
	public String getVersions() {
		String version="";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// Concatenating with "" turns a null versionName into the string "null".
			version = "" + pi.versionName;

			System.out.println("version"+version);
	
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a missing package, yields an empty string, which cannot match a
			// non-empty server version.
			version = "";
		}
		return version;
	}
	
}
