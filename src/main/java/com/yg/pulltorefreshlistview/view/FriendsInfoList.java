/*
 * Plain mutable record of a numeric user_id, a nickname and a logo URL, each stored and returned
 * unchanged. FriendListViewAdapter reads all three.
 */
package com.yg.pulltorefreshlistview.view;

public class FriendsInfoList {
	
	private int user_id;
	private String user_nickname;
	private String user_logo;
	
	public int getuser_id(){
		return this.user_id;
	}
	public void setuser_id(int user_id){
		this.user_id = user_id;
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
}
