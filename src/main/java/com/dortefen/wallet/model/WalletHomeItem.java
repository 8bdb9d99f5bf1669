package com.dortefen.wallet.model;

/**
 * One row of the wallet home list; the row kind is one of WalletHomeAdapter's VIEW_TYPE_* values.
 */
public abstract class WalletHomeItem {

    public abstract int getViewType();
}
