/*
 * Stand-in for the MSA OAID SDK's id supplier (the SDK is not served by a registry); called members only.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
