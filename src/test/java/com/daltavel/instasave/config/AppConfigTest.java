/*
 * Checks AppConfig's freshness window, the save and load round trip of its static fields through
 * preferences, and how AdConfig picks an ad id for a key. The tests set those static fields
 * directly before each step.
 */
package com.daltavel.instasave.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.daltavel.instasave.main.InstaSaveAPP;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import com.daltavel.instasave.ServerTest;
import org.junit.Test;

public class AppConfigTest extends ServerTest {

    @Test
    public void configIsFreshForLessThan300Seconds() {
        // 299 s ago is still fresh, but exactly 300 s is not, so fresh means strictly under
        // 300,000 ms.
        AppConfig.loadTime = System.currentTimeMillis() - 299_000;
        assertTrue(AppConfig.isConfigFresh());
        AppConfig.loadTime = System.currentTimeMillis() - 300_000;
        assertFalse(AppConfig.isConfigFresh());
    }

    @Test
    public void savedConfigIsRestoredAndUnsetPrefsKeepTheDefaults() {
        InstaSaveAPP.getInstance().getPreferences().edit().clear().commit();
        List<String> defaults = new ArrayList<>(Arrays.asList("3", "8"));
        AppConfig.starPositions = defaults;
        AppConfig.loadConfig();
        // With the prefs cleared, loadConfig must keep the very same list object rather than
        // replace it.
        assertSame(defaults, AppConfig.starPositions);

        AppConfig.searchPositions = new ArrayList<>(Arrays.asList("2", "4"));
        AppConfig.adIds = new HashMap<>();
        AppConfig.adIds.put("search_banner", "ad-1");
        AppConfig.config.imageOpenMax = 9;
        AppConfig.saveConfig();

        AppConfig.searchPositions = new ArrayList<>();
        AppConfig.adIds = new HashMap<>();
        // The fields are emptied and config replaced before loading, so the values checked next
        // can only come from what saveConfig stored.
        AppConfig.config = new Config();
        AppConfig.loadConfig();
        assertEquals(Arrays.asList("2", "4"), AppConfig.searchPositions);
        assertEquals("ad-1", AppConfig.adIds.get("search_banner"));
        assertEquals(9, AppConfig.config.imageOpenMax);
    }

    @Test
    public void adConfigValueTriesTheKeyWithItsAdTypeFirst() {
        AppConfig.adIds = new HashMap<>();
        // With ad type 1 for search_banner, search_banner_1 wins over the plain key once both
        // exist. nowhere, which has no type set here, must resolve to nowhere_2. A key found in
        // neither form gives null.
        AppConfig.adPositions.put("search_banner", "1");
        AppConfig.adIds.put("search_banner", "plain");
        assertEquals("plain", AdConfig.getConfigValue("search_banner"));
        AppConfig.adIds.put("search_banner_1", "typed");
        assertEquals("typed", AdConfig.getConfigValue("search_banner"));
        AppConfig.adIds.put("nowhere_2", "by-default-type");
        assertEquals("by-default-type", AdConfig.getConfigValue("nowhere"));
        assertNull(AdConfig.getConfigValue("missing"));
    }
}
