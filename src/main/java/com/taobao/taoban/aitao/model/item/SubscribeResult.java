/*
 * Plain result holder for a subscribe action: count flags, success, new state and message.
 */
package com.taobao.taoban.aitao.model.item;

public class SubscribeResult {
	public boolean addOne = false;
	public boolean subOne = false;
	public boolean success;
	/** 订阅操作后，商品当前时间的新状态  **/
	public int newState;
	public String msg;
}
