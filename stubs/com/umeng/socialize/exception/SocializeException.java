/*
 * Stand-in for umeng social's SocializeException (Weibo/WeChat sign-in): a failed authorisation.
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
