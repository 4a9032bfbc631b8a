/*
 * Sends the app's HTTP requests to the API server and turns JSON replies into Result objects for
 * callers. Each endpoint method posts a form to HOST plus "/app" plus its path. post merges the
 * caller's map with the device and signature fields from getSigned, and sendRequest enqueues the
 * request on the shared RETRY_CLIENT. Replies go through doSucessResult, which parses the body
 * with Gson into a Result of the callback's response type, calls success or failed, then reports
 * the path and elapsed time to the stats endpoint. Every call is asynchronous, so callbacks run on
 * OkHttp's worker threads rather than the caller's thread.
 */
package com.daltavel.instasave.api;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import lib.reflect.types.TypeBuilder;

import com.google.gson.Gson;
import com.daltavel.instasave.main.InstaSaveAPP;
import com.daltavel.instasave.utils.PasswordHasher;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiService {
    /**
     * Shared client for signed posts and for stats. The static block at the end of the class
     * builds it with no proxy, 60-second connect, read and write timeouts, and retry on connection
     * failure turned off.
     */
    public static OkHttpClient RETRY_CLIENT;
    private static final int CONNECT_TIMEOUT = 60;
    private static final int READ_TIMEOUT = 60;
    private static final int WRITE_TIMEOUT = 60;
    // The API host; the system property instasave.server points it at another server.
    private static final String HOST = System.getProperty("instasave.server", "https://star-api.example");

    static {
        // Loads the native library behind sign; this runs when the class is first initialized,
        // before any method here can be called.
        System.loadLibrary("signapp");
    }

    public interface ApiCallback<T> {
        void failed(Exception exc);

        void success(T t);
    }

    public interface ApiResponseCallback<T> extends ApiCallback<T> {
        @Override
        void failed(Exception exc);

        /**
         * Raw class that doSucessResult plugs in as the type argument of Result before Gson
         * parses; the map form of post returns without sending anything if this is null.
         */
        Class getResponseType();

        @Override
        void success(T t);
    }

    /**
     * Parses the reply body into Result<T> and reports timing; when callback is null it only reads
     * the body. For a response type of GetUserResponse, TypeBuilder yields Result<GetUserResponse>
     * and Gson fills it. If parsing or success throws, failed receives that exception and the
     * stats message records it; stats is sent from finally either way.
     */
    @Keep
    private static <T> void doSucessResult(Response response, String requestId, ApiResponseCallback<Result<T>> callback, long start) throws IOException {
        // string() consumes the body, so it cannot be read a second time after this.
        String resBody = response.body().string();
        String requestUri = response.request().url().url().toString();
        Map<String, String> stas = new HashMap<>();
        stas.put("api", requestUri);
        // Elapsed milliseconds since the caller recorded start just before enqueueing, e.g. start
        // 1000 and now 1350 gives "350".
        stas.put("costs", String.valueOf(System.currentTimeMillis() - start));
        if (callback != null) {
            try {
                TypeBuilder typeBuilder = TypeBuilder.newInstance(Result.class);
                typeBuilder.addTypeParam(callback.getResponseType());
                Type resultType = typeBuilder.build();

                Result<T> mSerializeData = new Gson().fromJson(resBody, resultType);
                callback.success(mSerializeData);
                // Recorded only after success returns, so a throw inside success skips it and the
                // catch replaces msg.
                stas.put("code", String.valueOf(mSerializeData.getStatus()));
                stas.put("msg", "OK");
            } catch (Exception e) {
                if (callback != null) {
                    callback.failed(e);
                }
                stas.put("msg", "exception: " + e.getMessage());
            } finally {
                stats(stas);
                if (response != null) {
                    response.close();
                    response.body().close();
                }
            }
        }
    }

    /**
     * Each endpoint helper below posts the map, signed, to its own path; the callback's generic
     * type only fixes what success receives, while the parsing itself uses getResponseType.
     */
    public static void download(Map<String, String> query, ApiResponseCallback<Result<BaseResponse>> callback) {
        post("/v1/download", query, callback);
    }

    public static void explore(Map<String, String> query, ApiResponseCallback<Result<GetExploreResponse>> callback) {
        post("/posts/explore", query, callback);
    }

    public static void feedback(Map<String, String> query, ApiResponseCallback<Result<GetUserResponse>> callback) {
        post("/v1/feedback", query, callback);
    }

    public static void followingStar(Map<String, String> query, ApiResponseCallback<Result<FollowingResponse>> callback) {
        post("/stars/follow", query, callback);
    }

    /**
     * Sends an unsigned GET to requestUri exactly as given, so it must be a full URL because HOST
     * is not prepended. A new default OkHttpClient is built for each call instead of RETRY_CLIENT,
     * so the custom timeouts and proxy setting do not apply. Network failures go straight to
     * failed with no stats report; replies go through doSucessResult like posts.
     */
    @androidx.annotation.Keep
    public static <T> void get(final String requestUri, ApiResponseCallback<Result<T>> callback) {
        Request.Builder builder = new Request.Builder();
        Request request = builder.url(requestUri).get().build();

        OkHttpClient client = new OkHttpClient.Builder().build();
        Call call = client.newCall(request);
        final long start = System.currentTimeMillis();
        //异步请求
        try {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (callback != null)
                        callback.failed(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    doSucessResult(response, null, callback, start);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes through get, so requestUri is a complete URL and no signature fields are sent.
     */
    public static void getConfig(String requestUri, ApiResponseCallback<Result<GetConfigResponse>> callback) {
        get(requestUri, callback);
    }

    public static void getHotStar(Map<String, String> query, ApiResponseCallback<Result<GetStarResponse>> callback) {
        post("/stars/hot", query, callback);
    }

    public static void getMyFollowingStar(Map<String, String> query, ApiResponseCallback<Result<GetStarResponse>> callback) {
        post("/stars/following/list", query, callback);
    }

    public static void getPosts(Map<String, String> query, ApiResponseCallback<Result<GetPostsResponse>> callback) {
        post("/posts/list", query, callback);
    }

    /**
     * Builds the fields every request carries for the given path. The fields put before the sign
     * entry are in the map when PasswordHasher.sign is computed; those added afterwards, from
     * platform onward, are sent but were not in the map at signing time.
     */
    private static Map<String, String> getSigned(String path) {
        // Unix time in whole seconds: 1234567 ms gives "1234".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String deviceModel = Build.MODEL;
        String deviceSdk = Build.VERSION.SDK;
        String deviceRelease = Build.VERSION.RELEASE;
        String deviceBrand = Build.BRAND;
        Map<String, String> query = new HashMap<>();
        query.put("appSource", "tencent");
        InstaSaveAPP.getInstance();
        query.put("bundleId", InstaSaveAPP.packageName);
        InstaSaveAPP.getInstance();
        query.put("appVersion", InstaSaveAPP.versionName);
        query.put("versionCode", 230417000 + "");
        query.put("appId", String.valueOf(1000));
        // aaid is part of the signed map only when non-empty; it is put again unconditionally
        // further down, after signing.
        if (!TextUtils.isEmpty(InstaSaveAPP.spareTextTwo))
            query.put("aaid", String.valueOf(InstaSaveAPP.spareTextTwo));
        InstaSaveAPP.getInstance();
        query.put("deviceId", InstaSaveAPP.androidId);
        // Sends "0" when no user id is stored in preferences.
        query.put("userid", InstaSaveAPP.getInstance().getPreferences().getLong("userid", 0) + "");
        query.put("t", timestamp);
        query.put("sigKey", "v1");
        query.put("uri", path);
        query.put("sessionId", InstaSaveAPP.getInstance().getStringPref("sessionId", ""));
        // Computed over the map as it stands at this point, including t and uri; a field added
        // above this line changes the signed input, a field added below does not.
        query.put("sign", PasswordHasher.sign(query));
        query.put("platform", "android");
        query.put("androidId", InstaSaveAPP.getInstance().getStringPref("androidId", ""));
        String tz = TimeZone.getDefault().getID();
        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        query.put("country", country);
        query.put("language", language);
        query.put("deviceBrand", deviceBrand);
        query.put("deviceModel", deviceModel);
        query.put("versionSdk", deviceSdk);
        query.put("versionRelease", deviceRelease);
        query.put("tz", tz);
        // These three values may be null; post drops null or empty values and stats drops null
        // ones, so a missing id is simply not sent.
        query.put("aaid", InstaSaveAPP.spareTextTwo);
        query.put("oaid", InstaSaveAPP.spareTextOne);
        query.put("vaid", InstaSaveAPP.spareTextThree);
        return query;
    }

    public static void getStar(Map<String, String> query, ApiResponseCallback<Result<GetStarResponse>> callback) {
        post("/stars/list", query, callback);
    }

    public static void getTag(Map<String, String> query, ApiResponseCallback<Result<BaseResponse>> callback) {
        post("/v1/tag", query, callback);
    }

    public static void getURL(Map<String, String> query, ApiResponseCallback<Result<GetURLResponse>> callback) {
        post("/v1/geturl", query, callback);
    }

    public static void getUser(Map<String, String> query, ApiResponseCallback<Result<GetUserNameResponse>> callback) {
        post("/v1/username", query, callback);
    }

    public static void iap(Map<String, String> query, ApiResponseCallback<Result<GetOrderResponse>> callback) {
        post("/order/alipay", query, callback);
    }

    public static void login(Map<String, String> query, ApiResponseCallback<Result<GetUserResponse>> callback) {
        post("/v1/user/login", query, callback);
    }

    public static void logout(Map<String, String> query, ApiResponseCallback<Result<BaseResponse>> callback) {
        post("/v1/user/logout", query, callback);
    }

    /**
     * Passes sign as true.
     */
    private static <T> void post(String requestUri, Map<String, String> query, ApiResponseCallback<Result<T>> callback) {
        post(requestUri, true, query, callback);
    }

    /**
     * Posts a form to HOST + "/app" + requestUri, e.g. "/v1/upgrade" becomes HOST +
     * "/app/v1/upgrade". callback must be non-null, and if its response type is null nothing is
     * sent and neither callback method runs. The caller's map receives the signed fields in place.
     */
    public static <T> void post(String requestUri, boolean sign, Map<String, String> query, ApiResponseCallback<Result<T>> callback) {
        if (null == callback.getResponseType()) return;
        String url = HOST + "/app" + requestUri;
        if (query != null)
            InstaSaveAPP.log(url + " 请求参数 " + query);
        if (query == null) {
            query = new HashMap<>();
        }
        Map<String, String> parameters = getSigned(requestUri);
        FormBody.Builder body = new FormBody.Builder();
        // Random UUID with its dashes stripped, 32 hex characters, sent as request_id.
        String requestId = UUID.randomUUID().toString().replace("-", "");
        parameters.put("request_id", requestId);
        parameters.put("umengDeviceToken", InstaSaveAPP.getInstance().getStringPref("umeng_device_token", ""));
        // Signed fields are copied over the caller's values, so a caller's key such as t, uri or
        // sign is replaced by the generated one.
        query.putAll(parameters);
        for (Map.Entry<String, String> entry : query.entrySet()) {
            // Skips null keys, null or empty values and the literal text "null", so absent
            // identifiers are left out instead of being sent as text.
            if (null != entry.getKey() && !"null".equals(entry.getValue())
                    && !TextUtils.isEmpty(entry.getValue())) {
                body.add(entry.getKey(), entry.getValue());
            }
        }

        sendRequest(url, requestId, sign, callback, body.build());
    }

    /**
     * JSON variant: the signed fields go into the caller's JSONObject and are repeated in the URL
     * query string. Unlike the form variant, it adds no device token field.
     */
    public static <T> void post(String requestUri, boolean sign, JSONObject json, ApiResponseCallback<Result<T>> callback) {
        String url = HOST + "/app" + requestUri;
        Map<String, String> parameters = getSigned(requestUri);
        String requestId = UUID.randomUUID().toString().replace("-", "");
        parameters.put("request_id", requestId);
        // signed parameters go into the JSON body and the query string
        StringBuilder queryString = new StringBuilder();
        for (String key : parameters.keySet()) {
            try {
                // A JSONException for one key skips only that key; the loop carries on with the
                // rest.
                json.put(key, parameters.get(key));
                queryString.append(key);
                queryString.append("=");
                queryString.append(parameters.get(key));
                queryString.append("&");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The query string keeps a trailing "&", e.g. "?t=1234&uri=/x&", with values appended as
        // they are.
        sendRequest(url + "?" + queryString.toString(), requestId, sign, callback,
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()));
    }

    public static void query(Map<String, String> query, ApiResponseCallback<Result<GetUserResponse>> callback) {
        post("/v1/user/query", query, callback);
    }

    public static void queryOrder(Map<String, String> query, ApiResponseCallback<Result<GetOrderResponse>> callback) {
        post("/order/query", query, callback);
    }

    public static void register(Map<String, String> query, ApiResponseCallback<Result<GetUserResponse>> callback) {
        post("/v1/user/register", query, callback);
    }

    public static void searchStar(Map<String, String> query, ApiResponseCallback<Result<GetStarResponse>> callback) {
        post("/stars/search", query, callback);
    }

    /**
     * Enqueues a POST of body on RETRY_CLIENT. On a network failure it reports api, elapsed time
     * and the error message to stats, then calls failed; on a reply it hands off to
     * doSucessResult, which reports and delivers the result.
     */
    @androidx.annotation.Keep
    private static <T> void sendRequest(final String requestUri, String requestId, boolean sign, ApiResponseCallback<Result<T>> callback, RequestBody body) {
        Request.Builder builder = new Request.Builder();
        Request request = builder.url(requestUri).post(body).build();

        Call call = RETRY_CLIENT.newCall(request);
        final long start = System.currentTimeMillis();
        //异步请求
        try {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Map<String, String> stas = new HashMap<>();
                    stas.put("api", requestUri);
                    stas.put("costs", String.valueOf(System.currentTimeMillis() - start));
                    if (e != null)
                        stas.put("msg", e.getMessage());
                    ApiService.stats(stas);
                    if (callback != null) {
                        callback.failed(e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    doSucessResult(response, requestId, callback, start);
                }
            });
        } catch (Exception e) {
        }
    }

    public static void signin(Map<String, String> query, ApiResponseCallback<Result<GetUserResponse>> callback) {
        post("/v1/user/signin", query, callback);
    }

    /**
     * Implemented in the native library loaded by the first static block; calling it requires that
     * library to be present.
     */
    public static native String sign(String keyValue);

    /**
     * Posts a report map to the stats endpoint and ignores the outcome. The map passed in is
     * modified, since user and signed fields are added to it. Any Throwable is swallowed, so
     * reporting never disturbs the request path that called it, and a failure here does not call
     * stats again.
     */
    public static void stats(Map<String, String> query) {
        try {
            String requestUri = HOST + "/app" + "/v1/api/stats";
            // Both fields are added only when a user with an openid is set; the + "" turns a null
            // nickname into "null".
            if (InstaSaveAPP.currentUser != null && InstaSaveAPP.currentUser.getOpenid() != null) {
                query.put("nickname", InstaSaveAPP.currentUser.getNickname() + "");
                query.put("openid", InstaSaveAPP.currentUser.getOpenid() + "");
            }
            query.putAll(getSigned("/v1/api/stats"));
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : query.entrySet()) {
                // Unlike post, only null values are dropped; empty strings are still sent.
                if (null != entry.getKey() && null != entry.getValue()) {
                    builder.add(entry.getKey(), entry.getValue());
                }
            }
            FormBody postBody = builder.build();

            Request.Builder request$Builder = new Request.Builder();
            Request requests = request$Builder.url(requestUri).post(postBody).build();

            Call call1 = RETRY_CLIENT.newCall(requests);

            call1.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (response != null) {
                        response.close();
                        response.body().close();
                    }
                }
            });
        } catch (Throwable t) {
        }
    }

    public static void upgrade(Map<String, String> query, ApiResponseCallback<Result<GetUpgradeResponse>> callback) {
        post("/v1/upgrade", query, callback);
    }

    public static void validateOrder(Map<String, String> query, ApiResponseCallback<Result<GetOrderResponse>> callback) {
        post("/order/validate", query, callback);
    }

    static {
        // Runs after the library load and the constant initializers above, so RETRY_CLIENT is
        // ready before any request method can use it.
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
        // The client does not silently retry a failed connection; the error reaches onFailure
        // instead.
        okHttpClientBuilder.retryOnConnectionFailure(false);
        RETRY_CLIENT = okHttpClientBuilder.build();
    }
}
