/*
 * Plain holder for the server's version response fields, filled in by CheakVersion.
 */
package com.tallevel.gather.utils;

public class Version {
	public String android_link;
	public String android_version;
	public String errmsg;
	public int resultCode;
}
