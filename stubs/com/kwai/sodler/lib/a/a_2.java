package com.kwai.sodler.lib.a;

/**
 * Stand-in for the Kuaishou SDK's plugin base (not served): a plugin known by its name.
 */
public class a_2 {
    private final String name;

    public a_2(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
