/*
 * Bean for the street portal's user: name, nick, snsName, avator, an unread-message flag and
 * installAward, each with a getter and a setter. The boolean getters add an is-prefix to the field
 * names, giving isHasUnreadMsg and isInstallAward. Nothing is set on construction, so strings
 * start null and flags false.
 */
package com.taobao.taoban.model;

public class PortalStreetUserInfo {
	private String name;
	private String nick;
	private String snsName;
	private String avator;
	private boolean hasUnreadMsg;
	private boolean installAward;//是否获得了装机奖励
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getSnsName() {
		return snsName;
	}
	public void setSnsName(String snsName) {
		this.snsName = snsName;
	}
	public String getAvator() {
		return avator;
	}
	public void setAvator(String avator) {
		this.avator = avator;
	}
	public boolean isHasUnreadMsg() {
		return hasUnreadMsg;
	}
	public void setHasUnreadMsg(boolean hasUnreadMsg) {
		this.hasUnreadMsg = hasUnreadMsg;
	}
	public boolean isInstallAward() {
		return installAward;
	}
	public void setInstallAward(boolean installAward) {
		this.installAward = installAward;
	}
}
