/*
 * Plain mutable record of thirteen fields, including ids, the author's nickname, sign and logo, a
 * title, content, a picture, two times, and view and comment counts. Each get/set pair stores or
 * returns its value unchanged, with no checks and nothing derived. Fields never set read 0 for
 * ints and null for strings. Accessor names are the field names exactly as written, with get or
 * set in front.
 */
package com.yg.pulltorefreshlistview.view;

public class BBS_Detail_Info {

	private int uid;
	private String user_sign;
	/**
	 * Times are kept as strings exactly as set. Nothing here parses or orders them.
	 */
	private String updatetime;
	private String user_nickname;
	private String pic;
	private String user_logo;
	private int node_id;
	private String content;
	private String title;
	private String addtime;
	/**
	 * view and comment are plain int counts with no bounds, so a value such as -1 is stored and
	 * returned as given.
	 */
	private int view;
	private int topic_id;
	private int comment;
	
	public int getuid(){
		return this.uid;
	}
	public void setuid(int uid){
		this.uid = uid;
	}
	
	public String getuser_sign(){
		return this.user_sign;
	}
	public void setuser_sign(String user_sign){
		this.user_sign = user_sign;
	}
	
	public String getupdatetime(){
		return this.updatetime;
	}
	/**
	 * The parameter is named time but it sets updatetime. addtime has its own setter further down.
	 */
	public void setupdatetime (String time) {
		this.updatetime = time;
	}
	
	public String getuser_nickname(){
		return this.user_nickname;
	}
	public void setuser_nickname (String user_nickname) {
		this.user_nickname = user_nickname;
	}
	
	public String getpic(){
		return this.pic;
	}
	public void setpic (String pic) {
		this.pic = pic;
	}
	
	public String getuser_logo(){
		return this.user_logo;
	}
	public void setuser_logo(String user_logo){
		this.user_logo = user_logo;
	}
	
	public int getnode_id(){
		return this.node_id;
	}
	public void setnode_id (int node_id) {
		this.node_id = node_id;
	}
	
	public String getcontent(){
		return this.content;
	}
	public void setcontent (String content) {
		this.content = content;
	}
	
	public String gettitle(){
		return this.title;
	}
	public void settitle(String title)
	{
		this.title = title;
	}
	
	public String getaddtime(){
		return this.addtime;
	}
	public void setaddtime(String addtime) {
		this.addtime = addtime;
	}
	
	public int getview(){
		return this.view;
	}
	public void setview(int view) {
		this.view = view;
	}
	
	public int gettopic_id(){
		return this.topic_id;
	}
	public void settopic_id(int topic_id){
		this.topic_id = topic_id;
	}
	
	public int getcomment()
	{
		return this.comment;
	}
	/**
	 * Only this setter and setupdatetime name their parameter differently from the field they set.
	 */
	public void setcomment(int value)
	{
		this.comment = value;
	}

}
