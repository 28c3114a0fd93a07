/*
 * Holds the server base URL and the path segments that callers join into request URLs, plus the
 * current login token shared across the app.
 */
package com.tallevel.gather.url;

public class EGaiCarURL {
	
	public static final String URL = "http://www.carclub.example:8080/carclub/";
	public static final String USER = "user/";
	public static final String CAR = "car/";
	public static final String EVENT = "event/";
	public static final String FRIEND = "friend/";
	public static final String QUESTION = "question/";
	public static final String NEWS="news/";
	public static final String SEARCH="search/";
	
	/**
	 * Mutable global: JudgeToken loads it from preferences, and TestToken clears it when the
	 * server reports an expired token.
	 */
	public static String MYTOKEN = "";
	
	
}
