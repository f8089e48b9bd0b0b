/*
 * Choice control data that extends BaseCell with the same nullable flag and choice lists as
 * ScoreCell. Its getValue supplies a default when no value has been set, and generateCommitData
 * relies on this for each sub-order's rateResult.
 */
package cyvolor.com.tao.mtop.order.getOrderRateInfo;

import java.util.ArrayList;

//-----------------------------好中差选项---------------------------------//
public class SelectCell extends BaseCell{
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
	
	/**
	 * When the inherited value is null or "" and choiceValueEnum is non-null, returns the list's
	 * first entry; otherwise it defers to BaseCell. For example, value "" with choices [a, b]
	 * returns a.
	 */
	public String getValue(){

		if(value == null || value.equals("")){
			//默认为好评
			if(choiceValueEnum != null){
				return choiceValueEnum.get(0);
			}
		}
		return super.getValue();
	}
}
