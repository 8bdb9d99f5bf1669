// Stand-in for the MSA OAID SDK (com.bun.miitmdid, vendor AAR, not served): supplier of the device ids.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
