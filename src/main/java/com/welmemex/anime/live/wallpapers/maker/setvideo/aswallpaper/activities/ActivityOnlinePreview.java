/*
 * Shows one wallpaper, either an image or a looping video, from a link passed in the launching
 * intent, and lets the user download, share or apply it. DownloadWallpaperTask writes the download
 * into the app's files directory under the wallpaper name plus a generated number.
 * CheckAlreadySaved later finds that file by pattern and stores its path in currentPhotoPath,
 * which the share and apply paths then read. Share and apply therefore work only after a download
 * has produced such a file, and otherwise ask the user to download first. Downloading, and
 * applying a saved wallpaper, wait for an interstitial ad to close or fail to show, then request
 * the next ad.
 */
package com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.activities;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.mediation.IInterstitialAdShowListener;
import com.unity3d.mediation.InterstitialAd;
import com.unity3d.mediation.RewardedAd;
import com.unity3d.mediation.errors.ShowError;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.InterstitialManager;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.R;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.ServiceApplyVideoWallpaper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.util.Objects;
import java.util.regex.Pattern;

public class ActivityOnlinePreview extends AppCompatActivity {
    private RelativeLayout download_lay;
    /**
     * Set only by CheckAlreadySaved on a match. ShareWallpaper and ApplyPreviewWallpaper read it,
     * so each of them must run after a successful CheckAlreadySaved call.
     */
    public String currentPhotoPath = "";
    private ImageView wallpaper_imageView;
    /**
     * name is the prefix given to createTempFile and the text CheckAlreadySaved matches file names
     * against. link is a remote URL for online wallpapers and a file path for saved ones.
     */
    private String name, link, title;
    /**
     * Written by DownloadWallpaperTask on its background thread and read in onPostExecute to play
     * the downloaded video.
     */
    private File localFile;
    /**
     * Chooses .mp4 or .jpg in createImageFile and CheckAlreadySaved, the MIME type when sharing,
     * and whether the video player or the image view is shown.
     */
    public boolean isVideoWallpaper;
    public boolean isPremium = true;
    /**
     * True when link already points at a local file: the download button is hidden, and applying
     * the wallpaper goes through an interstitial ad first.
     */
    public boolean isSavedWallpaper;
    private VideoView video_player;
    private ProgressBar progressBar;
    private Bitmap bitmap;
    private RewardedAd rewardedAd;
    private FirebaseAnalytics analytics;
    /**
     * Created in DownloadFile and dismissed in both outcomes of onPostExecute.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_preview);
        download_lay = findViewById(R.id.download_lay);
        wallpaper_imageView = findViewById(R.id.image_zoom);
        video_player = findViewById(R.id.video_players);
        progressBar = findViewById(R.id.main_progress);
        // Without extras, link and name stay null and the views keep their layout defaults. Share
        // and apply then fail to match any file.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            link = bundle.getString("wallpaperLink");
            name = bundle.getString("name");
            isVideoWallpaper = bundle.getBoolean("checkIfVideo");
            isSavedWallpaper = bundle.getBoolean("isSavedWallpaper");
            if (isSavedWallpaper) {
                download_lay.setVisibility(View.GONE);
            } else {
                download_lay.setVisibility(View.VISIBLE);
            }
            if (isVideoWallpaper) {
                wallpaper_imageView.setVisibility(View.GONE);
                video_player.setVisibility(View.VISIBLE);
                if (isSavedWallpaper) {
                    // Saved wallpapers carry a file path, so it is used as a path here, while
                    // online ones are parsed as a URI.
                    video_player.setVideoPath(link);
                } else {
                    video_player.setVideoURI(Uri.parse(link));
                }
                // The progress bar stays visible until the stream is prepared. Looping is set on
                // the MediaPlayer because VideoView has no looping option of its own.
                video_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setLooping(true);
                        video_player.start();
                        progressBar.setVisibility(View.GONE);
                    }
                });
            } else {
                wallpaper_imageView.setVisibility(View.VISIBLE);
                video_player.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                // Images need no prepare step, so the progress bar is hidden at once while Glide
                // shows the placeholder until the image loads.
                Glide.with(ActivityOnlinePreview.this).load(link).placeholder(R.drawable.loading_).into(wallpaper_imageView);
            }
        }

        analytics = FirebaseAnalytics.getInstance(this);
        title = String.valueOf(System.currentTimeMillis());

        findViewById(R.id.download_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausing keeps the preview from playing behind the ad or the download dialog.
                if (isVideoWallpaper && video_player != null) {
                    video_player.pause();
                }

                // The download starts only after the ad is closed or fails to show, or right away
                // when no ad is loaded. Another ad is requested afterwards in both cases.
                if (InterstitialManager.isAdLoaded()) {
                    InterstitialManager.ShowInterstitial(ActivityOnlinePreview.this, new IInterstitialAdShowListener() {
                        @Override
                        public void onInterstitialShowed(InterstitialAd interstitialAd) {

                        }

                        @Override
                        public void onInterstitialClicked(InterstitialAd interstitialAd) {

                        }

                        @Override
                        public void onInterstitialClosed(InterstitialAd interstitialAd) {
                            DownloadFile();
                            InterstitialManager.LoadInterstitial(ActivityOnlinePreview.this);

                        }

                        @Override
                        public void onInterstitialFailedShow(InterstitialAd interstitialAd, ShowError error, String message) {
                            // Routing a failed show into onInterstitialClosed makes both outcomes
                            // start the download and request a new ad in the same way.
                            onInterstitialClosed(interstitialAd);
                        }
                    });
                } else {
                    DownloadFile();
                    InterstitialManager.LoadInterstitial(ActivityOnlinePreview.this);

                }

            }
        });
        findViewById(R.id.share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareWallpaper();
            }
        });
        findViewById(R.id.set_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyWallpaper();
            }
        });
    }

    private void ApplyWallpaper() {
        // Besides checking, this call sets currentPhotoPath, which ApplyPreviewWallpaper reads, so
        // it must come first.
        if (CheckAlreadySaved(name)) {
            if (isVideoWallpaper && video_player != null) {
                video_player.pause();
            }
            // Only saved wallpapers show an ad here. A just-downloaded online wallpaper already
            // showed one before its download.
            if (isSavedWallpaper) {
                if (InterstitialManager.isAdLoaded()) {
                    InterstitialManager.ShowInterstitial(ActivityOnlinePreview.this, new IInterstitialAdShowListener() {
                        @Override
                        public void onInterstitialShowed(InterstitialAd interstitialAd) {

                        }

                        @Override
                        public void onInterstitialClicked(InterstitialAd interstitialAd) {

                        }

                        @Override
                        public void onInterstitialClosed(InterstitialAd interstitialAd) {
                            ApplyPreviewWallpaper();
                            InterstitialManager.LoadInterstitial(ActivityOnlinePreview.this);


                        }

                        @Override
                        public void onInterstitialFailedShow(InterstitialAd interstitialAd, ShowError error, String message) {
                            onInterstitialClosed(interstitialAd);
                        }
                    });
                } else {
                    ApplyPreviewWallpaper();
                    InterstitialManager.LoadInterstitial(ActivityOnlinePreview.this);
                }
            } else {
                ApplyPreviewWallpaper();
            }
        } else {
            Toast.makeText(ActivityOnlinePreview.this, "First download wallpaper",
                    Toast.LENGTH_SHORT).show();
        }
        // Logged on every tap, including when the user is told to download first.
        SetFirebaseAnalytics("R.id.set_btn", "Set as Online Wallpaper");
    }

    public void SaveWallpapers() {
        String names = name + ".jpg";
        // Takes whatever bitmap the image view is showing, so the saved JPEG is the loaded
        // preview, not a new fetch of link.
        Bitmap bitmap = ((BitmapDrawable) wallpaper_imageView.getDrawable()).getBitmap();

        // From Android 10, the image is inserted through MediaStore into Pictures/Example
        // VideoWallpaper. Older versions hand link to DownloadManager instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            OutputStream fos;
            try {
                if (bitmap != null) {
                    ContentResolver resolver = getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, names);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Example VideoWallpaper");
                    Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    // requireNonNull turns a failed insert into a NullPointerException here rather
                    // than a later failure when writing.
                    fos = resolver.openOutputStream(Objects.requireNonNull(imageUri));

                    // Quality 100 is the maximum JPEG quality, and the stream is closed straight
                    // after in the inner try.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    try {
                        Objects.requireNonNull(fos);
                        fos.close();
                        Toast.makeText(ActivityOnlinePreview.this, "Wallpaper saved", Toast.LENGTH_SHORT).show();
                        download_lay.setVisibility(View.GONE);

                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(ActivityOnlinePreview.this, "try again", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ActivityOnlinePreview.this, "try again", Toast.LENGTH_SHORT).show();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(ActivityOnlinePreview.this, "try again", Toast.LENGTH_SHORT).show();
            }
        } else {
            File direct = new File(Environment.DIRECTORY_DOWNLOADS + "/Example VideoWallpaper");
            if (!direct.exists()) {
                direct.mkdir();
            }
            // DownloadManager runs the transfer outside this activity, so the result is not known
            // here and is checked by the polling runnable below.
            DownloadManager mgr = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
            Uri downloadUri = Uri.parse(link);
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            String name2 = name + ".jpg";
            request.setDestinationInExternalPublicDir(direct.getAbsolutePath(), name2);
            mgr.enqueue(request);
            Toast.makeText(this, "Downloading Start", Toast.LENGTH_SHORT).show();
            final Handler handler = new Handler();
            // Poll until the saved file shows up, then hide the download button
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (CheckAlreadySaved(name)) {
                        download_lay.setVisibility(View.GONE);
                    } else {
                        // The runnable reposts itself, so checks run at 1 s, 1.5 s, 2 s and so on
                        // until CheckAlreadySaved finds a match, and only then stop.
                        handler.postDelayed(this, 500);
                    }
                }
            }, 1000);
        }
    }

    /**
     * The parameter name shadows the field of the same name, so the event carries the label passed
     * in, not the wallpaper name. Content type is always "image", even for videos.
     */
    private void SetFirebaseAnalytics(String ID, String name) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, ID);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    private void ShareWallpaper() {
        if (CheckAlreadySaved(name)) {
            // currentPhotoPath was just filled in by CheckAlreadySaved. If the file no longer
            // exists, nothing is shared and no message is shown.
            File photoFile = new File(currentPhotoPath);
            if (photoFile.exists()) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                if (isVideoWallpaper) {
                    shareIntent.setType("video/*");
                } else {
                    shareIntent.setType("image/jpeg");
                }
                Uri photoURI;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    photoURI = FileProvider.getUriForFile(ActivityOnlinePreview.this,
                            "com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.fileprovider", photoFile);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    photoURI = Uri.fromFile(photoFile);
                }
                if (photoURI != null) {
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    startActivity(Intent.createChooser(shareIntent, "Select"));
                }
            }
        } else {
            Toast.makeText(ActivityOnlinePreview.this, "First download wallpaper",
                    Toast.LENGTH_SHORT).show();
        }
        SetFirebaseAnalytics("R.id.share_wallpaper", "Share Online Wallpaper");
    }

    /**
     * createTempFile puts a generated part between prefix and suffix, for example a name "sakura"
     * can give "sakura123456789.mp4". A prefix shorter than three characters throws
     * IllegalArgumentException, and the download reports a failure.
     */
    private File createImageFile() throws IOException {
        File storageDir = getFilesDir();
        File image;
        if (isVideoWallpaper) {
            // The video case keeps its .mp4 suffix so CheckAlreadySaved can find the file, and so
            // the player and share type agree with it.
            image = File.createTempFile(name, ".mp4", storageDir);
        } else {
            image = File.createTempFile(name, ".jpg", storageDir);
        }
        return image;
    }

    /**
     * An inner class, so it reads and writes the activity's fields such as localFile,
     * progressDialog and the views.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadWallpaperTask extends AsyncTask<String, String, String> {
        @Override
        public String doInBackground(String... urls) {
            // Cleared first so a failure before createImageFile does not leave an earlier file to
            // be deleted or played.
            localFile = null;
            try {
                // Any exception in this block is caught below and handed to onPostExecute.
                URL url = new URL(urls[0]);

                URLConnection connection = url.openConnection();
                connection.connect();

                // The bytes are read from url.openStream(), with an 8192-byte buffer over the
                // network stream.
                InputStream input = new BufferedInputStream(url.openStream(),
                        8192);

                // Creates an empty file in getFilesDir with the wallpaper name as its prefix, the
                // name that CheckAlreadySaved later matches.
                localFile = createImageFile();

                if (localFile != null) {

                    OutputStream output = new FileOutputStream(localFile);

                    // Copies in 1024-byte chunks. read returns -1 only at end of stream, so a
                    // 3000-byte body takes writes of 1024, 1024 and 952 bytes.
                    byte data[] = new byte[1024];
                    int count;
                    while ((count = input.read(data)) != -1) {

                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    input.close();
                }

            } catch (Exception e) {
                // A partly written file must not count as downloaded.
                if (localFile != null) localFile.delete();
                return e.toString();
            }
            // Null on success. Presence of the file is later checked by CheckAlreadySaved.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            // A non-null result is the exception text from doInBackground. The download button
            // stays visible so the user can try again.
            if (result != null) {
                if (progressDialog != null) progressDialog.dismiss();
                Toast.makeText(ActivityOnlinePreview.this, "Download failed, try again", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(ActivityOnlinePreview.this, "Download complete", Toast.LENGTH_SHORT).show();
            // The null checks guard against views missing from the layout, since this runs on the
            // UI thread after the background work.
            if (download_lay != null) {
                download_lay.setVisibility(View.GONE);
            }
            if (isVideoWallpaper) {

                if (wallpaper_imageView != null) {
                    wallpaper_imageView.setVisibility(View.GONE);
                }
                if (video_player != null) video_player.setVisibility(View.VISIBLE);
                if (progressDialog != null) progressDialog.dismiss();

                // Playback switches from the remote stream to the downloaded file, which loops the
                // same way as the preview in onCreate.
                if (localFile != null && localFile.getAbsolutePath() != null && localFile.exists()) {
                    if (video_player != null) {
                        video_player.setVideoPath(localFile.getAbsolutePath());
                        video_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.setLooping(true);
                                video_player.start();
                            }
                        });
                    }
                }
            } else {
                if (progressDialog != null) progressDialog.dismiss();
            }
        }
    }

    /**
     * Looks in the files directory for the first non-empty file whose path ends in .mp4 (video) or
     * .jpg (image) and whose name is the given text followed only by digits, because
     * createImageFile adds a random number between the name and the suffix. On a match it stores
     * that file's path in currentPhotoPath, and returns false on an empty or unreadable directory.
     */
    private boolean CheckAlreadySaved(String names) {
        // The same directory createImageFile writes to, so only files downloaded by
        // DownloadWallpaperTask can match.
        File directory = getFilesDir();
        File[] files = directory.listFiles();
        String formate;
        if (isVideoWallpaper) {
            formate = ".mp4";
        } else {
            formate = ".jpg";
        }
        if (files != null) {
            if (files.length > 0) {
                // Files are checked in the order listFiles returns them, which the platform does
                // not guarantee, so with several matches the one chosen is not fixed.
                for (int j = 0; j <= files.length - 1; j++) {
                    if (files[j].length() > 0 && files[j].getAbsolutePath().endsWith(formate)) {
                        // Pattern.quote makes characters in the name literal, and the pattern
                        // allows a minus sign before the digits. For name "sakura" and a .jpg
                        // wallpaper, "sakura-42.jpg" and "sakura.jpg" match, while "sakurax1.jpg"
                        // and "sakura2.mp4" do not.
                        if (files[j].getName().matches(Pattern.quote(names) + "-?\\d*" + Pattern.quote(formate))) {
                            currentPhotoPath = files[j].getAbsolutePath();
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private void ApplyPreviewWallpaper() {
        // Relies on currentPhotoPath, set by the CheckAlreadySaved call in ApplyWallpaper.
        File photoFile = new File(currentPhotoPath);
        if (isVideoWallpaper) {
            try {
                // The video is copied to the fixed name file.mp4 in the files directory,
                // overwriting any earlier copy, before control passes to
                // ServiceApplyVideoWallpaper.setToWallPaper.
                MakeFileCopy(photoFile, new File(
                        getFilesDir() + "/file.mp4"));
                ServiceApplyVideoWallpaper.setToWallPaper(this);

            } catch (Exception e) {
                // Any exception from the copy call or from setToWallPaper ends here and is shown
                // as a dialog rather than crashing.
                videoNotSupported("Not Supported", "Your device does not support video Wallpaper.");
            }
        } else {
            if (photoFile.exists()) {
                // ACTION_ATTACH_DATA with an image URI lets the user pick an app to set the image
                // with, through the "Set as:" chooser.
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                Uri photoURI;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    photoURI = FileProvider.getUriForFile(ActivityOnlinePreview.this,
                            "com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.fileprovider", photoFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    photoURI = Uri.fromFile(photoFile);
                }
                if (photoURI != null) {
                    intent.setDataAndType(photoURI, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, "Set as:"));
                } else {
                    // With the version branches above this is reached only if getUriForFile or
                    // fromFile returns null.
                    Toast.makeText(ActivityOnlinePreview.this, "Try again", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Copies the whole file in one transferTo call from offset 0. An IOException is printed here
     * and not passed to the caller.
     */
    public void MakeFileCopy(File in, File out) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileInputStream = new FileInputStream(in);
            fileOutputStream = new FileOutputStream(out);
            inChannel = fileInputStream.getChannel();
            outChannel = fileOutputStream.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams and channels are closed in finally, so the files are released whether
            // or not the copy succeeded.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
                if (inChannel != null) {
                    inChannel.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a titled message with one Ok button that dismisses it.
     */
    private void videoNotSupported(String title2, String message) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityOnlinePreview.this);
        builder1.setTitle(title2);
        builder1.setMessage(message);

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        builder1.setPositiveButton("Ok", onClickListener);
        builder1.create();
        builder1.show();
    }

    /**
     * Runs on the UI thread from the download button or the ad callbacks. The spinner dialog
     * blocks the screen until onPostExecute dismisses it.
     */
    public void DownloadFile() {
        progressDialog = new ProgressDialog(ActivityOnlinePreview.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setTitle("Downloading Wallpaper");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // Not cancelable, so back presses cannot close the dialog while the task is running.
        progressDialog.setCancelable(false);
        DownloadWallpaperTask downloadTask = new DownloadWallpaperTask();
        // link becomes urls[0] in doInBackground.
        downloadTask.execute(link);
    }

}
