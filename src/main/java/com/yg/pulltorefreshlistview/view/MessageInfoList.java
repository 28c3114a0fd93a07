/*
 * Plain mutable record of one message row for MessageListViewAdapter. That adapter shows the
 * sender nickname, content and time, loads sender_logo as the avatar and reads message_read for
 * the unread dot. Getters and setters store and return values unchanged.
 */
package com.yg.pulltorefreshlistview.view;

public class MessageInfoList {

	/**
	 * This is the only public field, so it can be read or written directly as well as through
	 * getsender_uid and setsender_uid.
	 */
	public int sender_uid;
	private int topic_id;
	private String sender_logo;
	private String sender_nickname;
	private String message_time;
	private int message_id;
	private String message_content;
	private int message_category;
	private int question_id;
	/**
	 * The adapter treats 1 as read and 0 as unread, and handles any other value, for example 2,
	 * like read. Nothing here restricts the value.
	 */
	private int message_read;
	
	/**
	 * Only these two accessors start with a capital M. No lower-case getmessage_read exists.
	 */
	public int getMessage_read() {
		return message_read;
	}
	public void setMessage_read(int is_read) {
		this.message_read = is_read;
	}
	public int getquestion_id(){
		return this.question_id;
	}
	public void setquestion_id(int question_id){
		this.question_id = question_id;
	}
	public String getsender_logo(){
		return this.sender_logo;
	}
	public void setsender_logo(String sender_logo){
		this.sender_logo = sender_logo;
	}
	public String getsender_nickname(){
		return this.sender_nickname;
	}
	public void setsender_nickname(String sender_nickname){
		this.sender_nickname = sender_nickname;	
	}
	public String getmessage_time(){
		return this.message_time;
	}
	public void setmessage_time(String message_time){
		this.message_time = message_time;
	}
	public int getmessage_id() {
		return this.message_id;
	}
	public void setmessage_id(int message_id){
		this.message_id = message_id;
	}
	public String getmessage_content() {
		return this.message_content;
	}
	public void setmessage_content(String message_content) {
		this.message_content = message_content;
	}
	public int getmessage_category() {
		return this.message_category;
	}
	public void setmessage_category(int message_category) {
		this.message_category = message_category;	
	}
	public int gettopic_id(){
		return this.topic_id;
	}
	public void settopic_id(int topic_id) {
		this.topic_id = topic_id;
	}
	
	public int getsender_uid()
	{
		return this.sender_uid;
	}
	public void setsender_uid(int sender_uid)
	{
		this.sender_uid = sender_uid;
	}
}
