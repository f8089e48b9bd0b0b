package cyvolor.com.tao.mtop.order.getOrderRateInfo;

//-----------------------------文本录入框---------------------------------//
public class TextCell extends BaseCell {
}
