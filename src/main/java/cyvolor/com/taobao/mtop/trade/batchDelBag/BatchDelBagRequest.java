package cyvolor.com.taobao.mtop.trade.batchDelBag;

import android.taobao.common.i.IMTOPDataObject;

import java.util.List;

/**
 * 
 * 用于标示相应的json对象
 */
public class BatchDelBagRequest implements IMTOPDataObject {
	/**
	 * The API name and version are read as constants when the call is built, so renaming a field
	 * or changing a value changes which remote call is made.
	 */
	public static final String API_NAME = "mtop.trade.batchDelBag";
	public static final String version = "1.0";
	/**
	 * Marked true, so this call is sent only with the session's ecode.
	 */
	public static final boolean NEED_ECODE = true;

	
	private String sid;
	/**
	 * Entries are the Item class of this package, which has no itemId, unlike the bagToFavor Item.
	 */
	private List<Item> delList;
	private String sellerId;
	private String pid;
	private String strPid;
	private String unionId;

	/**
	 * @return the sid
	 */
	public String getSid() {
		return sid;
	}

	/**
	 * @param sid
	 *            the sid to set
	 */
	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * @return the delList
	 */
	public List<Item> getDelList() {
		return delList;
	}

	/**
	 * @param delList
	 *            the delList to set
	 */
	public void setDelList(List<Item> delList) {
		this.delList = delList;
	}

	/**
	 * @return the sellerId
	 */
	public String getSellerId() {
		return sellerId;
	}

	/**
	 * @param sellerId
	 *            the sellerId to set
	 */
	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	/**
	 * @return the pid
	 */
	public String getPid() {
		return pid;
	}

	/**
	 * @param pid
	 *            the pid to set
	 */
	public void setPid(String pid) {
		this.pid = pid;
	}

	/**
	 * @return the strPid
	 */
	public String getStrPid() {
		return strPid;
	}

	/**
	 * @param strPid
	 *            the strPid to set
	 */
	public void setStrPid(String strPid) {
		this.strPid = strPid;
	}

	/**
	 * @return the unionId
	 */
	public String getUnionId() {
		return unionId;
	}

	/**
	 * @param unionId
	 *            the unionId to set
	 */
	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

}
