/*
 * Holds one comment with author fields, text, time, likes, and an is_like flag starting at 0.
 */
package com.tallevel.gather.zixun.bean;

public class Comment {

	public int uid;
	public int  reply;
	public String user_logo;
	public String user_sign;
	public String content;
	public int id;
	public int like;
	public String replytime;
	public String user_nickname;
	public int is_like = 0;
}
