/*
 * Callback contract taking a result string and an integer thread tag.
 */
package com.yg.AnsynHttpRequestThreadPool;

public interface Interface_MyThread {
    void Callback_MyThread(String result, int threadTag);
}
