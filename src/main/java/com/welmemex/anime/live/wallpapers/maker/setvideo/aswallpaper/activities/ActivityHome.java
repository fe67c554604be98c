/*
 * Runs the app's home screen: four wallpaper-related fragments in swipeable tabs, a toolbar menu,
 * an exit dialog on back, a storage permission request, and Google Play in-app update checks.
 * onCreate builds the tabs, initializes the ad SDK and analytics, creates the update manager, and
 * asks for storage access. Once the update lookup succeeds, an immediate update is started if one
 * is available. On every resume the activity asks again and relaunches an update the app already
 * started. The settings menu item can show an interstitial ad first, and settings open once the ad
 * closes or fails to show.
 */
package com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.activities;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.mediation.IInterstitialAdShowListener;
import com.unity3d.mediation.InterstitialAd;
import com.unity3d.mediation.errors.ShowError;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.Adapert_Models.TabPagerAdapter;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.InterstitialManager;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.R;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.fragments.SavedWallpaperFragment;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.fragments.VideoPickerFragment;
import com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper.fragments.WallpapersFragment;

public class ActivityHome extends AppCompatActivity {


    /**
     * Every update-flow launch in this activity uses this same code, while the storage permission
     * request uses 1.
     */
    private final int MY_REQUEST_CODE = 195;
    private FirebaseAnalytics analytics;
    /**
     * Set only in CheckForAppUpdate during onCreate, so the update callbacks and onResume depend
     * on onCreate having run first.
     */
    private AppUpdateManager updateManager;


