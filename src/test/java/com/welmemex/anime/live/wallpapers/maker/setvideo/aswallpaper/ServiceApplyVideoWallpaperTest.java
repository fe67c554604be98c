/*
 * Tests the video wallpaper engine against Robolectric's MediaPlayer shadow. play() sets up the
 * service, registers media info for file.mp4 so the shadow accepts that path, creates an engine
 * and fires onSurfaceCreated with the engine's own holder. One test checks the data source,
 * looping, started state, the default zero volume, pause and resume on visibility, and release on
 * surface loss. The other turns sound on through the settings screen and expects full volume from
 * a newly created engine.
 */
package com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.activities.ActivityWallpaperSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ServiceApplyVideoWallpaperTest {

    @After
    public void tearDown() throws Exception {
        // Clears the statics and system property that TestSupport manages, so one test's leftovers
        // cannot reach the next.
        TestSupport.reset();
    }

    private ServiceApplyVideoWallpaper.VideoEngine play() {
        ServiceApplyVideoWallpaper service = Robolectric.setupService(ServiceApplyVideoWallpaper.class);
        // MediaInfo(1000, 0) means a 1000 ms duration and no preparation delay, so the synchronous
        // prepare() finishes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(service.getFilesDir() + "/file.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ServiceApplyVideoWallpaper.VideoEngine engine = (ServiceApplyVideoWallpaper.VideoEngine) service.onCreateEngine();
        // Calls the surface callback directly, because nothing in this host attaches the engine to
        // a real window.
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        return engine;
    }

    @Test
    public void playsFileMp4LoopingMuted_pausesWhileHidden_releasesWithTheSurface() {
        ServiceApplyVideoWallpaper.VideoEngine engine = play();
        ShadowMediaPlayer player = shadowOf(engine.mediaPlayer);
        assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication().getFilesDir() + "/file.mp4"), player.getDataSource());
        assertTrue(engine.mediaPlayer.isLooping());
        assertEquals(State.STARTED, player.getState());
        // Sound was never turned on in this test, so the preference defaults to off and the volume
        // is 0.
        assertEquals(0f, player.getLeftVolume(), 0f);

        engine.onVisibilityChanged(false);
        assertEquals(State.PAUSED, player.getState());
        engine.onVisibilityChanged(true);
        assertEquals(State.STARTED, player.getState());
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        // A null field shows that the release branch ran.
        assertNull(engine.mediaPlayer);
    }

    @Test
    public void theSettingsScreenTurnsTheSoundOn() {
        ActivityWallpaperSettings settings = Robolectric.setupActivity(ActivityWallpaperSettings.class);
        ((CheckBox) settings.findViewById(R.id.sound_switch)).performClick();
        // play() builds a new engine, which reads the setting when its surface is created, so the
        // volume is 1.
        assertEquals(1f, shadowOf(play().mediaPlayer).getLeftVolume(), 0f);
    }
}
