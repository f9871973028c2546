/*
 * Stand-in for the answer callback of the MSA OAID service (com.bun.miitmdid IIdentifierListener).
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
