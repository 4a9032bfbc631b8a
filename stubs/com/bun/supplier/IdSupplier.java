package com.bun.supplier;

/**
 * Stand-in for the MSA device id SDK's id supplier, which is not served here.
 */
public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
