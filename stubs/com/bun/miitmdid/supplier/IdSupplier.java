package com.bun.miitmdid.supplier;

/**
 * Stand-in for the device-identifier (OAID) SDK, which no registry serves: the identifiers of
 * the device.
 */
public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();

    void shutDown();
}
