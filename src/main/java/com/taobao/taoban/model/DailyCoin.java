/*
 * JavaBean for a user's daily coin state. It holds a grant switch, the total coin amount, today's
 * and tomorrow's amounts, a VIP flag, a friend count and four booleans recording which grants were
 * made. Every field is private and reached only through a plain getter and setter. None of them
 * validate or convert, so the documented 0 and 1 codes for grantStatus and vip are stored exactly
 * as passed.
 */
package com.taobao.taoban.model;

/**
 * 每日淘金币赚取信息
 *
 */
public class DailyCoin {
    /**
     * Only 0 and 1 are documented, but setGrantStatus accepts any int.
     */
    private int grantStatus;//0:关闭 1:开启
    private int coinSum;
    private int vip;//0:非vip 1:vip
    private int friendNum;
    /**
     * coinToday, coinTomorrow and coinSum are independent values, and nothing here derives one
     * from another.
     */
    private int coinToday;
    private int coinTomorrow;
    /**
     * The four granted flags start as false until their setters are called.
     */
    private boolean firstUseCoinGranted;
    private boolean firstShareCoinGranted;
    private boolean dailyCoinGranted;
    private boolean randomCoinGranted;

    public int getCoinSum() {
        return coinSum;
    }
    public void setCoinSum(int coinSum) {
        this.coinSum = coinSum;
    }
    public int getCoinToday() {
        return coinToday;
    }
    public void setCoinToday(int coinToday) {
        this.coinToday = coinToday;
    }
    public int getCoinTomorrow() {
        return coinTomorrow;
    }
    public void setCoinTomorrow(int coinTomorrow) {
        this.coinTomorrow = coinTomorrow;
    }
    public boolean isDailyCoinGranted() {
        return dailyCoinGranted;
    }
    public void setDailyCoinGranted(boolean dailyCoinGranted) {
        this.dailyCoinGranted = dailyCoinGranted;
    }
    public boolean isFirstShareCoinGranted() {
        return firstShareCoinGranted;
    }
    public void setFirstShareCoinGranted(boolean firstShareCoinGranted) {
        this.firstShareCoinGranted = firstShareCoinGranted;
    }
    public boolean isFirstUseCoinGranted() {
        return firstUseCoinGranted;
    }
    public void setFirstUseCoinGranted(boolean firstUseCoinGranted) {
        this.firstUseCoinGranted = firstUseCoinGranted;
    }
    public int getFriendNum() {
        return friendNum;
    }
    public void setFriendNum(int friendNum) {
        this.friendNum = friendNum;
    }
    public int getGrantStatus() {
        return grantStatus;
    }
    public void setGrantStatus(int grantStatus) {
        this.grantStatus = grantStatus;
    }
    public boolean isRandomCoinGranted() {
        return randomCoinGranted;
    }
    public void setRandomCoinGranted(boolean randomCoinGranted) {
        this.randomCoinGranted = randomCoinGranted;
    }
    public int getVip() {
        return vip;
    }
    public void setVip(int vip) {
        this.vip = vip;
    }
}
