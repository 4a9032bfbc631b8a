package com.bun.supplier;

/**
 * Stand-in for the MSA device id SDK's listener, which is not served here.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
