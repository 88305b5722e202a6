package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

/**
 * Stand-in for the device-identifier (OAID) SDK, which no registry serves: the callback that
 * receives the identifiers.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupported, IdSupplier supplier);
}
