/*
 * Holds a random coin result: an int coin sum and an int count, both starting at 0, with plain
 * accessors.
 */
package com.taobao.taoban.model;

/**
 * 随机金币结果
 */
public class RandomCoin {

	private int coinSum;
	private int count;
	
	public RandomCoin(){
		
	}

	public int getCoinSum() {
		return coinSum;
	}

	public void setCoinSum(int coinSum) {
		this.coinSum = coinSum;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
}
