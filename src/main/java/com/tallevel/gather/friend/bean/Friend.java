/*
 * Plain holder for one user's id, sex code, friend flag, nickname and logo string, with a toString
 * that prints every field.
 */
package com.tallevel.gather.friend.bean;

public class Friend {

	public int user_id;
	public int user_sex;
	public int isFriend;
	public String user_nickname;

	public String user_logo;

	@Override
	public String toString() {
		return "Friend [isFriend=" + isFriend + ", user_id=" + user_id
				+ ", user_logo=" + user_logo + ", user_nickname="
				+ user_nickname + ", user_sex=" + user_sex + "]";
	}

}
