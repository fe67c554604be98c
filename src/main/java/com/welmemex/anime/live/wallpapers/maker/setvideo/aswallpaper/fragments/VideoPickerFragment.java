/*
 * Lets the user pick a video with the system's content chooser and copies it into the files
 * directory as video_<millis>.mp4. It then opens ActivityOnlinePreview on that copy, flagged as a
 * saved video. Because the copy ends in .mp4 and has a non-empty body, SavedWallpaperFragment
 * lists it on its next refresh. A failed copy shows a toast and opens nothing.
 */
package com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.R;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.activities.ActivityOnlinePreview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick a video from the device; it is kept as a saved video and opened in the
 * preview, whose set button applies it.
 */
public class VideoPickerFragment extends Fragment {
    /**
     * Request code that onActivityResult checks to recognise the answer to this request.
     */
    private static final int PICK_VIDEO = 7;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_picker, container, false);
        view.findViewById(R.id.pick_video).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
            // Wrapping the intent in a chooser makes the system show an app list, even when one
            // app was set as the default.
            startActivityForResult(Intent.createChooser(intent, "Select video"), PICK_VIDEO);
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, cancelled picks and results that carry no content URI.
        if (requestCode != PICK_VIDEO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The current time in milliseconds makes the name unique for picks made in different
        // milliseconds.
        String name = "video_" + System.currentTimeMillis();
        // The copy is named .mp4 whatever the source format, so the saved list and the preview
        // treat it as a video.
        File file = new File(requireContext().getFilesDir(), name + ".mp4");
        // Both streams are closed by try-with-resources, whether the copy succeeds or fails.
        try (InputStream input = requireContext().getContentResolver().openInputStream(data.getData());
             OutputStream output = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KiB chunks and writes only the count read each time, so the last partial
            // chunk adds no extra bytes.
            for (int count; (count = input.read(buffer)) != -1; ) {
                output.write(buffer, 0, count);
            }
        } catch (Exception e) {
            // Any read or write error ends here with a toast, and the preview is not opened.
            Toast.makeText(getContext(), "Try again", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getContext(), ActivityOnlinePreview.class);
        // The local path goes in wallpaperLink, and isSavedWallpaper true makes the preview treat
        // it as already downloaded, which hides its download button.
        intent.putExtra("wallpaperLink", file.getAbsolutePath());
        intent.putExtra("name", name);
        intent.putExtra("checkIfVideo", true);
        intent.putExtra("isSavedWallpaper", true);
        startActivity(intent);
    }
}
