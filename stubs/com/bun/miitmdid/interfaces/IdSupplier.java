/*
 * Stand-in for the MSA OAID SDK's ID supplier (a device vendor's service, not served by any
 * registry here).
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
