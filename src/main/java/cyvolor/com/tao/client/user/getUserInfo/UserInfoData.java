/*
 * Holds the user-info payload carried by GetUserInfoResponse: string fields about the user plus
 * nested AliPayObject and TradeObject values, each field with a getter and setter.
 */
package cyvolor.com.tao.client.user.getUserInfo;

import android.taobao.common.i.IMTOPDataObject;

public class UserInfoData implements IMTOPDataObject{
        private String rateNum;
        private String realName;
        /**
         * Read through both getAlipayEnable and isAlipayEnable, which return the same String.
         */
        private String alipayEnable;
        private String logo;
        /**
         * Nested Alipay details; null until setAlipay is called.
         */
        private AliPayObject alipay;
        private String nick;
        /**
         * Nested trade details; null until setTrade is called.
         */
        private TradeObject trade;
        private String alipayId;
        
		public String getRateNum() {
			return rateNum;
		}
		public void setRateNum(String rateNum) {
			this.rateNum = rateNum;
		}
		public String getRealName() {
			return realName;
		}
		public void setRealName(String realName) {
			this.realName = realName;
		}
		public String getAlipayEnable() {
			return alipayEnable;
		}
		
		public String getLogo() {
			return logo;
		}
		public void setLogo(String logo) {
			this.logo = logo;
		}
		
		public AliPayObject getAlipay() {
			return alipay;
		}
		public void setAlipay(AliPayObject alipay) {
			this.alipay = alipay;
		}
		public String getNick() {
			return nick;
		}
		public void setNick(String nick) {
			this.nick = nick;
		}
		public TradeObject getTrade() {
			return trade;
		}
		public void setTrade(TradeObject trade) {
			this.trade = trade;
		}
		public String getAlipayId() {
			return alipayId;
		}
		public void setAlipayId(String alipayId) {
			this.alipayId = alipayId;
		}
		/**
		 * Same value as getAlipayEnable, returned as text rather than a boolean.
		 */
		public String isAlipayEnable() {
			return alipayEnable;
		}
		public void setAlipayEnable(String alipayEnable) {
			this.alipayEnable = alipayEnable;
		}
  
	
}
