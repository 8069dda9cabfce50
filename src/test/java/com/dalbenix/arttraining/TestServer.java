package com.dalbenix.arttraining;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorrivik.baselibrary.http.OkHttpHelper;
import com.dorrivik.baselibrary.utils.SharePrefUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.ArtServer;
import server.Store;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The server stand-in, started once in-process on a free port, and waiting for its replies. */
public final class TestServer {
    private static ArtServer server;

    private TestServer() {
    }

    /** Starts the stand-in (once) and points the app at it; call before the app's Url class loads. */
    public static synchronized ArtServer get() {
        if (server == null) {
            try {
                server = ArtServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Each Robolectric sandbox has its own stand-in: the one whose app is running is named.
        System.setProperty("arttraining.base", server.base());
        return server;
    }

    public static Store store() {
        return get().store;
    }

    /** Sends one request to the stand-in as the app does (JSON POST) and returns the reply. */
    public static JsonObject post(String path, Object... kv) {
        JsonObject body = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            body.addProperty(String.valueOf(kv[i]), String.valueOf(kv[i + 1]));
        }
        Request request = new Request.Builder().url(get().base() + "/api" + path)
                .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers a member with this phone (password "123456") through the stand-in and returns its uid. */
    public static String register(String phone) {
        post("/sendSms", "phone", phone);
        post("/login/registered", "phone", phone, "code", store().smsCodes.get(phone), "password", "123456");
        return post("/login/phoneLogin", "phone", phone, "password", "123456").get("uid").getAsString();
    }

    /** A new member, logged in on this device as the app keeps it (pref "uid"). */
    public static String loggedIn(String phone) {
        String uid = register(phone);
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "uid", uid);
        return uid;
    }

    /** Runs the main looper until no request of the app is under way and every reply is handled. */
    public static void settle() {
        try {
            Field f = OkHttpHelper.class.getDeclaredField("client");
            f.setAccessible(true);
            OkHttpClient client = (OkHttpClient) f.get(OkHttpHelper.getInstance());
            do {
                waitFor(() -> client.dispatcher().runningCallsCount() == 0);
                shadowOf(Looper.getMainLooper()).idle();
            } while (client.dispatcher().runningCallsCount() > 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Drags a list's refresh layout from one height to another (down from the top refreshes, up past the end loads more) and waits for the reply. */
    public static void drag(View refreshLayout, int from, int to) {
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, from + Integer.signum(to - from) * 20},
                {MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}}) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 240, e[1], 0));
        }
        settle();
    }

    /** Makes the app's next request to this endpoint fail as a lost network does; later ones go through. */
    public static void failNext(String path) {
        try {
            Field f = OkHttpHelper.class.getDeclaredField("client");
            f.setAccessible(true);
            OkHttpClient client = (OkHttpClient) f.get(OkHttpHelper.getInstance());
            f.set(OkHttpHelper.getInstance(), client.newBuilder().addInterceptor(chain -> {
                if (!chain.request().url().encodedPath().endsWith(path)) {
                    return chain.proceed(chain.request());
                }
                try {
                    f.set(OkHttpHelper.getInstance(), client);
                } catch (IllegalAccessException e) {
                    throw new IOException(e);
                }
                throw new IOException("network down");
            }).build());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
