/*
 * Declares an empty public class with no fields or methods.
 */
package com.yg.sina.weibo.sdk;

public class AccessTokenKeeper {

}
