/*
 * Sends a GET request and returns the response body as one string, or whatever text was read
 * before an IOException.
 */
package com.zhy.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UrltoHttp {
	

	public static String GetHttp(final String url) {
		String result = "";
		
		HttpGet httpget = new HttpGet(url);  
        HttpClient httpclient = new DefaultHttpClient();
		
        InputStream in = null; 
        String line = null;  
        try {  
    	HttpResponse httpResponse = httpclient.execute(httpget);  
        HttpEntity httpEntity = httpResponse.getEntity();  
        in = httpEntity.getContent();  
          
        BufferedReader reader = new BufferedReader(new InputStreamReader(  
                in));  
        	// readLine drops line breaks and the pieces are joined with nothing between them, so a
        	// multi-line body comes back as one line.
        	while ((line = reader.readLine()) != null) {  
        	result += line;  
          
        }  
        } catch (IOException e) {  
        	e.printStackTrace();
        } finally {  
        	  try {  
                  // If execute failed, in is still null; the resulting NullPointerException is
                  // caught below.
                  in.close();  
              } catch (Exception e2) {  
                  e2.printStackTrace();  
              }  
        }  
		return result;
	}
}
