/*
 * Fetches one URL on its own thread and passes the result, with its type code, to an
 * Interface_MyThread callback. The callback runs on this background thread, not on the thread that
 * started it.
 */
package com.zhy.utils;

import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyThread extends Thread
{
	private Interface_MyThread interface_Mythread;
	private String url = "";
	private int type;
	
	private static ExecutorService es=Executors.newFixedThreadPool(3);

	public MyThread(Interface_MyThread interface_Mythread, String url, int type)
	{
		this.interface_Mythread = interface_Mythread;
		this.url = url;
		this.type = type;
		
	}

	@Override
	public void run()
	{
		super.run();
		// Gives this thread a Looper, so code run by the callback can create Handlers here.
		Looper.prepare();
		try
		{
			String result = UrltoHttp.GetHttp(url);
			// If GetHttp throws, this callback is skipped and the caller is not notified.
			interface_Mythread.Callback_MyThread(result, type);
			Log.i("MyThread_url", url);
			Log.i("MyThread_result",result);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The looper is quit first, so loop() returns and the thread ends after the request.
		Looper.myLooper().quit();
		Looper.loop();
	}
	
}
