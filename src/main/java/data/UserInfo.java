/*
 * Holds the current user's profile and session values as static fields, shared by every caller
 * with no instance needed.
 */
package data;

public class UserInfo {
	public static int user_id;
	public static String user_token;
	public static int user_status;
	public static String user_time;
	public static String user_phone;
	public static String user_logo;
	public static String user_nickname;
	public static int user_sex;
	public static String user_sign;
	public static int user_permit;

	public static String sina_access_token;
}
