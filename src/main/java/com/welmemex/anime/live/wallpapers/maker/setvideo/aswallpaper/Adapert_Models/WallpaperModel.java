/*
 * Plain data for one wallpaper: its link, display name and video flag, which stays false when the
 * first two constructors are used.
 */
package com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.Adapert_Models;

public class WallpaperModel {

    public String link;
    public String name;
    public boolean isVideo;

    public WallpaperModel() {

    }

    public WallpaperModel(String link, String name) {
        this.link = link;
        this.name = name;
    }

    public WallpaperModel(String link, String name, boolean isVideo) {
        this.link = link;
        this.name = name;
        this.isVideo = isVideo;
    }

}
