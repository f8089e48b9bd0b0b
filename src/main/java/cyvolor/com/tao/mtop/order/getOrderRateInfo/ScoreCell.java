/*
 * Score control data that extends BaseCell with a nullable flag and two lists, the choice values
 * and the choice names. Unlike SelectCell it does not override getValue, so generateCommitData
 * sends no first-choice default for an unset score.
 */
package cyvolor.com.tao.mtop.order.getOrderRateInfo;

import java.util.ArrayList;

//-----------------------------描述服务物流---------------------------------//	
public class ScoreCell extends BaseCell{
	private String nullable;
	private ArrayList<String> choiceValueEnum;
	private ArrayList<String> choiceNameEnum;
	public String getNullable() {
		return nullable;
	}
	public void setNullable(String nullable) {
		this.nullable = nullable;
	}
	public ArrayList<String> getChoiceValueEnum() {
		return choiceValueEnum;
	}
	public void setChoiceValueEnum(ArrayList<String> choiceValueEnum) {
		this.choiceValueEnum = choiceValueEnum;
	}
	public ArrayList<String> getChoiceNameEnum() {
		return choiceNameEnum;
	}
	public void setChoiceNameEnum(ArrayList<String> choiceNameEnum) {
		this.choiceNameEnum = choiceNameEnum;
	}
}
