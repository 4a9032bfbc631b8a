package com.daltavel.instasave;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import com.daltavel.instasave.api.ApiService;
import com.daltavel.instasave.api.GetUserResponse;
import com.daltavel.instasave.api.Result;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import com.daltavel.instasave.config.AppConfig;
import com.daltavel.instasave.main.InstaSaveAPP;
import com.google.gson.Gson;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import server.StandInServer;

/**
 * Base of the tests that run the app under Robolectric: the server stand-in is started, and the
 * app pointed at it, before the app is created; each test begins once the config request of the
 * app's start has been applied.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /**
     * Started once for each test class and shared by its tests, so data written to it stays for
     * the rest of the class.
     */
    protected static StandInServer server;
    /**
     * Static so it outlives a test. The next test's start-up wait goes on until AppConfig.loadTime
     * differs from this value.
     */
    private static long lastLoadTime;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @Before
    public void waitForStartupConfig() throws Exception {
        // Each test is a new process of the app: no user in memory yet.
        InstaSaveAPP.currentUser = null;
        // Like a device, the test device has an Android id and mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Waits 3 s at most. If no config was stored by then, the retry below asks once more.
        long end = System.currentTimeMillis() + 3000;
        // A changed load time alone is not enough; config_json must also be stored before the test
        // may begin.
        while (!(AppConfig.loadTime != lastLoadTime && InstaSaveAPP.getInstance().getStringPref("config_json", null) != null)
                && System.currentTimeMillis() < end) {
            // Idling the main looper runs the request's posted callbacks. Without it the loop
            // would only run out its time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Only a missing config_json brings the retry; a load time that never changed does not.
        if (InstaSaveAPP.getInstance().getStringPref("config_json", null) == null) {
            // The start-up request did not get through: ask once more, as the app does.
            CountDownLatch done = new CountDownLatch(1);
            InstaSaveAPP.getInstance().requestConfig(new ApiService.ApiCallback() {
                @Override
                public void failed(Exception e) {
                    // A failed answer also releases the wait, and the test then goes on without
                    // config.
                    done.countDown();
                }

                @Override
                public void success(Object o) {
                    done.countDown();
                }
            });
            // If neither callback comes within 10 s, setup fails instead of hanging.
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
    }

    @After
    public void rememberLoadTime() {
        // Recorded after every test, so the next one can tell its own start-up load from this one.
        lastLoadTime = AppConfig.loadTime;
    }

    /** Calls an ApiService method as the app does and waits for its answer. */
    protected static <T> Result<T> call(BiConsumer<Map<String, String>, ApiService.ApiResponseCallback<Result<T>>> api,
                                        Map<String, String> params, Class<T> type) throws Exception {
        // The callbacks may run on another thread; these atomics carry the answer and the failure
        // back to the waiting test thread.
        AtomicReference<Result<T>> answer = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        api.accept(params, new ApiService.ApiResponseCallback<Result<T>>() {
            @Override
            public void failed(Exception e) {
                failure.set(e);
                done.countDown();
            }

            @Override
            public Class getResponseType() {
                return type;
            }

            @Override
            public void success(Result<T> result) {
                answer.set(result);
                done.countDown();
            }
        });
        // A callback that never comes fails the test after 10 s. A failure is rethrown to the test
        // as it came.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        if (failure.get() != null) {
            throw failure.get();
        }
        return answer.get();
    }

    /** A WeChat user signed in and stored as the login screen stores it, with privacy agreed. */
    protected static GetUserResponse signIn(String code) throws Exception {
        Map<String, String> params = new java.util.HashMap<>();
        params.put("code", code);
        params.put("loginType", "2");
        GetUserResponse data = call(ApiService::signin, params, GetUserResponse.class).getData();
        InstaSaveAPP.saveUserInfo(data);
        InstaSaveAPP app = InstaSaveAPP.getInstance();
        app.putPref("agree_privacy", "1");
        app.putPref("login", true);
        app.putPref("sessionId", data.getSessionId());
        app.putPref("userid", data.getUserid());
        app.putPref("OPENID", data.getOpenid());
        app.putPref("nickname", data.getNickname());
        app.initSdks();
        return data;
    }

    /** The user in memory made a VIP, as a sync with a paid account stores it. */
    protected static void vip() {
        // Gson reads this unquoted, single-quoted JSON leniently. Fields left out keep their
        // defaults.
        InstaSaveAPP.saveUserInfo(new Gson().fromJson("{openid:'v1',vip:true,dayFreeCount:3}", GetUserResponse.class));
    }

    /** Lets main-looper and background work pass until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // A condition that already holds returns at once, and no queued work is run.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
