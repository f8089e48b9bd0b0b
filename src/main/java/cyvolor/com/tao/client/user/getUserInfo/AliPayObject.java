/*
 * Holds the Alipay part of the user-info payload as five string fields, each with a getter and
 * setter, and is nested in UserInfoData as its alipay field.
 */
package cyvolor.com.tao.client.user.getUserInfo;

import android.taobao.common.i.IMTOPDataObject;

public class AliPayObject implements IMTOPDataObject {

	    private String alipayAccount;
	    
	    private String amount;

	    /**
	     * Kept as a String, so isBindMobile returns the raw text rather than a boolean.
	     */
	    private String bindMobile;
	    
	    /**
	     * Also a String, so isKatong returns the stored text unchanged.
	     */
	    private String katong;
	    
	    private String seesionId;

		public String getAlipayAccount() {
			return alipayAccount;
		}

		public void setAlipayAccount(String alipayAccount) {
			this.alipayAccount = alipayAccount;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String isBindMobile() {
			return bindMobile;
		}

		public void setBindMobile(String bindMobile) {
			this.bindMobile = bindMobile;
		}

		public String isKatong() {
			return katong;
		}

		public void setKatong(String katong) {
			this.katong = katong;
		}

		public String getSeesionId() {
			return seesionId;
		}

		public void setSeesionId(String seesionId) {
			this.seesionId = seesionId;
		}
	    
	    
}
