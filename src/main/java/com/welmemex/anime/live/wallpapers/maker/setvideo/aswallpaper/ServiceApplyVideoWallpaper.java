/*
 * Plays the app's files/file.mp4 as a looping live wallpaper, and setToWallPaper opens the system
 * picker with this service already chosen. Each engine makes its own MediaPlayer when its surface
 * appears. It draws to that surface, reads the sound setting once, prepares synchronously and
 * starts. While the wallpaper is hidden the player is paused, and it is started again when the
 * wallpaper is visible. When the surface goes away the player is released and set to null. A
 * change to the sound setting therefore takes effect only the next time a surface is created.
 */
package com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.activities.ActivityWallpaperSettings;

/**
 * Live wallpaper that plays files/file.mp4 in a loop, with sound only when the settings screen
 * turned it on.
 */
public class ServiceApplyVideoWallpaper extends WallpaperService {

    /**
     * Opens the system's live wallpaper picker on this service. Throws where the device has no
     * picker.
     */
    public static void setToWallPaper(Context context) {
        // The component extra makes the picker open straight on this service's preview instead of
        // the full list of live wallpapers.
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(context, ServiceApplyVideoWallpaper.class));
        context.startActivity(intent);
    }

    @Override
    public Engine onCreateEngine() {
        // Each call returns a fresh engine, so the picker's preview and the home screen each own a
        // separate player.
        return new VideoEngine();
    }

    class VideoEngine extends Engine {
        /**
         * Null before the first surface and after onSurfaceDestroyed. It is package-visible, so
         * tests can read it.
         */
        MediaPlayer mediaPlayer;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            mediaPlayer = new MediaPlayer();
            // The player renders directly onto the wallpaper surface, so no view or canvas is
            // involved.
            mediaPlayer.setSurface(holder.getSurface());
            try {
                // The preview's set button copies the chosen video to this fixed name, so every
                // engine plays whatever was copied last.
                mediaPlayer.setDataSource(getFilesDir() + "/file.mp4");
                mediaPlayer.setLooping(true);
                // Read only here: 1f is full volume and 0f is muted. When the preference was never
                // written it reads false, so the wallpaper plays muted.
                float volume = ActivityWallpaperSettings.isSoundOn(ServiceApplyVideoWallpaper.this) ? 1f : 0f;
                mediaPlayer.setVolume(volume, volume);
                // prepare() blocks until the file is ready, and it must finish before start() is
                // called.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                // If the file is missing or unreadable, the failure is only printed; the player
                // object stays but never started.
                e.printStackTrace();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Visibility can change before a surface exists or after it was destroyed, and both
            // cases leave the field null.
            if (mediaPlayer == null) return;
            // Pausing while hidden stops playback off-screen, and start() resumes from the paused
            // position.
            if (visible) mediaPlayer.start();
            else mediaPlayer.pause();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                // Nulling the field makes later visibility callbacks return early instead of
                // touching a released player.
                mediaPlayer = null;
            }
        }
    }
}
