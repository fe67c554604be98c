/*
 * Privacy policy screen: it only inflates activity_app_privacy, and any content comes from that
 * layout.
 */
package com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.R;

/**
 * Shows the app's privacy policy.
 */
public class ActivityAppPrivacy extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_privacy);
    }
}
