/*
 * Exercises the ApiService endpoints through call against the test server, checking status codes
 * and response data: accounts, WeChat-style sign-in, link lookup, save counting, upgrade checks,
 * payment orders and the remote config. Several tests sign in first and store the returned
 * sessionId in prefs for the calls that follow; a query after logout comes back expired. Emails
 * and codes built from System.nanoTime keep each run's accounts apart from ones already
 * registered.
 */
package com.daltavel.instasave.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;
import com.daltavel.instasave.ServerTest;
import com.daltavel.instasave.config.AppConfig;
import com.daltavel.instasave.main.InstaSaveAPP;
import com.daltavel.instasave.utils.PasswordHasher;
import com.daltavel.instasave.utils.PayResult;
import com.daltavel.instasave.utils.ResponseCode;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ApiServiceTest extends ServerTest {

    /**
     * Pairs up alternating keys and values: params("a", "1", "b", "2") gives {a=1, b=2}. No
     * arguments give an empty map, and an odd count throws ArrayIndexOutOfBoundsException when it
     * reads the value for the last key.
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Sends the password hashed, as register does. On success it stores the returned session id
     * and user id as prefs for later calls. A failed login writes nothing.
     */
    private static Result<GetUserResponse> login(String email, String password) throws Exception {
        Result<GetUserResponse> result = call(ApiService::login,
                params("email", email, "password", PasswordHasher.hash(password)), GetUserResponse.class);
        if (result.isOK()) {
            InstaSaveAPP.getInstance().putPref("sessionId", result.getData().getSessionId());
            InstaSaveAPP.getInstance().putPref("userid", result.getData().getUserid());
        }
        return result;
    }

    @Test
    public void accountsRegisterLogInQueryAndLogOut() throws Exception {
        String email = "acc" + System.nanoTime() + "@example.com";
        Map<String, String> register = params("email", email, "password", PasswordHasher.hash("secret1"), "loginType", "1");
        // Taken before registering; waitFor then requires the server's stats count to rise past
        // it.
        int statsBefore = server.getStatsCount();
        Result<GetUserResponse> registered = call(ApiService::register, register, GetUserResponse.class);
        assertTrue(registered.isOK());
        assertTrue(registered.getData().getUserid() > 0);
        waitFor(() -> server.getStatsCount() > statsBefore);
        // The same register map is reused, so the second call differs from the first only in that
        // the email is now taken.
        assertEquals(ResponseCode.EMAIL_EXISTS.getCode(), call(ApiService::register, register, GetUserResponse.class).getStatus());

        // A wrong password gives ACCOUNT_WRONG and stores no prefs, because the login helper only
        // writes them on an OK result.
        assertEquals(ResponseCode.ACCOUNT_WRONG.getCode(), login(email, "wrong").getStatus());
        Result<GetUserResponse> loggedIn = login(email, "secret1");
        assertEquals(registered.getData().getUserid(), loggedIn.getData().getUserid());

        Result<GetUserResponse> queried = call(ApiService::query, params(), GetUserResponse.class);
        assertTrue(queried.isOK());
        // A freshly registered account is not VIP.
        assertFalse(queried.getData().isVip());

        assertTrue(call(ApiService::logout, params(), BaseResponse.class).isOK());
        assertTrue(call(ApiService::query, params(), GetUserResponse.class).isExpired());
    }

    @Test
    public void weChatSignInKeepsOneAccountPerCode() throws Exception {
        Result<GetUserResponse> first = call(ApiService::signin, params("code", "wx1", "loginType", "2"), GetUserResponse.class);
        Result<GetUserResponse> again = call(ApiService::signin, params("code", "wx1", "loginType", "2"), GetUserResponse.class);
        assertTrue(first.isOK());
        assertEquals(first.getData().getUserid(), again.getData().getUserid());
        // The same code maps to one user id each time, but every sign-in issues a new session id.
        assertFalse(first.getData().getSessionId().equals(again.getData().getSessionId()));
    }

    @Test
    public void geturlFindsThePostBehindALink() throws Exception {
        // The query string after the post code must not stop the lookup; this post resolves to a
        // sidecar of two items.
        Result<GetURLResponse> found = call(ApiService::getURL,
                params("url", "https://www.instagram.com/p/AnnaSet3/?igshid=x"), GetURLResponse.class);
        assertTrue(found.isOK());
        assertEquals(2, found.getData().getMedia().getSideCarMedia().size());
        assertEquals("anna.star", found.getData().getUser().getUsername());
        assertTrue(call(ApiService::getURL, params("url", "https://www.instagram.com/reel/AnnaVid2/"),
                GetURLResponse.class).getData().getMedia().isVideo());
        // A non-Instagram host gives URLNotSupport, while a supported link to an unknown post
        // gives NotFound.
        assertEquals(ResponseCode.URLNotSupport.getCode(),
                call(ApiService::getURL, params("url", "https://example.com/x"), GetURLResponse.class).getStatus());
        assertEquals(ResponseCode.NotFound.getCode(),
                call(ApiService::getURL, params("url", "https://www.instagram.com/p/Nope/"), GetURLResponse.class).getStatus());
    }

    @Test
    public void feedbackCountsSavesTowardTheDailyLimit() throws Exception {
        call(ApiService::signin, params("code", "saver" + System.nanoTime()), GetUserResponse.class);
        Result<GetUserResponse> user = call(ApiService::signin, params("code", "counter" + System.nanoTime()), GetUserResponse.class);
        // Only the second user's session is stored, so the two feedback calls below count toward
        // that user.
        InstaSaveAPP.getInstance().putPref("sessionId", user.getData().getSessionId());
        assertEquals(0, user.getData().getTodayCount());
        call(ApiService::feedback, params("id", "AnnaPic1", "url", "u", "from", "media"), GetUserResponse.class);
        Result<GetUserResponse> counted = call(ApiService::feedback, params("id", "AnnaPic1"), GetUserResponse.class);
        // Both calls count, even the second one that sends only an id, taking todayCount from 0 to
        // 2 and monthCount to 2; dayFreeCount reads 3.
        assertEquals(2, counted.getData().getTodayCount());
        assertEquals(3, counted.getData().getDayFreeCount());
        assertEquals(2, counted.getData().getMonthCount());
    }

    @Test
    public void upgradeComparesTheAppVersion() throws Exception {
        // The finally block puts back versions 2.1.39 and 2.0.0, so later tests get the same
        // no-upgrade answer as the first assertion.
        try {
            assertFalse(call(ApiService::upgrade, params(), GetUpgradeResponse.class).getData().isNeedUpgrade());
            // ("2.2.0", "2.0.0") gives an upgrade that is needed but not required. ("2.2.0",
            // "2.2.0") also sets mustUpgrade and makes isUpgrade true on the result.
            server.setVersions("2.2.0", "2.0.0");
            Result<GetUpgradeResponse> optional = call(ApiService::upgrade, params(), GetUpgradeResponse.class);
            assertTrue(optional.getData().isNeedUpgrade());
            assertFalse(optional.getData().isMustUpgrade());
            assertEquals("2.2.0", optional.getData().getVersion());
            server.setVersions("2.2.0", "2.2.0");
            Result<GetUpgradeResponse> forced = call(ApiService::upgrade, params(), GetUpgradeResponse.class);
            assertTrue(forced.isUpgrade());
            assertTrue(forced.getData().isMustUpgrade());
        } finally {
            server.setVersions("2.1.39", "2.0.0");
        }
    }

    @Test
    public void anOrderStaysUnpaidUntilTheServerIsPaid() throws Exception {
        Result<GetUserResponse> user = call(ApiService::signin, params("code", "buyer" + System.nanoTime()), GetUserResponse.class);
        InstaSaveAPP.getInstance().putPref("sessionId", user.getData().getSessionId());
        Result<GetOrderResponse> order = call(ApiService::iap, params("productId", "star.p98.6"), GetOrderResponse.class);
        assertTrue(order.isOK());
        assertNotNull(order.getData().getOrderParam());
        String orderId = order.getData().getOrderId();

        // Unless answerPaidForTest(true) has been called, payV2 answers the cancelled status 6001
        // whatever the order param.
        PayResult paid = new PayResult(new PayTask(Robolectric.buildActivity(android.app.Activity.class).get())
                .payV2(order.getData().getOrderParam(), true));
        assertEquals("6001", paid.getResultStatus());
        // While the server has not marked the order paid, queryOrder and validateOrder both return
        // 4052 and the user stays non-VIP.
        assertEquals(4052, call(ApiService::queryOrder, params("orderId", orderId), GetOrderResponse.class).getStatus());
        assertEquals(4052, call(ApiService::validateOrder, params("orderId", orderId), GetOrderResponse.class).getStatus());
        assertFalse(call(ApiService::query, params(), GetUserResponse.class).getData().isVip());

        // After markPaid, queryOrder succeeds and the account turns VIP, while an unknown order id
        // gives 404.
        server.markPaid(orderId);
        assertTrue(call(ApiService::queryOrder, params("orderId", orderId), GetOrderResponse.class).isOK());
        assertTrue(call(ApiService::query, params(), GetUserResponse.class).getData().isVip());
        assertEquals(404, call(ApiService::queryOrder, params("orderId", "nope"), GetOrderResponse.class).getStatus());
    }

    @Test
    public void requestConfigAppliesAndSavesTheRemoteConfig() throws Exception {
        // Resetting adIds and flagE first makes the assertions below prove that requestConfig set
        // them.
        AppConfig.adIds = new HashMap<>();
        AppConfig.flagE = false;
        // requestConfig is wrapped so its callback drives call's callback. The params are null and
        // the result is passed on as null, because only the side effects on AppConfig and prefs
        // are checked.
        call((p, cb) -> InstaSaveAPP.getInstance().requestConfig(new ApiService.ApiCallback() {
            @Override
            public void failed(Exception e) {
                cb.failed(e);
            }

            @Override
            public void success(Object o) {
                cb.success(null);
            }
        }), null, Object.class);
        assertEquals("p-splash", AppConfig.adIds.get("splash_open"));
        assertTrue(AppConfig.flagE);
        assertEquals(3, AppConfig.products.size());
        // The raw config is also kept under the ads_JSON pref.
        assertTrue(InstaSaveAPP.getInstance().getStringPref("ads_JSON", "").contains("p-splash"));
    }
}
