/*
 * Groups the order-level rating controls: four ScoreCell fields for the description, service,
 * shipping and logistics scores, plus an ExtendsRateOptions object.
 * OrderRateInfoData.generateCommitData reads the service, shipping and logistics cells on both of
 * its paths. It reads the description cell only when the order type is not "2", and it leaves out
 * of the JSON any cell that is null.
 */
package cyvolor.com.tao.mtop.order.getOrderRateInfo;

import android.taobao.common.i.IMTOPDataObject;

//-----------------------交品/描述-----------------------------//
public class MainOrderRateInfo implements IMTOPDataObject {
	
	private ExtendsRateOptions extendsRateOptions;
	
	/**
	 * Sent at order level only outside the "2" branch; in that branch each SubOrderRateInfos sends
	 * its own orderMerchandiseScore instead.
	 */
	private ScoreCell orderMerchandiseScore; //评描述
	private ScoreCell serviceQualityScore;	//评服务
	private ScoreCell saleConsignmentScore;	//评发货
	private ScoreCell logisticsServiceScore;	//评物流

	/**
	 * generateCommitData does not read this object.
	 */
	public ExtendsRateOptions getExtendsRateOptions() {
		return extendsRateOptions;
	}
	public void setExtendsRateOptions(ExtendsRateOptions extendsRateOptions) {
		this.extendsRateOptions = extendsRateOptions;
	}
	public ScoreCell getOrderMerchandiseScore() {
		return orderMerchandiseScore;
	}
	public void setOrderMerchandiseScore(ScoreCell orderMerchandiseScore) {
		this.orderMerchandiseScore = orderMerchandiseScore;
	}
	public ScoreCell getServiceQualityScore() {
		return serviceQualityScore;
	}
	public void setServiceQualityScore(ScoreCell serviceQualityScore) {
		this.serviceQualityScore = serviceQualityScore;
	}
	public ScoreCell getSaleConsignmentScore() {
		return saleConsignmentScore;
	}
	public void setSaleConsignmentScore(ScoreCell saleConsignmentScore) {
		this.saleConsignmentScore = saleConsignmentScore;
	}
	public ScoreCell getLogisticsServiceScore() {
		return logisticsServiceScore;
	}
	public void setLogisticsServiceScore(ScoreCell logisticsServiceScore) {
		this.logisticsServiceScore = logisticsServiceScore;
	}

}
