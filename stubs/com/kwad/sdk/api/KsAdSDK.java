package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou ads SDK's entry point, which is not served here.
 */
public class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
