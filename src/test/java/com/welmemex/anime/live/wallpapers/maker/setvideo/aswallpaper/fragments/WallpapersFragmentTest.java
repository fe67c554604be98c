/*
 * Robolectric tests of ActivityHome's two online tabs, fragments 0 and 1, whose lists are JSON
 * served by a local HTTP server. The anime list has three entries and the live list has one video
 * entry. The tests check item order, the video badge, and the preview intent a tap starts with and
 * without a loaded interstitial. They also check that a wallpaper already in the files dir opens
 * as saved. Finally, a tab whose view is detached before its list arrives, or while offline, must
 * never get an adapter. Each test builds the activity itself, so setUp only prepares the server.
 */
package com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.R;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.TestSupport;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.activities.ActivityHome;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.activities.ActivityOnlinePreview;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class WallpapersFragmentTest {
    private HttpServer server;
    private FragmentActivity home;

    @Before
    public void setUp() throws Exception {
        // Maps request path to response body. Each list is a JSON object keyed per entry, with
        // link and name, plus isVideo true for videos.
        Map<String, byte[]> db = new HashMap<>();
        db.put("/Anime Wallpaper.json", ("{\"k1\":{\"link\":\"/a.jpg\",\"name\":\"First\"},"
                + "\"k2\":{\"link\":\"/b.jpg\",\"name\":\"Second\"},\"k3\":{\"link\":\"/c.jpg\",\"name\":\"Third\"}}").getBytes());
        db.put("/LiveVideoWallpapers.json", "{\"v1\":{\"link\":\"/v.mp4\",\"name\":\"Clip\",\"isVideo\":true}}".getBytes());
        server = TestSupport.serve(db);
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        TestSupport.reset();
    }

    /**
     * Tab 0 is the anime list and tab 1 the live list, in fragment manager order.
     */
    private RecyclerView grid(int tab) {
        return home.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.recycler_wallpaper);
    }

    private void startAndLoad() throws Exception {
        home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        shadowOf(home).clearNextStartedActivities();
        // One second of main clock lets delayed start-up tasks run. waitFor then polls until both
        // responses are bound: three items and one.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.waitFor(() -> grid(0).getChildCount() == 3 && grid(1).getChildCount() == 1);
    }

    @Test
    public void listsLoadLastKeyFirst_theLiveTabMarksVideos() throws Exception {
        startAndLoad();
        // The anime item hides the video thumbnail and the live item shows it, following isVideo.
        assertEquals(View.GONE, grid(0).getChildAt(0).findViewById(R.id.img_videothumb).getVisibility());
        assertEquals(View.VISIBLE, grid(1).getChildAt(0).findViewById(R.id.img_videothumb).getVisibility());

        // With no interstitial loaded, the tap starts the preview at once with no looper idle.
        // Keys k1, k2 and k3 load last first, so position 0 is Third, and its link /c.jpg is
        // passed on unchanged.
        TestSupport.adLoaded(false);
        grid(0).getChildAt(0).findViewById(R.id.image1).performClick();
        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityOnlinePreview.class.getName(), preview.getComponent().getClassName());
        assertEquals("Third", preview.getStringExtra("name"));
        assertEquals("/c.jpg", preview.getStringExtra("wallpaperLink"));
        // A default of true here proves each extra is present and false.
        assertFalse(preview.getBooleanExtra("checkIfVideo", true));
        assertFalse(preview.getBooleanExtra("isSavedWallpaper", true));
    }

    @Test
    public void aTapGoesThroughALoadedInterstitial_andKnowsADownloadedWallpaper() throws Exception {
        startAndLoad();
        // With Clip123.mp4 in the files dir, the live entry Clip is expected to open with
        // isSavedWallpaper true.
        Files.write(new File(home.getFilesDir(), "Clip123.mp4").toPath(), new byte[]{1});
        TestSupport.adLoaded(true);
        grid(1).getChildAt(0).findViewById(R.id.image1).performClick();
        // With a loaded interstitial, the tap starts nothing yet. The preview follows only once
        // the main looper runs the posted work.
        assertNull(shadowOf(home).getNextStartedActivity());
        shadowOf(getMainLooper()).idle();
        Intent preview = shadowOf(home).getNextStartedActivity();
        assertEquals("Clip", preview.getStringExtra("name"));
        assertTrue(preview.getBooleanExtra("checkIfVideo", false));
        assertTrue(preview.getBooleanExtra("isSavedWallpaper", false));

        // After failingAd, the tap opens the preview directly without any idling.
        TestSupport.failingAd(home);
        grid(1).getChildAt(0).findViewById(R.id.image1).performClick();
        assertEquals("Clip", shadowOf(home).getNextStartedActivity().getStringExtra("name"));
    }

    @Test
    public void aViewDestroyedWhileItsListLoadsGetsNoData() throws Exception {
        // destroyed holds back the live list's response until the tab is detached; served signals
        // that the response was written.
        CountDownLatch destroyed = new CountDownLatch(1), served = new CountDownLatch(1);
        // This handler takes the live list's path. It blocks its server thread until released,
        // then answers with a two-byte empty object.
        server.createContext("/LiveVideoWallpapers.json", exchange -> {
            try {
                destroyed.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
            served.countDown();
        });
        home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        // The grid of tab 1 is kept before the detach so it can still be checked afterwards.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView live = grid(1);
        detach(1);
        destroyed.countDown();
        served.await();
        // The sleep gives the client time to post its late result, and idle runs it. The kept grid
        // having no adapter shows the response was not applied.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertNull(live.getAdapter());
    }

    private void detach(int tab) {
        home.getSupportFragmentManager().beginTransaction().detach(home.getSupportFragmentManager().getFragments().get(tab)).commitNow();
    }

    @Test
    public void offlineShowsTheAnimationAndChecksEverySecondUntilOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved before being cleared so the test can go back online
        // later.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        View animation = home.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.no_internet);
        // After three seconds offline, the no_internet animation is visible and tab 0 has no
        // adapter.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, animation.getVisibility());
        assertNull(grid(0).getAdapter());
        RecyclerView live = grid(1);
        // Tab 1 is detached while still offline, before connectivity returns.
        detach(1);

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // One second after going online, the animation hides and tab 0 loads its three items, in
        // line with a check made every second.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, animation.getVisibility());
        TestSupport.waitFor(() -> grid(0).getChildCount() == 3);
        // The pause and idle give any late load a chance to run, yet the detached tab's grid still
        // has no adapter.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertNull(live.getAdapter());
    }
}
