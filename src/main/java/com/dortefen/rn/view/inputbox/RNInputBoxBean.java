/*
 * Plain holder for the input box settings filled by RNInputBoxParser. Every field is text,
 * maxLength included, so any number parsing is left to the code that reads it.
 */
package com.dortefen.rn.view.inputbox;

/**
 * RN评论输入框的配置：提示文字、初始内容、最大长度及超长提示
 */
public class RNInputBoxBean {

    private String placeholder;
    private String value;
    private String maxLength;
    private String maxMessage;

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    public String getMaxMessage() {
        return maxMessage;
    }

    public void setMaxMessage(String maxMessage) {
        this.maxMessage = maxMessage;
    }
}
