/*
 * Callback through which another screen hands over an integer code and a text message.
 */
package com.belnotec.yegameSdk.yegame.listener;

/**
 * 接收到其他界面传来的消息时调用
 */
public interface MessageListener {

	public void onMessage(int code, String msg);

}
