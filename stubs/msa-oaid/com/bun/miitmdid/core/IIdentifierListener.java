// Stand-in for the MSA OAID SDK (com.bun.miitmdid, vendor AAR, not served): id callback.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
