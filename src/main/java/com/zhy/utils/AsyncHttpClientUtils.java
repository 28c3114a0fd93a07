/*
 * Wraps one shared AsyncHttpClient in static GET and POST helpers, so every caller sends requests
 * through the same client with the same 6000 ms timeout. Each helper passes its URL, optional
 * RequestParams and response handler straight to the client. The overloads differ only in the
 * handler type they accept.
 */
package com.zhy.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class AsyncHttpClientUtils
{
	private static AsyncHttpClient httpClient = new AsyncHttpClient();
	static
	{
		// Runs once when the class loads, before any helper can be called, so every request made
		// through this class uses this timeout.
		httpClient.setTimeout(6000);
	}

	public static  AsyncHttpClient getClient()
	{
		return httpClient;
	}
	
	public static void get(String urlString, AsyncHttpResponseHandler res)
	{
		httpClient.get(urlString, res);
	}

	public static void get(String urlString, RequestParams params, AsyncHttpResponseHandler res)
	{
		httpClient.get(urlString, params, res);
	}

	public static void get(String urlString, JsonHttpResponseHandler res)
	{
		httpClient.get(urlString, res);
	}
	
	public static void get(String urlString, RequestParams params ,JsonHttpResponseHandler res)
	{
		httpClient.get(urlString,params, res);
	}
	
	public static void get(String urlString, BinaryHttpResponseHandler res)
	{
		httpClient.get(urlString, res);
	}

	public static void post(String urlString, RequestParams params,
			JsonHttpResponseHandler res) {
		httpClient.post(urlString, params,res);
	}

	public static void post(String urlString, RequestParams params,
			AsyncHttpResponseHandler res) {
		httpClient.post(urlString, params,res);
	}

	
}
