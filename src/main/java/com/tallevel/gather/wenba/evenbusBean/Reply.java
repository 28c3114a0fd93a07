/*
 * Plain value holder that carries one reply string, set in its constructor.
 */
package com.tallevel.gather.wenba.evenbusBean;

public class Reply {
    private String reply;

    public String getReply(){
        return this.reply;
    }

    public Reply(String reply) {
        this.reply=reply;
    }
}
