package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle SDK's load type, which is not served here.
 */
public enum TTAdLoadType {
    LOAD, PRELOAD
}
