/*
 * Observer callback handing back a result string with its integer thread tag.
 */
package com.yg.AnsynHttpRequestThreadPool;

public interface ObserverCallBack {
    void back(String result, int threadTag);
}
