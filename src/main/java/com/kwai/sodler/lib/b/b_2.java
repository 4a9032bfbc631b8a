/*
 * Passes the config to the superclass, and fG builds its result through fJ, which creates a g from
 * the string and casts it to P.
 */
package com.kwai.sodler.lib.b;

import com.kwai.sodler.lib.a.f;
import com.kwai.sodler.lib.g;

public class b_2<P extends g> extends f {

    public b_2(com.kwai.sodler.lib.c.b_2 config) {
        super(config);
    }

    @Override
    public com.kwai.sodler.lib.a.a_2 fG(String str) {
        return fJ(str);
    }

    public P fJ(String str) {
        return (P) new g(str);
    }
}
