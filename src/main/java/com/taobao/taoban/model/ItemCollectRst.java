/*
 * Holds rst and msg as public fields, set by the only constructor and open to change afterwards.
 */
package com.taobao.taoban.model;

/**
 * 收藏/取消收藏宝贝的结果
 */
public class ItemCollectRst {

	public boolean rst;

	public String msg;

	public ItemCollectRst(boolean rst, String msg) {
		this.rst = rst;
		this.msg = msg;
	}
}
