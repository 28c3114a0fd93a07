/*
 * Wraps one JSON response string and tests its success markers, reparsing the string on every
 * check.
 */
package com.tallevel.gather.utils;

import org.json.JSONObject;

/**
 * 
 * 检查服务器返回的json字符串是否表示成功
 * 
 *
 */
public class CheakSuccess {
	private String succeed="success";
	private String data;
	
	public CheakSuccess(String data){
		this.data=data;
	}
	
	
	public boolean cheakErrmsg() throws Exception{
		// Throws JSONException if the text is not a JSON object or lacks errmsg.
		String errmsg=new JSONObject(data).getString("errmsg");
		return succeed.equals(errmsg);
	}
	
	
	public boolean cheakResultCode() throws Exception{
		// Success means resultCode equals 0.
		int code=new JSONObject(data).getInt("resultCode");
		return (code==0);
	}
}
