package com.kwai.sodler.lib;

import com.kwai.sodler.lib.a.a_2;

/**
 * Stand-in for the Kuaishou SDK's plugin class (not served).
 */
public class g extends a_2 {
    public g(String name) {
        super(name);
    }
}
