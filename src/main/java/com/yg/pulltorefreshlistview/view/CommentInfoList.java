/*
 * Plain mutable record of nine fields for one row of CommentListViewAdapter, which shows the
 * nickname, content, reply time, like and reply counts, and loads user_logo as the avatar URL.
 * Each get/set pair stores or returns its value unchanged, with no checks.
 */
package com.yg.pulltorefreshlistview.view;

public class CommentInfoList {
	
	private String content;
	private int uid;
	private int id;
	private String user_sign;
	/**
	 * The adapter puts this string straight into a TextView without formatting it.
	 */
	private String replytime;
	private String user_nickname;
	private String user_logo;
	/**
	 * The adapter shows like as 点赞(n) and reply as the bare number.
	 */
	private int like;
	private int reply;
	
	public String getcontent(){
		return this.content;
	}
	public void setcontent(String content){
		this.content = content;
	}
	public int getuid(){
		return this.uid;
	}
	public void setuid(int uid){
		this.uid = uid;
	}
	public int getid(){
		return this.id;
	}
	public void setid(int id){
		this.id = id;
	}
	public String getuser_sign(){
		return this.user_sign;
	}
	public void setuser_sign(String sign){
		this.user_sign = sign;
	}
	public String getreplytime(){
		return this.replytime;
	}
	public void setreplytime(String time){
		this.replytime = time;
	}
	public String getuser_nickname(){
		return this.user_nickname;
	}
	public void setuser_nickname(String user_nickname){
		this.user_nickname = user_nickname;
	}
	public String getuser_logo(){
		return this.user_logo;
	}
	public void setuser_logo(String user_logo){
		this.user_logo = user_logo;
	}
	public int getlike(){
		return this.like;
	}
	public void setlike(int like){
		this.like = like;
	}
	public int getreply(){
		return this.reply;
	}
	public void setreply(int reply){
		this.reply = reply;
	}

}
