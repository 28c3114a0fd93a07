/*
 * Plain holder for a question entry, with counts and ids kept as strings; is_like starts as "0"
 * and question_pic as null. toString prints every field except uid.
 */
package com.tallevel.gather.wenba.bean;

public class Contact {

	public String addtime;
	public String like;
	public String question_id;
	public String question_pic = null;
	public String question_title;
	public String question_txt;
	public String reply;
	public String user_logo;
	public String user_nickname;
	public int uid;
	public String is_like = "0";

	@Override
	public String toString() {
		return "Contact [addtime=" + addtime + ", like=" + like
				+ ", question_id=" + question_id + ", question_pic="
				+ question_pic + ", question_title=" + question_title
				+ ", question_txt=" + question_txt + ", reply=" + reply
				+ ", user_logo=" + user_logo + ", user_nickname="
				+ user_nickname + ", is_like=" + is_like + "]";
	}

}
