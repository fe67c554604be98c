/*
 * Tests ActivityOnlinePreview against a local server that serves a small JPEG and an eight-byte
 * video body. open() passes the four extras the screen reads: the link, the name, whether it is a
 * video and whether it is already saved. Downloads and saves are set up by writing bytes straight
 * into the files directory with saved(). The tests cover image and video display, download success
 * and failure, share and set through FileProvider content URIs, and applying a video by copying it
 * to file.mp4 and opening the live wallpaper picker. They also cover the dialog shown when no
 * picker exists, and saving the shown image through MediaStore into MediaProvider.
 */
package com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.R;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.ServiceApplyVideoWallpaper;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ActivityOnlinePreviewTest {
    /**
     * The FileProvider URI prefix for the files directory; a file named X there is shared as this
     * prefix plus X.
     */
    private static final String PROVIDER = "content://com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.fileprovider/files/";
    /**
     * Response bodies keyed by request path, also reused by saved() as file contents.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real 8×6 JPEG, so Glide can decode it.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        files.put("/sakura.jpg", jpeg.toByteArray());
        // Eight bytes served as the video body; these tests only compare bytes and paths and never
        // play it.
        files.put("/rain.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        server = TestSupport.serve(files);
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        TestSupport.reset();
    }

    private ActivityOnlinePreview open(String path, String name, boolean video, boolean saved) {
        // Saved wallpapers keep the given local path, while online ones become a URL on the local
        // server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityOnlinePreview.class)
                .putExtra("wallpaperLink", saved ? path : TestSupport.url(server, path))
                .putExtra("name", name).putExtra("checkIfVideo", video).putExtra("isSavedWallpaper", saved);
        return Robolectric.buildActivity(ActivityOnlinePreview.class, intent).setup().get();
    }

    private File saved(ActivityOnlinePreview activity, String fileName) throws Exception {
        File file = new File(activity.getFilesDir(), fileName);
        // Picks the body by extension, so an .mp4 name gets the video bytes and any other name
        // gets the JPEG.
        Files.write(file.toPath(), files.get(fileName.endsWith(".mp4") ? "/rain.mp4" : "/sakura.jpg"));
        return file;
    }

    @Test
    public void anImageShowsThroughGlide() throws Exception {
        ActivityOnlinePreview activity = open("/sakura.jpg", "Sakura", false, false);
        ImageView image = activity.findViewById(R.id.image_zoom);
        Drawable placeholder = image.getDrawable();
        // The placeholder is captured first, and the wait ends once Glide has swapped in the
        // loaded image.
        TestSupport.waitFor(() -> image.getDrawable() != placeholder);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download_lay).getVisibility());
        // For an image the download button shows and the video view is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.video_players).getVisibility());
    }

    @Test
    public void aVideoPlaysLooping_andASavedOneHidesTheDownloadButton() {
        // A saved video: the path is local and the download button must be hidden.
        ActivityOnlinePreview activity = open("/data/rain123.mp4", "rain", true, true);
        VideoView video = activity.findViewById(R.id.video_players);
        assertEquals(View.GONE, activity.findViewById(R.id.download_lay).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.image_zoom).getVisibility());
        assertEquals("/data/rain123.mp4", shadowOf(video).getVideoPath());
        MediaPlayer player = new MediaPlayer();
        // The listener is fed a plain player, so the test can check that the activity turns
        // looping on for whatever player it is given.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        assertTrue(video.isPlaying());
        // After preparation the video plays and the progress indicator is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.main_progress).getVisibility());
    }

    @Test
    public void downloadFetchesTheFileIntoTheFilesDirectory() throws Exception {
        ActivityOnlinePreview activity = open("/sakura.jpg", "Sakura", false, false);
        activity.findViewById(R.id.download_wallpaper).performClick();
        // Waits up to about five seconds for the completion toast.
        TestSupport.waitFor(() -> "Download complete".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file name carries more than the wallpaper name, so only the prefix and
        // extension are matched; exactly one file is expected.
        File[] downloaded = activity.getFilesDir().listFiles((dir, fileName) -> fileName.startsWith("Sakura") && fileName.endsWith(".jpg"));
        assertEquals(1, downloaded.length);
        assertArrayEquals(files.get("/sakura.jpg"), Files.readAllBytes(downloaded[0].toPath()));
        // After a successful download the download button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.download_lay).getVisibility());
    }

    @Test
    public void aFailedDownloadSaysSo_evenAfterAnAdThatFailsToShow() throws Exception {
        ActivityOnlinePreview activity = open("/missing.jpg", "Missing", false, false);
        // With an ad that fails to show, the download still has to run and report its result.
        TestSupport.failingAd(activity);
        activity.findViewById(R.id.download_wallpaper).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // /missing.jpg is not served, so the server answers 404 and the failure toast appears.
        assertEquals("Download failed, try again", ShadowToast.getTextOfLatestToast());
        // After a failure the button stays, so the user can retry.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download_lay).getVisibility());
    }

    @Test
    public void shareNeedsTheDownload_thenSendsAContentUriWithItsType() throws Exception {
        ActivityOnlinePreview activity = open("/rain.mp4", "rain", true, false);
        activity.findViewById(R.id.share_btn).performClick();
        // Nothing named rain is in the files directory yet, so sharing asks for a download first.
        assertEquals("First download wallpaper", ShadowToast.getTextOfLatestToast());

        saved(activity, "rain42.mp4");
        activity.findViewById(R.id.share_btn).performClick();
        // The share intent is wrapped in a chooser under EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
        // The stream is the FileProvider URI of the saved file, not its file path.
        assertEquals(Uri.parse(PROVIDER + "rain42.mp4"), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // The second analytics log entry names the share event.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(1).msg.contains("Share Online Wallpaper"));
    }

    @Test
    public void setSendsAnImageToTheSetAsChooser() throws Exception {
        ActivityOnlinePreview activity = open("/sakura.jpg", "Sakura", false, false);
        activity.findViewById(R.id.set_btn).performClick();
        // Set also requires a downloaded file.
        assertEquals("First download wallpaper", ShadowToast.getTextOfLatestToast());

        saved(activity, "Sakura7.jpg");
        activity.findViewById(R.id.set_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Set as:", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(Uri.parse(PROVIDER + "Sakura7.jpg"), attach.getData());
        // The image goes out as an ATTACH_DATA intent with a content URI and an image type, inside
        // a chooser titled "Set as:".
        assertEquals("image/*", attach.getType());

        ActivityOnlinePreview other = open("/sakura.jpg", "kura", false, false);
        other.findViewById(R.id.set_btn).performClick();
        // "kura" occurs inside Sakura7.jpg but no file begins with it, so nothing is started: a
        // file counts only when its name starts with the wallpaper's name.
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void setCopiesAVideoAndOpensTheLiveWallpaperPicker_orSaysNotSupported() throws Exception {
        // The first activity is opened only to reach the files directory, where it writes
        // rain9.mp4.
        File video = saved(open("/x", "rain", true, true), "rain9.mp4");
        ActivityOnlinePreview activity = open(video.getPath(), "rain", true, true);
        activity.findViewById(R.id.set_btn).performClick();
        // Set copies the saved video byte for byte into file.mp4, the file the wallpaper service
        // plays.
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(new File(activity.getFilesDir(), "file.mp4").toPath()));
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        // The picker intent names ServiceApplyVideoWallpaper as the live wallpaper to preview.
        assertEquals(new ComponentName(activity, ServiceApplyVideoWallpaper.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        TestSupport.failingAd(activity);
        activity.findViewById(R.id.set_btn).performClick();
        // The picker still opens when the ad fails to show.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());

        // From here startActivity throws when no activity handles an intent, as happens on a
        // device without a live wallpaper picker.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.set_btn).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // That failure is reported in a dialog instead of crashing.
        assertEquals("Your device does not support video Wallpaper.", message.getText().toString());
    }

    @Test
    public void saveWallpapersPutsTheShownImageInPictures() throws Exception {
        // Registers MediaProvider under "media", the authority MediaStore URIs use.
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        ActivityOnlinePreview activity = open("/sakura.jpg", "Sakura", false, false);
        ImageView image = activity.findViewById(R.id.image_zoom);
        Drawable placeholder = image.getDrawable();
        TestSupport.waitFor(() -> image.getDrawable() != placeholder);
        // Called directly, after the image has loaded, because the save works from the image being
        // shown.
        activity.SaveWallpapers();
        assertEquals("Wallpaper saved", ShadowToast.getTextOfLatestToast());
        // The image goes into Pictures/Example VideoWallpaper, named after the wallpaper with .jpg
        // added, and its file receives bytes.
        assertEquals("Pictures/Example VideoWallpaper", media.values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("Sakura.jpg", media.values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertTrue(media.file.length() > 0);
    }

    /** MediaStore's provider, which belongs to the system and which this host lacks. */
    public static class MediaProvider extends ContentProvider {
        /**
         * The values from the most recent insert.
         */
        ContentValues values;
        /**
         * The file from the most recent openFile, which the test checks for written bytes.
         */
        File file;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            this.values = values;
            // Returns the inserted item's URI, which the activity then opens for writing.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // Each open creates a new temporary file and replaces the previous reference.
                file = File.createTempFile("media", ".jpg");
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
            } catch (Exception e) {
                // openFile may only throw FileNotFoundException, so any other failure is wrapped
                // in an unchecked exception.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Queries, type lookups, deletes and updates return null or zero; only insert and openFile
         * record what the assertions read.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
