/*
 * Stand-in for the MSA OAID SDK's listener (the SDK is not served by a registry); called members only.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
