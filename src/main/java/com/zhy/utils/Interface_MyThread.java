/*
 * Callback that MyThread uses to hand back a request result along with the type passed to its
 * constructor.
 */
package com.zhy.utils;

public interface Interface_MyThread
{
	public abstract void Callback_MyThread(String result, int type);
}
