/*
 * Holds the rating controls for one item of an order: a key, a description ScoreCell, a SelectCell
 * choice, an anonymity CheckboxCell, a feedback TextCell and the item's AuctionInfo.
 * generateCommitData turns each instance into one JSON element. The "2" branch reads
 * orderMerchandiseScore and the other branch reads rateResult; both read key, rateAnnoy and
 * feedback.
 */
package cyvolor.com.tao.mtop.order.getOrderRateInfo;

import android.taobao.common.i.IMTOPDataObject;

//-------------------------------拍卖---------------------------------//
public class SubOrderRateInfos implements IMTOPDataObject {
	
	private ScoreCell orderMerchandiseScore; //拍卖评价的描述分
	private CheckboxCell rateAnnoy;	//拍卖评价的匿名选态按钮
	private TextCell feedback;		//拍卖评价的文本录入框
	private AuctionInfo auctionInfo;	//每一个商品的具体信息
	/**
	 * Copied into each submitted element as "key"; a null key is sent as the text "null".
	 */
	private String key;
	private SelectCell rateResult;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public SelectCell getRateResult() {
		return rateResult;
	}

	public void setRateResult(SelectCell rateResult) {
		this.rateResult = rateResult;
	}

	public TextCell getFeedback() {
		return feedback;
	}

	public void setFeedback(TextCell feedback) {
		this.feedback = feedback;
	}

	/**
	 * generateCommitData does not read auctionInfo; it is only held for other callers.
	 */
	public AuctionInfo getAuctionInfo() {
		return auctionInfo;
	}

	public void setAuctionInfo(AuctionInfo auctionInfo) {
		this.auctionInfo = auctionInfo;
	}

	public CheckboxCell getRateAnnoy() {
		return rateAnnoy;
	}

	public void setRateAnnoy(CheckboxCell rateAnnoy) {
		this.rateAnnoy = rateAnnoy;
	}

	public ScoreCell getOrderMerchandiseScore() {
		return orderMerchandiseScore;
	}

	public void setOrderMerchandiseScore(ScoreCell orderMerchandiseScore) {
		this.orderMerchandiseScore = orderMerchandiseScore;
	}

}
