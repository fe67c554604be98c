/*
 * Keeps one boolean, whether the video wallpaper plays with sound, in the private preferences file
 * "wallpaper_settings". The checkbox writes it; isSoundOn reads it and defaults to false.
 */
package com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.activities;

import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.R;

/**
 * The video wallpaper's one setting: whether it plays with sound.
 */
public class ActivityWallpaperSettings extends AppCompatActivity {
    private static final String PREFS = "wallpaper_settings";
    private static final String SOUND = "sound";

    public static boolean isSoundOn(Context context) {
        // False when the key was never written, so a fresh install plays muted.
        return context.getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean(SOUND, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_settings);
        CheckBox sound = findViewById(R.id.sound_switch);
        sound.setChecked(isSoundOn(this));
        // apply() writes to disk asynchronously but updates the in-memory value at once, so a
        // later isSoundOn call sees the new value right away.
        sound.setOnCheckedChangeListener((button, checked) ->
                getSharedPreferences(PREFS, MODE_PRIVATE).edit().putBoolean(SOUND, checked).apply());
    }
}
