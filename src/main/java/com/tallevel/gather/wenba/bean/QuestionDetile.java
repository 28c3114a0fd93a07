/*
 * Holds a question's details, and getQuestion_content turns its HTML body into plain text with
 * line breaks.
 */
package com.tallevel.gather.wenba.bean;

public class QuestionDetile {
	public String addtime;
	public int like;
	public String question_content;
	public String question_pic;
	public String question_title;
	public int question_id;
	public int reply;
	public String user_logo;
	public String user_nickname;

	/**
	 * Overwrites the field each time it is called: "<p " tags with attributes and every form of
	 * <br> become CRLF, then all remaining tags are removed. For example, "<p
	 * class=a>Hi<br/>you</p>" becomes "\r\nHi\r\nyou". A bare "<p>" has no space, so it is only
	 * removed.
	 */
	public String getQuestion_content() {
		question_content = question_content.replaceAll("<p .*?>", "\r\n");
		question_content = question_content.replaceAll("<br\\s*/?>", "\r\n");
		question_content = question_content.replaceAll("<.*?>", "");
		return question_content;
	}

	@Override
	public String toString() {
		return "QuestionDetile [addtime=" + addtime + ", like=" + like
				+ ", question_content=" + question_content + ", question_pic="
				+ question_pic + ", question_title=" + question_title
				+ ", question_id=" + question_id + ", reply=" + reply
				+ ", user_logo=" + user_logo + ", user_nickname="
				+ user_nickname + "]";
	}

}
