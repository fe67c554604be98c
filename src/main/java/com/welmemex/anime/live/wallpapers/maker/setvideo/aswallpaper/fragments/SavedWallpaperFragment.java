/*
 * Lists the wallpapers saved in the app's internal files directory as a two-column grid.
 * onCreateView only builds the empty grid. onResume calls FetchWallpaper every time, so files
 * downloaded or picked while away show up on return. Each entry carries the file's absolute path,
 * its name without the extension and whether it is a video. A new WallpaperAdapter is attached on
 * each call and receives this fragment.
 */
package com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.Adapert_Models.WallpaperAdapter;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.Adapert_Models.WallpaperModel;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The downloaded wallpapers, refreshed each time the screen shows again.
 */
public class SavedWallpaperFragment extends Fragment {
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpapers, container, false);
        recyclerView = view.findViewById(R.id.recycler_wallpaper);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        FetchWallpaper();
    }

    /**
     * Lists the non-empty .jpg and .mp4 files of the files directory, except file.mp4, the live
     * wallpaper's working copy.
     */
    public void FetchWallpaper() {
        ArrayList<WallpaperModel> arrayList = new ArrayList<>();
        // listFiles returns null when the directory cannot be read; the grid then gets an empty
        // adapter rather than failing.
        File[] files = requireContext().getFilesDir().listFiles();
        if (files != null) {
            for (File file : files) {
                String fileName = file.getName();
                boolean isVideo = fileName.endsWith(".mp4");
                // Skips empty files and anything that is not .jpg or .mp4, and also skips
                // file.mp4, which the live wallpaper plays from.
                if (file.length() > 0 && (isVideo || fileName.endsWith(".jpg")) && !fileName.equals("file.mp4")) {
                    // Both extensions are four characters long, so cutting four always removes
                    // exactly the extension, e.g. "Sakura7.jpg" becomes "Sakura7".
                    arrayList.add(new WallpaperModel(file.getAbsolutePath(), fileName.substring(0, fileName.length() - 4), isVideo));
                }
            }
        }
        // Replacing the adapter rather than updating it discards the previous list completely on
        // every refresh.
        recyclerView.setAdapter(new WallpaperAdapter(getActivity(), arrayList, this));
    }
}
