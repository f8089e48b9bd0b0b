package cyvolor.com.tao.mtop.order.getOrderRateInfo;

//-----------------------------匿名选项---------------------------------//
public class CheckboxCell extends BaseCell {
}
