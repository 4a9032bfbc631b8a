/*
 * Sends the ad layer's JSON requests over OkHttp and hands each answer back on the main thread.
 * post turns the body into JSON with Gson and queues the call. On a worker thread the answer's
 * envelope is unwrapped: a status other than 200, or any parse error, becomes onFailure, and
 * otherwise data is read as the type dataType finds and passed to onSuccess. One client, one
 * main-thread Handler and one Gson, all owned by INSTANCE, serve every call.
 */
package ad.adapter;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zh.pocket.api.RequestCallback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts the ad layer's requests as JSON to the ad server. The answer is {"status", "msg", "data"};
 * data is read as the type the callback declares, and the callback runs on the main thread.
 */
public class AdRequestClient {
    /**
     * The "instasave.server" system property can replace the server root. A slash is appended, so
     * a path passed to post that starts with its own slash gives a double slash.
     */
    private static final String BASE_URL = System.getProperty("instasave.server", "https://ad-api.example") + "/";
    private static final AdRequestClient INSTANCE = new AdRequestClient();

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    public static AdRequestClient getInstance() {
        return INSTANCE;
    }

    public <T> void post(String path, Object body, final RequestCallback<T> callback) {
        final Type dataType = dataType(callback);
        Request request = new Request.Builder().url(BASE_URL + path)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(body)))
                .build();
        // enqueue runs the callbacks below on an OkHttp worker thread, so every result is posted
        // through mainHandler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A body that is not a JSON object, or that lacks "status", throws here or on
                    // the next line and reaches onFailure through the catch.
                    JsonObject json = gson.fromJson(response.body().string(), JsonObject.class);
                    // Only 200 counts as success. The server's "msg" becomes the failure message,
                    // or a fixed text when "msg" is absent.
                    if (json.get("status").getAsInt() != 200) {
                        throw new IOException(json.has("msg") ? json.get("msg").getAsString() : "ad server error");
                    }
                    // An absent "data" key gives onSuccess(null). With Object.class, Gson yields
                    // its generic maps, lists, strings, doubles or booleans.
                    T data = json.has("data") ? gson.fromJson(json.get("data"), dataType) : null;
                    mainHandler.post(() -> callback.onSuccess(data));
                } catch (Exception e) {
                    mainHandler.post(() -> callback.onFailure(e));
                } finally {
                    // Closing in finally frees the connection on success and on every failure
                    // path.
                    response.close();
                }
            }
        });
    }

    /** The T of the RequestCallback<T> the callback's class implements. */
    private static Type dataType(RequestCallback<?> callback) {
        // Only interfaces that the callback's own class declares directly are checked; for
        // example, an anonymous new RequestCallback<Foo>() gives Foo.
        for (Type type : callback.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == RequestCallback.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        // A lambda, a raw implementation or a subclass of an implementing class ends here, and
        // data is then parsed untyped.
        return Object.class;
    }
}
