/*
 * Serves as one mutable record type for several kinds of row. Its fields fall into groups by
 * prefix: question, news and video, plus an unprefixed group with ids, title, content, picture,
 * node and counters, and a lone count. Each get/set pair stores or returns its own field
 * unchanged, with no checks and nothing derived from other fields. Nothing ties the groups
 * together. Fields never set keep Java defaults, 0 for ints and null for strings, so a 0 id looks
 * the same as one never set.
 */
package com.yg.pulltorefreshlistview.view;

public class InfoList {

	/**
	 * Question group: an id, reply and like counts, and a title. The counts are plain ints with no
	 * bounds.
	 */
	private int question_id;
	private int reply;
	private int like;
	private String question_title;

	/**
	 * user_logo carries no prefix. It is a string set and returned as is.
	 */
	private String user_logo;
	/**
	 * News group: the id, comment count, status, category and news_top are ints, while the
	 * picture, title and time are strings. None is range-checked, so news_top set to 7 reads back
	 * 7.
	 */
	private int news_comment;
	private String news_pic;
	private int news_id;
	private int news_status;
	private int news_category;
	private String news_title;
	private int news_top;
	private String news_time;


	/**
	 * Video group, parallel to the news group under video_ names: picture, view count, status,
	 * category, time, title and id.
	 */
	private String video_pic;
	private int video_view;
	private int video_status;
	private int video_category;
	private String video_time;
	private String video_title;
	private int video_id;

	/**
	 * The unprefixed group shares names such as uid, title, view and comment with BBS_Detail_Info,
	 * but it is a separate type and nothing here converts between the two.
	 */
	private int uid;
	private String addtime;
	private String title;
	private String user_nickname;
	private int view;
	private int comment;
	private int topic_id;
	private int node_id;
	private String pic;
	private String content;
	private int pid;
	private String cname;
	private String node_pic;
	
	/**
	 * count is independent of every other field. Nothing here sums or updates it.
	 */
	private int count;
	
	public int getquestion_id(){
		return this.question_id;
	}
	public void setquestion_id(int question_id){
		this.question_id = question_id;
	}
	
	public int getreply(){
		return this.reply;
	}
	public void setreply(int reply){
		this.reply = reply;
	}
	public int getlike(){
		return this.like;
	}
	public void setlike(int like){
		this.like = like;
	}
	public String getquestion_title(){
		return this.question_title;
	}
	public void setquestion_title(String question_title){
		this.question_title = question_title;
	}
	
	public String getuser_logo(){
		return this.user_logo;
	}
	public void setuser_logo(String user_logo){
		this.user_logo =  user_logo;	
	}

	/**
	 * news_comment is its own field, separate from the unprefixed comment returned by getcomment.
	 */
	public int getnews_comment() {
		return this.news_comment;
	}
	public void setnews_comment(int news_comment) {
		this.news_comment = news_comment;
	}

	public String getnews_pic() {
		return this.news_pic;
	}
	public void setnews_pic(String news_pic) {
		this.news_pic =  news_pic;
	}
	public int  getnews_id() {
		return this.news_id;
	}
	public void setnews_id(int news_id) {		
		this.news_id = news_id;		
	}
	public int getnews_status() {
		return this.news_status;		
	}
	public void setnews_status(int news_status) {
		this.news_status = news_status;
	}
	public int  getnews_category() {
		return this.news_category;
	}
	public void setnews_category(int news_category) {
		this.news_category = news_category;
	}
	public String getnews_title() {
		return this.news_title;
	}
	public void setnews_title(String news_title) {
		this.news_title = news_title;
	}
	public int  getnews_top() {
		return this.news_top;
	}
	public void setnews_top(int news_top) {
		this.news_top = news_top;
	}	
	public String getnews_time() {
		return this.news_time;
	}
	public void setnews_time(String news_time) {
		this.news_time = news_time;
	}
	
	public String getvideo_pic() {
		return this.video_pic;
	}
	public void setvideo_pic(String video_pic) {
		this.video_pic = video_pic;
	}
	public int  getvideo_view() {
		return this.video_view;
	}
	public void setvideo_view(int video_view) {
		this.video_view = video_view;
	}
	public int getvideo_status() {
		return this.video_status;
	}
	public void setvideo_status(int video_status) {
		this.video_status = video_status;
	}
	public int  getvideo_category() {
		return this.video_category;
	}
	public void setvideo_category(int video_category) {
		this.video_category = video_category;
	}
	public String getvideo_time() {
		return this.video_time;
	}
	public void setvideo_time(String video_time) {
		this.video_time = video_time;
	}
	public String getvideo_title() {
		return this.video_title;
	}
	public void setvideo_title(String video_title) {
		this.video_title = video_title;
	}
	public int  getvideo_id() {
		return this.video_id;
	}
	public void setvideo_id(int video_id) {		
		this.video_id = video_id;		
	}

	public int getuid(){
		return this.uid;
	}
	public void setuid(int uid){
		this.uid = uid;
	}
	
	public String getaddtime(){
		return this.addtime;
	}
	public void setaddtime(String addtime){
		this.addtime = addtime;	
	}
	
	public String gettitle(){
		return this.title;
	}
	public void settitle(String title){
		this.title = title;	
	}
	
	public String getuser_nickname(){
		return this.user_nickname;
	}
	public void setuser_nickname(String user_nickname){
		this.user_nickname = user_nickname;
	}
	
	public int getview(){
		return this.view;
	}
	public void setview(int view){
		this.view = view;
	}
	
	/**
	 * comment and view here are not linked to news_comment or video_view. Each setter touches only
	 * its own field.
	 */
	public int getcomment(){
		return this.comment;
	}
	public void setcomment(int comment){
		this.comment = comment;
	}
	
	public int gettopic_id(){
		return this.topic_id;
	}
	public void settopic_id(int topic_id){
		this.topic_id = topic_id;
	}
	
	public int getnode_id(){
		return this.node_id;
	}
	public void setnode_id(int node_id){
		this.node_id = node_id;	
	}
	
	public String getpic(){
		return this.pic;
	}
	public void setpic(String pic){
		this.pic = pic;
	}
	
	public String getcontent(){
		return this.content;
	}
	public void setcontent(String content){
		this.content = content;
	}
	
	public int getpid(){
		return this.pid;
	}
	public void setpid(int pid){
		this.pid = pid;
	}
	
	public String getcname(){
		return this.cname;
	}
	public void setcname(String cname){
		this.cname = cname;
	}
	
	public String getnode_pic() {
		return this.node_pic;
	}
	public void setnode_pic(String node_pic)
	{
		this.node_pic = node_pic;
	}
	public int getcount()
	{
		return this.count;
	}
	public void setcount(int count)
	{
		this.count = count;	
	}
}
