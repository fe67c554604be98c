/*
 * Tests ActivityHome under Robolectric, with a local HTTP server set up through TestSupport.serve
 * that answers every path with 404. It covers the toolbar title and tab order, the exit dialog's
 * three buttons, the storage permission request at start, when the in-app update flow starts, and
 * the menu: settings behind the interstitial ad, the privacy screen and the share chooser. Each
 * test builds its own activity with start() and its own server.
 */
package com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.activities;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.sun.net.httpserver.HttpServer;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.InterstitialManager;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.R;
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

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ActivityHomeTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // An empty map gives every request a 404.
        server = TestSupport.serve(Collections.emptyMap());
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        // Stopping with zero delay closes the server at once, and reset() clears the static state
        // shared across tests.
        TestSupport.reset();
    }

    /** Starts the home screen; the storage permission request it makes is taken off the queue. */
    private ActivityHome start() {
        ActivityHome activity = Robolectric.buildActivity(ActivityHome.class).setup().get();
        // After this, getNextStartedActivity returns only activities the test itself triggers.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    @Test
    public void homeShowsToolbarAndTheFourTabs() {
        ActivityHome activity = start();
        // The title is a CharSequence, so String.valueOf turns it into a String to compare with
        // the app name.
        assertEquals(activity.getString(R.string.app_name), String.valueOf(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle()));
        TabLayout tabs = activity.findViewById(R.id.tabLayoutId);
        String[] titles = new String[tabs.getTabCount()];
        for (int i = 0; i < titles.length; i++) titles[i] = String.valueOf(tabs.getTabAt(i).getText());
        // Both the texts and their order are fixed.
        assertArrayEquals(new String[]{"Anime Wallpapers", "Live Wallpapers", "Video Wallpaper", "Saved Wallpaper"}, titles);
    }

    @Test
    public void backOpensTheExitDialog_noClosesIt_rateOpensTheStore_yesFinishes() {
        ActivityHome activity = start();
        // Back does not finish the activity; it opens the exit dialog first.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ll_no).performClick();
        assertFalse(dialog.isShowing());
        // "No" only dismisses the dialog and leaves the activity running.
        assertFalse(activity.isFinishing());

        Uri store = Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // Registers an app that handles the store link, so the view intent the rate button sends
        // has a target.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, store), storeApp());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_rate).performClick();
        // The rate button opens the app's own store page.
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getData());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_yes).performClick();
        // Only "yes" finishes the activity.
        assertTrue(activity.isFinishing());
    }

    /**
     * A minimal resolved activity: package name, class name and an empty application info.
     */
    static ResolveInfo storeApp() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "store.Details";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        return info;
    }

    @Test
    public void storagePermissionIsAskedAtStart_unlessOneIsGranted() {
        // Both storage permissions are requested together, read first and then write.
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                shadowOf(start()).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // After write access is granted, a freshly started activity asks for nothing.
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void updateFlowStartsOnlyForAnAvailableUpdate() throws Exception {
        ActivityHome activity = start();
        FakeAppUpdateManager fake = new FakeAppUpdateManager(activity);
        // Version code 5 is available with update type 1, the immediate flow in Play Core's
        // AppUpdateType.
        fake.setUpdateAvailable(5, 1);
        AppUpdateInfo available = fake.getAppUpdateInfo().getResult();

        activity.onResumeUpdateInfoLoaded(available);
        // The resume path starts no flow when an update is merely available.
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        activity.onUpdateInfoLoaded(available);
        // The initial check does start it, with request code 195.
        assertEquals(195, shadowOf(activity).getLastIntentSenderRequest().requestCode);

        fake.startUpdateFlowForResult(available, 1, activity, 195);
        fake.userAcceptsUpdate();
        fake.downloadStarts();
        AppUpdateInfo inProgress = fake.getAppUpdateInfo().getResult();
        // Once the download has started, availability is 3, Play Core's
        // DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS.
        assertEquals(3, inProgress.updateAvailability());
        activity.onResumeUpdateInfoLoaded(inProgress);
        // No assertion follows; these calls only have to complete without throwing when an update
        // is in progress.
        activity.onResume();
    }

    @Test
    public void menuOpensSettingsThroughTheInterstitial_privacyAndShare() throws Exception {
        ActivityHome activity = start();
        // Runs the ad load that startup posted, after which an interstitial is ready.
        shadowOf(getMainLooper()).idle();
        assertTrue(InterstitialManager.isAdLoaded());
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();

        activity.onOptionsItemSelected(menu.findItem(R.id.action_setting));
        // Settings does not open immediately, because the ad is shown first.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(getMainLooper()).idle();
        // Once the looper runs, the ad has finished and settings opens.
        assertEquals(ActivityWallpaperSettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Another ad is loaded after the one that was shown.
        assertTrue(InterstitialManager.isAdLoaded());
        // The first analytics log entry records the select_content event for this menu choice.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("select_content"));

        TestSupport.failingAd(activity);
        activity.onOptionsItemSelected(menu.findItem(R.id.action_setting));
        // An ad that fails to show does not block navigation: settings opens without running the
        // looper.
        assertEquals(ActivityWallpaperSettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(getMainLooper()).idle();
        // A new ad is loaded even after a failed show.
        assertTrue(InterstitialManager.isAdLoaded());

        activity.onOptionsItemSelected(menu.findItem(R.id.action_privacy));
        // Privacy opens directly, with no ad in front of it.
        assertEquals(ActivityAppPrivacy.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onOptionsItemSelected(menu.findItem(R.id.share_app));
        // The menu starts a chooser, and the share intent sits inside it under EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text ends with the store details link for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + activity.getPackageName()));
    }
}
