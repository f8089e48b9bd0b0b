/*
 * An input-field item of the purchase form. It reports TYPE_INPUT as its data type and declares
 * the validator interface, but holds no validators itself.
 */
package com.taobao.business.purchase.dataobject.dynamicdata;

import com.taobao.business.purchase.dataobject.apidataobject.detail.IQueryTradeDataFormat;

/**
 * 输入框, 以及输入须通过的校验器
 */
public class InputFormatData extends IPurchaseDynamicData {

    /**
     * 一个输入校验: isValidate不通过时getErrorString给出提示
     */
    public interface Ivalidator {
        public String getValidatorType();

        public boolean isValidate(String strInput);

        public String getErrorString();
    }

    @Override
    public String getDataType() {
        return IQueryTradeDataFormat.TYPE_INPUT;
    }
}
