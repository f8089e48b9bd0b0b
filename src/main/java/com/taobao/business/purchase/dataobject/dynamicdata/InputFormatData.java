package com.taobao.business.purchase.dataobject.dynamicdata;

import com.taobao.business.purchase.dataobject.apidataobject.detail.IQueryTradeDataFormat;

/**
 * 输入框: 初始值、提示文字、feature里的style, 以及输入须通过的校验器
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

    public static class Feature {
        private String style;

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }
    }

    private String value;
    private String placeholder;
    private Feature feature;
    private Ivalidator[] validator;

    @Override
    public String getDataType() {
        return IQueryTradeDataFormat.TYPE_INPUT;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public Feature getFeature() {
        return feature;
    }

    public void setFeature(Feature feature) {
        this.feature = feature;
    }

    public Ivalidator[] getValidator() {
        return validator;
    }

    public void setValidator(Ivalidator[] validator) {
        this.validator = validator;
    }
}
