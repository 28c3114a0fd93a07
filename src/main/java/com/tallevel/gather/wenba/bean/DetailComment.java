/*
 * Plain data for one reply comment; CommentAdapter displays it and changes like and is_like when
 * it is tapped.
 */
package com.tallevel.gather.wenba.bean;

public class DetailComment {

	public int comment_id;
	public String pic_url;
	public int like;
	public int reply;
	public String replytime;
	public String user_logo;
	public String user_nickname;
	public String user_sign;
	public String re_content;
	public int uid;
	public int question_id;
	// 是否点赞
	public int is_like;
}
