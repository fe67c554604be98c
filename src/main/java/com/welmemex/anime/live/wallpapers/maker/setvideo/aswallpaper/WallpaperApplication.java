package com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper;

import android.app.Application;

import com.google.firebase.FirebaseApp;

/**
 * Starts the default FirebaseApp from the app's string resources, which WallpapersFragment reads.
 */
public class WallpaperApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }
}
