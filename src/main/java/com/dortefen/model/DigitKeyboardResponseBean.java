/*
 * Holds the result a keyboard returns: a state, the chosen id, an amount and the chosen keyword,
 * all as text.
 */
package com.dortefen.model;

/**
 * 键盘状态返回值。
 */
public class DigitKeyboardResponseBean {

    /**
     * It has no initializer, unlike the three fields below, which start as "". getState therefore
     * returns null until setState is called.
     */
    private String state;

    private String selectedId = "";

    /**
     * 金额
     */
    private String rentMoney = "";

    /**
     * 键盘选择的关键字
     */
    private String selectedText = "";

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public String getRentMoney() {
        return rentMoney;
    }

    public void setRentMoney(String rentMoney) {
        this.rentMoney = rentMoney;
    }

    public String getSelectedText() {
        return selectedText;
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }
}
