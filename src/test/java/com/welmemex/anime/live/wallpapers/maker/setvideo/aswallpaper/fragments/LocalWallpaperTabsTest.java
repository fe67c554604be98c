/*
 * Robolectric tests of the two ActivityHome tabs that work on local files. The saved tab, fragment
 * 3, lists wallpapers found in the app's files directory, opens them, deletes them and reloads
 * them. The video tab, fragment 2, copies a picked video into storage. setUp writes five files
 * before the activity is built, and the saved grid is expected to show two of them, Sakura1 and
 * rain2. Tests reach each tab by its position in the fragment manager's list, so the indices hold
 * only while ActivityHome adds its fragments in that order.
 */
package com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocalWallpaperTabsTest {
    private HttpServer server;
    /**
     * Kept so a test can pause and resume this same activity to make the saved tab reload.
     */
    private ActivityController<ActivityHome> controller;
    private ActivityHome home;

    @Before
    public void setUp() throws Exception {
        // An empty path map, since these tabs are not tested on any remote list; tearDown stops
        // the server after each test.
        server = TestSupport.serve(Collections.emptyMap());
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // Four three-byte files plus one empty file. The grid is expected to list only Sakura1.jpg
        // and rain2.mp4, so file.mp4, notes.txt and empty.jpg exercise the tab's filtering.
        for (String name : new String[]{"Sakura1.jpg", "rain2.mp4", "file.mp4", "notes.txt"}) {
            Files.write(new File(files, name).toPath(), new byte[]{1, 2, 3});
        }
        new File(files, "empty.jpg").createNewFile();
        // The files must exist before setup() because the saved tab lists them as the activity is
        // created. The started-activity queue is then cleared so openEach reads only the previews
        // it causes.
        controller = Robolectric.buildActivity(ActivityHome.class).setup();
        home = controller.get();
        shadowOf(home).clearNextStartedActivities();
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        TestSupport.reset();
    }

    /**
     * The fragment's view must already be created, or getView() returns null here.
     */
    private RecyclerView savedGrid() {
        return home.getSupportFragmentManager().getFragments().get(3).getView().findViewById(R.id.recycler_wallpaper);
    }

    /** Taps each wallpaper of the saved tab, through the interstitial once loaded; the preview intents by name. */
    private Map<String, Intent> openEach() throws Exception {
        TestSupport.waitFor(() -> savedGrid().getChildCount() == savedGrid().getAdapter().getItemCount());
        Map<String, Intent> opened = new HashMap<>();
        for (int i = 0; i < savedGrid().getChildCount(); i++) {
            savedGrid().getChildAt(i).findViewById(R.id.image1).performClick();
            // Idling the main looper runs whatever the tap posted, such as the interstitial path,
            // before the started preview is read. If nothing was started, intent is null and the
            // put below throws.
            shadowOf(getMainLooper()).idle();
            Intent intent = shadowOf(home).getNextStartedActivity();
            // The map is keyed by the name extra, which is the file name without its extension,
            // for example rain2. Two files sharing a name would collapse into one entry.
            opened.put(intent.getStringExtra("name"), intent);
        }
        return opened;
    }

    @Test
    public void savedTabListsTheDownloads_opensThemAsSaved_andRefreshesWhenShownAgain() throws Exception {
        Map<String, Intent> opened = openEach();
        assertEquals(2, opened.size());
        // The video opens in ActivityOnlinePreview, with its absolute path in the files dir as the
        // link, flagged both as video and as saved.
        Intent video = opened.get("rain2");
        assertEquals(ActivityOnlinePreview.class.getName(), video.getComponent().getClassName());
        assertEquals(new File(home.getFilesDir(), "rain2.mp4").getAbsolutePath(), video.getStringExtra("wallpaperLink"));
        assertTrue(video.getBooleanExtra("checkIfVideo", false));
        assertTrue(video.getBooleanExtra("isSavedWallpaper", false));
        // Asserting false with a default of true proves the extra is present and false for the
        // image.
        assertFalse(opened.get("Sakura1").getBooleanExtra("checkIfVideo", true));

        Files.write(new File(home.getFilesDir(), "Ocean3.jpg").toPath(), new byte[]{1});
        // The new file shows up only after the tab is shown again: pause then resume makes it
        // reload, giving three items.
        controller.pause().resume();
        // With the ad set to fail, every tap must still reach a preview for openEach to count
        // three.
        TestSupport.failingAd(home);
        assertEquals(3, openEach().size());
    }

    @Test
    public void aLongPressAsksThenDeletesTheFile() throws Exception {
        openEach();
        // The long press shows a confirmation dialog. Its negative button keeps the file, so two
        // items remain.
        savedGrid().getChildAt(0).findViewById(R.id.image1).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, openEach().size());

        savedGrid().getChildAt(0).findViewById(R.id.image1).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the deletion's posted work and toast. Afterwards the grid shows one item,
        // and the files dir holds four entries: the five from setUp less the deleted one.
        shadowOf(getMainLooper()).idle();
        assertEquals("Wallpaper Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, openEach().size());
        assertEquals(4, home.getFilesDir().list().length);
    }

    @Test
    public void videoTabCopiesThePickedVideoAndOpensItAsASavedVideo() throws Exception {
        // The pick button starts a chooser for a result. The chooser wraps a GET_CONTENT intent
        // for any video type.
        home.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.pick_video).performClick();
        Intent chooser = shadowOf(home).peekNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("video/*", pick.getType());

        // The picked file is a temp file that receiveResult hands back as the chooser's OK result.
        // The copy must be named after the preview's name extra plus .mp4 and hold the same three
        // bytes.
        File picked = File.createTempFile("picked", ".mp4");
        Files.write(picked.toPath(), new byte[]{7, 8, 9});
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(getMainLooper()).idle();
        Intent preview = shadowOf(home).getNextStartedActivity();
        File copy = new File(preview.getStringExtra("wallpaperLink"));
        assertEquals(preview.getStringExtra("name") + ".mp4", copy.getName());
        assertArrayEquals(new byte[]{7, 8, 9}, Files.readAllBytes(copy.toPath()));
        assertTrue(preview.getBooleanExtra("checkIfVideo", false));
        assertTrue(preview.getBooleanExtra("isSavedWallpaper", false));
    }
}
