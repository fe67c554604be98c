package com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.firebase.FirebaseApp;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.mediation.IInterstitialAdShowListener;
import com.unity3d.mediation.InterstitialAd;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * A local HTTP server for the tests, the main looper driven until a condition holds, and the
 * static state that outlives a test cleared.
 */
public final class TestSupport {

    /** Serves the bodies by path and points the database stand-in at the server. */
    public static HttpServer serve(Map<String, byte[]> bodies) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = bodies.get(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("FIREBASE_DATABASE_EMULATOR_HOST", "127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    public static void reset() throws Exception {
        System.clearProperty("FIREBASE_DATABASE_EMULATOR_HOST");
        FirebaseApp.clearInstancesForTest();
        Glide.tearDown();
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        Field ad = InterstitialManager.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        ad.set(null, null);
        adLoaded(false);
    }

    /** Stores a loaded interstitial that then fails to show, as the ad service may report. */
    public static void failingAd(Activity activity) throws Exception {
        Field ad = InterstitialManager.class.getDeclaredField("interstitialAd");
        ad.setAccessible(true);
        ad.set(null, new InterstitialAd(activity, "failing") {
            @Override
            public void show(IInterstitialAdShowListener listener) {
                listener.onInterstitialFailedShow(this, null, "not shown");
            }
        });
        adLoaded(true);
    }

    /** Sets InterstitialManager's loaded flag, as its load and show calls do. */
    public static void adLoaded(boolean loaded) throws Exception {
        Field field = InterstitialManager.class.getDeclaredField("isLoaded");
        field.setAccessible(true);
        field.set(null, loaded);
    }
}
