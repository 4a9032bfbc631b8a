/*
 * Checks that saveUserInfo sets currentUser, that isFreeUser follows the vip and forever flags,
 * and that restoreUser rebuilds the last saved user from the user_json pref. With that pref gone,
 * restoreUser leaves currentUser null.
 */
package com.daltavel.instasave.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daltavel.instasave.api.GetUserResponse;
import com.google.gson.Gson;
import com.daltavel.instasave.ServerTest;
import org.junit.Test;

public class CurrentUserTest extends ServerTest {

    /**
     * Gson's fromJson reads leniently, so the single-quoted, unquoted-key JSON below parses.
     */
    private static GetUserResponse user(String json) {
        return new Gson().fromJson(json, GetUserResponse.class);
    }

    @Test
    public void savedUserDecidesFreeUserAndIsRestored() {
        InstaSaveAPP.currentUser = null;
        // With no user at all, the app counts as free.
        assertTrue(InstaSaveAPP.isFreeUser());

        InstaSaveAPP.saveUserInfo(user("{openid:'o1',nickname:'Ann',avatar:'a.jpg',vip:false,"
                + "todayCount:2,dayFreeCount:5,expired:'2027-01-01'}"));
        assertTrue(InstaSaveAPP.isFreeUser());
        assertEquals("o1", InstaSaveAPP.currentUser.getOpenid());
        assertEquals(2, InstaSaveAPP.currentUser.getTodayCount());
        assertEquals(5, InstaSaveAPP.currentUser.getDayFreeCount());

        InstaSaveAPP.saveUserInfo(user("{openid:'o2',nickname:'Bo',forever:true}"));
        // forever:true alone is enough to make the user non-free, as is vip:true with an expiry
        // date.
        assertFalse(InstaSaveAPP.isFreeUser());
        InstaSaveAPP.saveUserInfo(user("{openid:'o3',nickname:'Cy',vip:true,expired:'2027-02-01'}"));
        assertFalse(InstaSaveAPP.isFreeUser());

        InstaSaveAPP.currentUser = null;
        InstaSaveAPP.getInstance().restoreUser();
        assertEquals("Cy", InstaSaveAPP.currentUser.getNickname());
        assertEquals("2027-02-01", InstaSaveAPP.currentUser.getExpired());
        assertTrue(InstaSaveAPP.currentUser.isVip());

        InstaSaveAPP.getInstance().removePref("user_json");
        InstaSaveAPP.currentUser = null;
        InstaSaveAPP.getInstance().restoreUser();
        assertNull(InstaSaveAPP.currentUser);
    }
}
