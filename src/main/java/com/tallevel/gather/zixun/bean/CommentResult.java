/*
 * Wraps a comment response: result code, error message, comments under reply.
 */
package com.tallevel.gather.zixun.bean;

import java.util.ArrayList;

public class CommentResult {

	public String errmsg;
	public int resultCode;
	public ArrayList<Comment> reply;
}
