/*
 * Public-field holder for an order's contract state and contract code.
 */
package com.telnetor.sdk.core.model;

/**
 * 订单附带的签约信息：contractState "1"已签约、"0"未签约
 */
public class ContractInfoModel {
    public String contractState;
    public String contractCode;
}
