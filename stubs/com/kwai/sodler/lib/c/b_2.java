package com.kwai.sodler.lib.c;

/**
 * Stand-in for the Kuaishou SDK's plugin loader configuration (not served).
 */
public class b_2 {
}
