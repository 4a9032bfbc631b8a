package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou ads SDK's feed ad, which is not served here.
 */
public class KsFeedAd {
}
