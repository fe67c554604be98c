/*
 * Shows saved wallpapers in a RecyclerView grid, where each row loads its link with Glide and
 * shows a video badge for video models. Tapping a row opens the preview screen, after an
 * interstitial if one is loaded, and then requests the next ad. Long-pressing asks for
 * confirmation, deletes the file at the model's link and has the owning fragment refetch its list.
 * The link thus serves both as an image source for Glide and as a local file path.
 */
package com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.Adapert_Models;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.unity3d.mediation.IInterstitialAdShowListener;
import com.unity3d.mediation.InterstitialAd;
import com.unity3d.mediation.errors.ShowError;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.InterstitialManager;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.R;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.activities.ActivityOnlinePreview;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.fragments.SavedWallpaperFragment;

import java.io.File;
import java.util.List;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Fragment asked to refetch its list after a successful delete.
     */
    public SavedWallpaperFragment savedWallpaper;
    /**
     * Used to inflate rows, start Glide, build dialogs and start activities; the click path casts
     * it to Activity for the ad calls, so it must be an Activity there.
     */
    private Context context;
    private List<WallpaperModel> wallpapersModels;

    public WallpaperAdapter(Context context, List<WallpaperModel> wallpapersModels, SavedWallpaperFragment savedWallpaper) {
        this.context = context;
        this.wallpapersModels = wallpapersModels;
        this.savedWallpaper = savedWallpaper;
    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the grid shows no rows instead of failing.
        if (wallpapersModels != null)
            return wallpapersModels.size();
        else
            return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row uses the model_wallpaper layout, which must contain the img_videothumb and
        // image1 views the holder looks up.
        View view = LayoutInflater.from(context).inflate(R.layout.model_wallpaper, null);

        return new WallpaperViewHolder(view);
    }

    public class WallpaperViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView VideoThumb;

        /**
         * Listeners are set once per holder and read the adapter position at click time, so a
         * recycled holder acts on the row it shows when clicked.
         */
        public WallpaperViewHolder(final View itemView) {
            super(itemView);
            VideoThumb = itemView.findViewById(R.id.img_videothumb);
            imageView = itemView.findViewById(R.id.image1);


            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  // A row being removed has no position and opens nothing.
                  if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                  // With an ad ready, navigation waits for the ad's close callback; otherwise the
                  // preview opens at once.
                  if(InterstitialManager.isAdLoaded()) {
                      InterstitialManager.ShowInterstitial((Activity) context, new IInterstitialAdShowListener() {
                          @Override
                          public void onInterstitialShowed(InterstitialAd interstitialAd) {

                          }
                          @Override
                          public void onInterstitialClicked(InterstitialAd interstitialAd) {

                          }
                          @Override
                          public void onInterstitialClosed(InterstitialAd interstitialAd) {
                              // Extras passed to the preview: link, name, video flag, and
                              // isSavedWallpaper set true for every row of this adapter.
                              Intent intent = new Intent(context, ActivityOnlinePreview.class);
                              intent.putExtra("wallpaperLink", wallpapersModels.get(getAdapterPosition()).link);
                              intent.putExtra("name", wallpapersModels.get(getAdapterPosition()).name);
                              intent.putExtra("checkIfVideo", wallpapersModels.get(getAdapterPosition()).isVideo);
                              intent.putExtra("isSavedWallpaper", true);
                              context.startActivity(intent);
                              // Requests a fresh interstitial after the shown one, since showing
                              // marks the ad not loaded.
                              InterstitialManager.LoadInterstitial((Activity) context);
                          }
                          @Override
                          public void onInterstitialFailedShow(InterstitialAd interstitialAd, ShowError error, String message)
                          {
                              // A failed show falls through to the close path, so the user still
                              // reaches the preview.
                              onInterstitialClosed(interstitialAd);
                          }
                      });
                  }
                  else
                  {
                      // Same extras and reload as the close path, used when no ad is ready.
                      Intent intent = new Intent(context, ActivityOnlinePreview.class);
                      intent.putExtra("wallpaperLink", wallpapersModels.get(getAdapterPosition()).link);
                      intent.putExtra("name", wallpapersModels.get(getAdapterPosition()).name);
                      intent.putExtra("checkIfVideo", wallpapersModels.get(getAdapterPosition()).isVideo);
                      intent.putExtra("isSavedWallpaper", true);
                      context.startActivity(intent);
                      InterstitialManager.LoadInterstitial((Activity) context);
                  }
                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Deletion is keyed by the model's link, read as a file path; returning true
                    // consumes the press so no click follows.
                    DeleteFile(wallpapersModels.get(getAdapterPosition()).link);
                    return true;
                }
            });
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder.getItemViewType() == 1) {
            return;
        }
        if (holder instanceof WallpaperViewHolder) {
            final WallpaperViewHolder holder1 = (WallpaperViewHolder) holder;
            // The badge is set in both branches because holders are reused; setting it only for
            // videos would leave a stale badge on photo rows.
            if (wallpapersModels.get(position).isVideo) {
                holder1.VideoThumb.setVisibility(View.VISIBLE);
            } else
                holder1.VideoThumb.setVisibility(View.GONE);
            // Glide caches both source and transformed images on disk and shows the loading
            // drawable until the image is ready.
            Glide.with(context)
                    .load(wallpapersModels.get(position).link)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.loading_)
                   .into(holder1.imageView);


        }
    }

    /**
     * Shows a Yes/No dialog where only Yes touches the file; the list is refetched and a toast
     * shown only when the file existed and delete returned true. A missing file or failed delete
     * just closes the dialog with no message.
     */
    public void DeleteFile(final String paths) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("Delete");

        builder.setMessage("Do you want to delete");

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                File fdelete = new File(paths);
                if (fdelete.exists()) {
                    if (fdelete.delete()) {
                        savedWallpaper.FetchWallpaper();
                        Toast.makeText(context, "Wallpaper Deleted", Toast.LENGTH_SHORT).show();
                    }
                }
                dialog.dismiss();
            }
        };

        builder.setPositiveButton("Yes", dialogClickListener);


        DialogInterface.OnClickListener dialogClickListener2 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        builder.setNegativeButton("No", dialogClickListener2);


        builder.create();
        builder.show();
    }
}