    // this is the function that check the app updates available on playstore for this app
    private void CheckForAppUpdate(){
        updateManager = AppUpdateManagerFactory.create(this);
        Task<AppUpdateInfo> appUpdateInfoTask = updateManager.getAppUpdateInfo();
        // The listener runs on the main thread because starting the update flow needs this
        // activity. Only success is handled, so a failed lookup starts no update.
        appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD,this::onUpdateInfoLoaded);
    }


    // this function that perform the firebase analytics
    private void SetupAnalytics(String Id, String Name) {
        // Every event is logged as SELECT_CONTENT with content type "image", whatever the id and
        // name are. The only caller passes the id and name as plain label strings.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, Id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, Name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    // this function that share this app within other users
    private void ShareApp() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            String shareSubText = getString(R.string.app_name);
            String shareBodyText = "\nLet me recommend you this application\n";
            // The store link is built from the runtime package name, so it always points at the
            // listing of the installed build.
            shareBodyText += "https://play.google.com/store/apps/details?id=" + getPackageName();
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubText);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
            startActivity(Intent.createChooser(shareIntent, "choose one"));

        } catch (Exception e) { }
    }


    // starts the update flow when an update is available and the update type is allowed
    private void startImmediateUpdateIfAllowed(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE))){
            try {
                updateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, MY_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }


    // if the in app update already present then it resume due to any reason if some disturbation
    private void resumeInProgressUpdate(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS){
            try {
                updateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, MY_REQUEST_CODE);
            }catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }


    // this function is that for the dialog of exit
    public void ExitDialog() {
        try {
            // Cancelable, so back or a tap outside just closes the dialog and leaves the app
            // running.
            final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_exit, null);
            dialog.setView(view);
            dialog.setCancelable(true);
            final AlertDialog dialog1 = dialog.create();
            dialog1.show();
            // The three buttons are looked up in the inflated view, not the activity layout. That
            // is why the listeners can be attached after show().
            view.findViewById(R.id.ll_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                }
            });
            view.findViewById(R.id.ll_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                    // Because onBackPressed never calls super, this button is the back-key path
                    // that closes the home screen.
                    ActivityHome.this.finish();
                }
            });
            view.findViewById(R.id.ll_rate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                    Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
                    // resolveActivity returns null when no installed app can open the link. In
                    // that case nothing is started, which avoids an ActivityNotFoundException.
                    if (likeIng.resolveActivity(getPackageManager()) != null) {
                        startActivity(likeIng);
                    }
                }
            });
        } catch (Exception e) {}
    }

    // this function that ask the storage permission of the app
    public void StoragePermissionRequest() {
        // The request is made only when both permissions are denied. For example, if READ is
        // granted and WRITE is not, nothing is requested.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
            // Before API 23 these permissions are granted at install time, so no runtime request
            // is made there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                ActivityCompat.requestPermissions(ActivityHome.this, permissions, 1);
        }
    }


    // this functio that perform on update info loaded
    public void onUpdateInfoLoaded(AppUpdateInfo result) {
        // The flow starts only when an update is available and immediate updates are allowed. If
        // there is no update, or only flexible ones are allowed, the app runs as is.
        if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && result.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE))){
            try {
                updateManager.startUpdateFlowForResult(result, AppUpdateType.IMMEDIATE, this, MY_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }


    // this function that performs the on updated resumed
    public void onResumeUpdateInfoLoaded(AppUpdateInfo result) {
        // Only an immediate update the app already started is relaunched. A user who left
        // mid-update gets the full-screen update again on return.
        if (result.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS){
            try {
                updateManager.startUpdateFlowForResult(result, AppUpdateType.IMMEDIATE, this, MY_REQUEST_CODE);
            }catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }




    @Override
    public void onBackPressed() {
        // Replaces the default finish, so back always asks for confirmation through the exit
        // dialog.
        ExitDialog();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Initialized before the menu exists, so the settings item can ask whether an ad is
        // loaded.
        InterstitialManager.initializeSdk(this);

        ViewPager viewPager = findViewById(R.id.viewPagerId);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        TabLayout tabLayout = findViewById(R.id.tabLayoutId);

        // Tab order follows the order of the addFragment calls. These titles become the tab labels
        // once setupWithViewPager runs.
        adapter.addFragment(WallpapersFragment.newInstance(false), "Anime Wallpapers");
        adapter.addFragment(WallpapersFragment.newInstance(true), "Live Wallpapers");
        adapter.addFragment(new VideoPickerFragment(), "Video Wallpaper");
        adapter.addFragment(new SavedWallpaperFragment(), "Saved Wallpaper");
        viewPager.setAdapter(adapter);
        // With four pages, a limit of 4 keeps every page alive once created, so switching tabs
        // does not rebuild the fragments.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setupWithViewPager(viewPager);

        // Must be set before SetupAnalytics runs. That holds because the menu that triggers it
        // only appears after onCreate.
        analytics = FirebaseAnalytics.getInstance(this);
        // The update lookup runs asynchronously. The permission request below is therefore made
        // without waiting for it.
        CheckForAppUpdate();
        StoragePermissionRequest();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // Returning true is what makes the inflated menu visible.
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_setting) {
            // A loaded ad delays the settings screen until its callbacks fire. Without an ad,
            // settings open at once and a load begins for the next tap.
            if (InterstitialManager.isAdLoaded()) {
                InterstitialManager.ShowInterstitial(this, new IInterstitialAdShowListener() {
                    @Override
                    public void onInterstitialShowed(InterstitialAd interstitialAd) {

                    }

                    @Override
                    public void onInterstitialClicked(InterstitialAd interstitialAd) {

                    }

                    @Override
                    public void onInterstitialClosed(InterstitialAd interstitialAd) {
                        // When an ad is shown, settings open only after it closes or fails to show,
                        // and the next ad is loaded then.
                        startActivity(new Intent(ActivityHome.this, ActivityWallpaperSettings.class));
                        InterstitialManager.LoadInterstitial(ActivityHome.this);
                    }

                    @Override
                    public void onInterstitialFailedShow(InterstitialAd interstitialAd, ShowError showError, String message) {
                        // A show failure is routed to the close handler, so settings still open
                        // and the next ad is still loaded.
                        onInterstitialClosed(interstitialAd);
                    }
                });

            }else {
                startActivity(new Intent(this, ActivityWallpaperSettings.class));
                InterstitialManager.LoadInterstitial(ActivityHome.this);
            }
            // Logged right after the ad or navigation starts, whether or not an ad was shown.
            SetupAnalytics("R.id.action_setting","Setting");
        } else if (item.getItemId() == R.id.action_rate_us) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
            if (likeIng.resolveActivity(getPackageManager()) != null) {
                startActivity(likeIng);
            }
        } else if (item.getItemId() == R.id.action_privacy) {
            startActivity(new Intent(this, ActivityAppPrivacy.class));
        } else if (item.getItemId() == R.id.action_more_apps) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=sample_studio");
            // Opens the developer's store page only if some app can handle the view intent.
            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
            if (likeIng.resolveActivity(getPackageManager()) != null) {
                startActivity(likeIng);
            }
        } else if (item.getItemId() == R.id.share_app) {
            ShareApp();
        }

        // True is returned for every item, even unmatched ones, so the framework's default item
        // handling never runs.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks again on every resume so onResumeUpdateInfoLoaded can relaunch an immediate update
        // left unfinished when the user switched away.
        if (updateManager!=null){
            Task<AppUpdateInfo> appUpdateInfoTask = updateManager.getAppUpdateInfo();
            appUpdateInfoTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD,this::onResumeUpdateInfoLoaded);
        }
    }
}
