package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Stand-in for the MSA device id SDK's loader, which is not served here: accepts the call.
 */
public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
