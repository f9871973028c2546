/*
 * Stand-in for the id supplier of the MSA OAID service (com.bun.miitmdid IdSupplier).
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
