/*
 * Holds one chat message: its id, the sender's avatar URL and nickname, the time and content
 * strings and a numeric category, each with a plain getter and setter.
 */
package com.yg.pulltorefreshlistview.view;

/**
 * 咨询聊天信息
 */
public class TalkInfoList {

	private int message_id;
	/**
	 * TalkListViewAdapter passes this to FinalBitmap as an image URL and skips the load when it is
	 * null.
	 */
	private String sender_logo;
	/**
	 * TalkListViewAdapter compares this with UserInfo.user_nickname to put the message on the
	 * right or left, so it must be non-null there.
	 */
	private String sender_nickname;
	private String message_time;
	private String message_content;
	private int message_category;

	public int getmessage_id() {
		return message_id;
	}

	public void setmessage_id(int message_id) {
		this.message_id = message_id;
	}

	public String getsender_nickname() {
		return sender_nickname;
	}

	public void setsender_nickname(String sender_nickname) {
		this.sender_nickname = sender_nickname;
	}

	public String getmessage_time() {
		return message_time;
	}

	public void setmessage_time(String message_time) {
		this.message_time = message_time;
	}

	public String getmessage_content() {
		return message_content;
	}

	public void setmessage_content(String message_content) {
		this.message_content = message_content;
	}

	public String getsender_logo() {
		return sender_logo;
	}

	public void setsender_logo(String sender_logo) {
		this.sender_logo = sender_logo;
	}

	public int getmessage_category() {
		return message_category;
	}

	public void setmessage_category(int message_category) {
		this.message_category = message_category;
	}
}
