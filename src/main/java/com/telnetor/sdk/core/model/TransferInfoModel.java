package com.telnetor.sdk.core.model;

import java.io.Serializable;

/**
 * The bank account an order may be paid to by transfer: its type (empty: no transfer channel),
 * holder name, number, bank, and the free amount shown as the channel's tag.
 */
public class TransferInfoModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String accountType;
    public String accountName;
    public String accountNumber;
    public String bankName;
    public String freeMoney;
}
