/*
 * Checks that fG on the loader returns an instance of g whose getName equals the name asked for.
 */
package com.kwai.sodler.lib.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kwai.sodler.lib.a.a_2;
import com.kwai.sodler.lib.g;
import org.junit.Test;

public class PluginLoaderTest {

    @Test
    public void givesThePluginOfThatName() {
        b_2<g> loader = new b_2<>(new com.kwai.sodler.lib.c.b_2());
        a_2 plugin = loader.fG("kwad-plugin");
        assertTrue(plugin instanceof g);
        assertEquals("kwad-plugin", plugin.getName());
    }
}
