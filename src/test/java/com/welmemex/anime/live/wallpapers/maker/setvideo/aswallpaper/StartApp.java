/*
 * Finds the launcher activity, starts it and runs the main looper. It gathers the grid of every
 * WallpapersFragment and waits up to about five seconds for each grid to get an adapter. Then it
 * writes one text dump: the title, the tab texts joined by " | ", and for each grid its tab's text
 * with the name of every model. Videos are marked, and grids still without an adapter say so.
 */
package com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.Adapert_Models.WallpaperModel;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.fragments.WallpapersFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start under Robolectric, its host here (README): does what the Android launcher does,
 * starting the MAIN/LAUNCHER activity, lets the lists load from the database that
 * FIREBASE_DATABASE_EMULATOR_HOST points at, and prints the tabs and the wallpapers of each list.
 * Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // getLaunchIntentForPackage returns null when the package has no launcher activity, and
        // the next line would then throw.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // Passing the launch intent means the started activity sees the same intent the launcher
        // would deliver. setup() runs it through create, start, resume and visible.
        FragmentActivity home = (FragmentActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        // Advances the main looper by one second, so tasks posted with short delays during startup
        // have run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        List<RecyclerView> grids = new ArrayList<>();
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // Grid i is later labelled with tab i, so this relies on the fragment manager listing
            // the WallpapersFragments in tab order.
            if (fragment instanceof WallpapersFragment) grids.add(fragment.getView().findViewById(R.id.recycler_wallpaper));
        }
        // Up to 200 rounds of 25 ms, about five seconds, ending early once every grid has an
        // adapter. The sleep lets work on other threads go on, and idle() runs whatever they
        // posted to the main thread.
        for (int i = 0; i < 200 && grids.stream().anyMatch(grid -> grid.getAdapter() == null); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }

        TabLayout tabs = home.findViewById(R.id.tabLayoutId);
        StringBuilder screen = new StringBuilder(home.getTitle() + "\nTabs:");
        // With tabs "A" and "B" this appends " A | B": a space before the first text and " | "
        // before each later one.
        for (int i = 0; i < tabs.getTabCount(); i++) screen.append(i == 0 ? " " : " | ").append(tabs.getTabAt(i).getText());
        for (int i = 0; i < grids.size(); i++) {
            screen.append('\n').append(tabs.getTabAt(i).getText()).append(':');
            RecyclerView.Adapter<?> adapter = grids.get(i).getAdapter();
            if (adapter == null) {
                // This grid received no adapter within the wait.
                screen.append(" (not loaded)");
                continue;
            }
            // modelWallpapers is looked up on the adapter's runtime class and made accessible,
            // because the list is not otherwise exposed.
            Field models = adapter.getClass().getDeclaredField("modelWallpapers");
            models.setAccessible(true);
            for (Object model : (List<?>) models.get(adapter)) {
                WallpaperModel wallpaper = (WallpaperModel) model;
                screen.append("\n  ").append(wallpaper.name).append(wallpaper.isVideo ? " (video)" : "");
            }
        }
        // The dump goes to standard output, which is how this run reports what the app shows.
        System.out.println(screen);
    }
}
