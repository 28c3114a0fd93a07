/*
 * Carries a reply count as an EventBus event, read back through getReply.
 */
package com.tallevel.gather.zixun.eventbusBean;

public class ZixunReply {

	private int reply;

	public ZixunReply(int reply) {
		super();
		this.reply = reply;
	}

	public int getReply() {
		return reply;
	}
	
	
}
