/*
 * Shows a two-column grid of wallpapers read from Firebase Realtime Database and opens a preview
 * screen when one is tapped. After the view is created, a one-second polling runnable waits for a
 * network connection, then attaches a value listener that rebuilds the list and sets a fresh
 * adapter on every change. A tap may first show an interstitial ad; the preview is then told the
 * wallpaper link, its name, the video flag, and whether a matching file already sits in the app's
 * files folder. The video flag, set from the arguments, decides the database node, the thumbnail
 * overlay and the file extension searched.
 */
package com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.FirebaseDatabaseComponent;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.core.utilities.ParsedUrl;
import com.google.firebase.database.core.utilities.Utilities;
import com.unity3d.mediation.IInterstitialAdShowListener;
import com.unity3d.mediation.InterstitialAd;
import com.unity3d.mediation.errors.ShowError;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.Adapert_Models.WallpaperModel;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.InterstitialManager;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.R;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.activities.ActivityOnlinePreview;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

public class WallpapersFragment extends Fragment {
    private RecyclerView recyclerView;
    private DatabaseReference reference;
    private ArrayList<WallpaperModel> arrayList;
    /**
     * Name of the database node read in image mode; video mode reads "LiveVideoWallpapers"
     * instead.
     */
    private String CategoryName = "Anime Wallpaper";
    private  ProgressBar progressBar;
    /**
     * Read in onCreate from the "isPremium" argument and false by default; it picks the node, the
     * overlay visibility, the file extension in CheckAlreadyDownloaded and the "checkIfVideo"
     * extra.
     */
    private boolean isVideoWallpaper = false;
    private Context context;
    private LottieAnimationView animationView;
    /**
     * Kept so onDestroyView can detach the exact listener that LoadWallpapers attached.
     */
    private ValueEventListener valueEventListener;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment.
     */
    private final Handler handler = new Handler();
    /**
     * The flag goes into the arguments bundle under "isPremium", the key onCreate reads back, and
     * fragment arguments are restored when the system recreates the fragment.
     */
    public static WallpapersFragment newInstance(boolean isVideoWallpaper) {
        WallpapersFragment fragment = new WallpapersFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPremium",isVideoWallpaper);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built without newInstance has no arguments, so it stays in image mode.
        if (getArguments() != null) {
            isVideoWallpaper = getArguments().getBoolean("isPremium");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpapers, container, false);
        // Cached for the adapter, the connectivity check and Glide, all of which run after this
        // point.
        context = getContext();
        animationView = view.findViewById(R.id.no_internet);
        progressBar = view.findViewById(R.id.progress_bar);
        FirebaseApp app = FirebaseApp.getInstance();
        FirebaseDatabase database;
        // Fall back to the project's default Realtime Database host when no URL is configured
        String databaseUrl = app.getOptions().getDatabaseUrl();
        if (databaseUrl == null) {
            if (app.getOptions().getProjectId() == null) {
                throw new DatabaseException("Failed to get FirebaseDatabase instance: Can't determine Firebase Database URL. Be sure to include a Project ID in your configuration.");
            }
            databaseUrl = "https://" + app.getOptions().getProjectId() + "-default-rtdb.firebaseio.com";
        }
        // An empty URL, a missing database component or a URL that carries a path each throw
        // DatabaseException; only a root URL reaches component.get, which returns the database for
        // that repo info.
        synchronized (FirebaseDatabase.class){
            if (TextUtils.isEmpty(databaseUrl)) {
                throw new DatabaseException("Failed to get FirebaseDatabase instance: Specify DatabaseURL within FirebaseApp or from your getInstance() call.");
            }
            Preconditions.checkNotNull(app, "Provided FirebaseApp must not be null.");
            FirebaseDatabaseComponent component = app.get(FirebaseDatabaseComponent.class);
            Preconditions.checkNotNull(component, "Firebase Database component is not present.");
            ParsedUrl parsedUrl = Utilities.parseUrl(databaseUrl);
            if (parsedUrl.path.isEmpty()) {
                database = component.get(parsedUrl.repoInfo);
            } else {
                throw new DatabaseException("Specified Database URL '" + databaseUrl + "' is invalid. It should point to the root of a Firebase Database but it includes a path: " + parsedUrl.path.toString());
            }
        }

        if (isVideoWallpaper) {
            reference = database.getReference("LiveVideoWallpapers");
        }
        else  reference = database.getReference(CategoryName);
        recyclerView = view.findViewById(R.id.recycler_wallpaper);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        arrayList = new ArrayList<>();
        // The spinner appears at once only if already online; offline, the runnable shows the
        // no-internet animation instead.
        if (CheckInternet(context))
            progressBar.setVisibility(View.VISIBLE);
        // The first connectivity check runs one second after the view is built, and the runnable
        // reposts itself until a connection is found.
        handler.postDelayed(internetRunnable, 1000);
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view's polling and its listener end with it; a new view starts both again.
        handler.removeCallbacks(internetRunnable);
        if (valueEventListener != null) reference.removeEventListener(valueEventListener);
    }
    /**
     * Returns true only when a context exists, the connectivity service is available and the
     * active network reports itself connected; a null context yields false, so polling goes on.
     */
    private boolean CheckInternet(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                return activeNetwork != null && activeNetwork.isConnected();
            }
        }
        return false;
    }
    private void LoadWallpapers() {
    // The listener fires once with the node's current contents and again on every later change, so
    // its body must rebuild state from scratch each time.
    valueEventListener = reference.addValueEventListener(new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // Without clearing, each repeated callback would append the whole node again and
            // duplicate every row.
            arrayList.clear();
            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                WallpaperModel wallpaperModel = ds.getValue(WallpaperModel.class);
                arrayList.add(wallpaperModel);
            }
            // Reverses the order getChildren gives, so children returned as a, b, c are shown as
            // c, b, a.
            Collections.reverse(arrayList);
            // A new adapter is set on each update instead of notifying the old one; it shares
            // arrayList rather than copying it.
            WallpaperAdapter wallpaperAdapter = new WallpaperAdapter(context, arrayList);
            recyclerView.setAdapter(wallpaperAdapter);
            progressBar.setVisibility(View.GONE);
        }
        @Override
        public void onCancelled(DatabaseError databaseError) {
            // On cancellation only the spinner is hidden; any rows already shown stay.
            progressBar.setVisibility(View.GONE);
        }
    });
    }

    public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private final ArrayList<WallpaperModel> modelWallpapers;

        public WallpaperAdapter(Context context, ArrayList<WallpaperModel> wallpapers) {
            this.context = context;
            this.modelWallpapers = wallpapers;
        }

        @Override
        public int getItemViewType(int position) {
            // Every row reports the same type, so onBindViewHolder always takes its default
            // branch.
            return 2;
        }

        @Override
        public int getItemCount() {
            if (modelWallpapers != null) {
                return modelWallpapers.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case 1:
                    return;
                default:
                    if (holder instanceof WallpaperViewHolder) {
                        WallpaperViewHolder viewHolder = (WallpaperViewHolder) holder;
                        // The img_videothumb view is shown on every row in video mode and hidden
                        // in image mode.
                        if (isVideoWallpaper)
                            viewHolder.img_videothumb.setVisibility(View.VISIBLE);
                        else viewHolder.img_videothumb.setVisibility(View.GONE);
                        // Glide caches the downloaded image on disk and shows the loading drawable
                        // until the link loads.
                        Glide.with(context).load(modelWallpapers.get(position).link).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.loading_).into(viewHolder.btn_wallpaper);
                    }
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(context).inflate(
                    R.layout.model_wallpaper, null);
            return new WallpaperViewHolder(layoutView);
        }

        private void ShowWallpaper(String wallpaper_link, String name) {
            // With an ad ready, the preview opens only after the ad is closed or fails to show.
            // Without one, it opens straight away. Both paths then request the next interstitial.
            if (InterstitialManager.isAdLoaded()){
                InterstitialManager.ShowInterstitial((Activity) context, new IInterstitialAdShowListener() {
                    @Override
                    public void onInterstitialShowed(InterstitialAd interstitialAd) {

                    }

                    @Override
                    public void onInterstitialClosed(InterstitialAd interstitialAd) {
                        String checkIfAlreadyDownloaded = CheckAlreadyDownloaded(name);
                        Intent intent = new Intent(context, ActivityOnlinePreview.class);
                        intent.putExtra("wallpaperLink", wallpaper_link);
                        intent.putExtra("name", name);
                        intent.putExtra("checkIfVideo", isVideoWallpaper);
                        // An empty path from CheckAlreadyDownloaded means no matching file was
                        // found, which becomes isSavedWallpaper false.
                        if (checkIfAlreadyDownloaded.equals(""))
                            intent.putExtra("isSavedWallpaper", false);
                        else intent.putExtra("isSavedWallpaper", true);
                        context.startActivity(intent);
                        // The next ad is requested only after the preview has been started.
                        InterstitialManager.LoadInterstitial((Activity) context);
                    }

                    @Override
                    public void onInterstitialClicked(InterstitialAd interstitialAd) {

                    }

                    @Override
                    public void onInterstitialFailedShow(InterstitialAd interstitialAd, ShowError showError, String s) {
                        // A failed show takes the same path as a close, so the tap still opens the
                        // preview.
                        onInterstitialClosed(interstitialAd);
                    }
                });
            }else {
                String checkIfAlreadyDownloaded = CheckAlreadyDownloaded(name);
                Intent intent = new Intent(context, ActivityOnlinePreview.class);
                intent.putExtra("wallpaperLink", wallpaper_link);
                intent.putExtra("name", name);
                intent.putExtra("checkIfVideo", isVideoWallpaper);
                if (checkIfAlreadyDownloaded.equals(""))
                    intent.putExtra("isSavedWallpaper", false);
                else intent.putExtra("isSavedWallpaper", true);
                context.startActivity(intent);
                InterstitialManager.LoadInterstitial((Activity) context);
            }
        }

        /**
         * Scans the app's internal files folder and returns the absolute path of the first
         * non-empty file whose name matches the wallpaper name plus the mode's extension, or an
         * empty string when none matches.
         */
        private String CheckAlreadyDownloaded(String name) {
            File root = context.getFilesDir();
            String filter;
            if (isVideoWallpaper)
                filter = ".mp4";
            else filter = ".jpg";

            String path = "";
            if (root != null) {
                // listFiles returns null when the folder cannot be read; that case, like an empty
                // folder, leaves the result empty.
                File[] files = root.listFiles();
                if (files != null && files.length > 0) {
                    for (int i = 0; i <= files.length - 1; i++) {
                        // Zero-length files never count as downloaded. The name must be followed
                        // only by the digits that createTempFile adds, so "sakura" matches
                        // "sakura.jpg" and "sakura123.jpg" in image mode, but "kura" matches neither.
                        if (files[i].length() > 0 && files[i].getAbsolutePath().endsWith(filter) && files[i].getName().matches(Pattern.quote(name) + "-?\\d*" + Pattern.quote(filter))) {
                            path = files[i].getAbsolutePath();
                            break;
                        }

                    }
                }
            }
            return path;
        }


        /**
         * Holds the image view that receives taps and the overlay that onBindViewHolder toggles;
         * the click listener is set once here and reused as the row is rebound.
         */
        public class WallpaperViewHolder extends RecyclerView.ViewHolder {
            public ImageView btn_wallpaper,img_videothumb;

            public WallpaperViewHolder(View itemView) {
                super(itemView);
                img_videothumb = itemView.findViewById(R.id.img_videothumb);
                btn_wallpaper = itemView.findViewById(R.id.image1);
                btn_wallpaper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read when the click happens, not at bind time, so it
                        // follows the row's current place in the list; a row being removed has none.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        // Both link and name come from the list the adapter was built with, at the
                        // row's current position.
                        ShowWallpaper( modelWallpapers.get(getAdapterPosition()).link,modelWallpapers.get(getAdapterPosition()).name);
                    }
                });

            }
        }

    }


    /**
     * Checks connectivity once per run: offline, it shows the animation and reposts itself one
     * second later; online, it attaches the listener and stops reposting, so each connected run
     * attaches only one listener.
     */
    public Runnable internetRunnable =new Runnable() {
        @Override
        public void run() {

            if (CheckInternet(context)) {
                LoadWallpapers();
                // Hides the no-internet animation and shows the spinner until the first data
                // callback hides it.
                animationView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
            else {
                animationView.setVisibility(View.VISIBLE);
                handler.postDelayed(internetRunnable,1000);
            }

        }
    };



}
