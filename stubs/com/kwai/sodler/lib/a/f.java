package com.kwai.sodler.lib.a;

import com.kwai.sodler.lib.c.b_2;

/**
 * Stand-in for the Kuaishou SDK's plugin loader base (not served): keeps its configuration and
 * gives a plugin for a name.
 */
public abstract class f {
    protected final b_2 config;

    public f(b_2 config) {
        this.config = config;
    }

    public abstract a_2 fG(String str);
}
