/*
 * Keeps one interstitial ad and a loaded flag in static fields shared across the app.
 * initializeSdk runs first, and its success callback makes the first load request; each later load
 * replaces the stored ad. Callers check isAdLoaded and then show, and the show paths request a
 * reload after the ad closes or fails to show.
 */
package com.welmemex.anime.live.wallpapers.maker.setvideo.aswallpaper;

import android.app.Activity;

import com.unity3d.mediation.IInitializationListener;
import com.unity3d.mediation.IInterstitialAdLoadListener;
import com.unity3d.mediation.IInterstitialAdShowListener;
import com.unity3d.mediation.InitializationConfiguration;
import com.unity3d.mediation.InterstitialAd;
import com.unity3d.mediation.UnityMediation;
import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.errors.SdkInitializationError;
import com.unity3d.mediation.errors.ShowError;

public class InterstitialManager {
    private static InterstitialAd interstitialAd;
    /**
     * Set only by the load callbacks and cleared by the listener-taking show, so a new load leaves
     * it unchanged until its callback arrives.
     */
    private static boolean isLoaded;
    private static final String interstitialAdUnitId = "Interstitial_Android";
    private static String GameID = "YOUR_UNITY_GAME_ID";

    public static void LoadInterstitial(Activity context) {
        // Each call builds a new ad object for the same unit id and replaces the stored one,
        // dropping the previous ad.
        interstitialAd = new InterstitialAd(context, interstitialAdUnitId);
        IInterstitialAdLoadListener listener = new IInterstitialAdLoadListener() {
            @Override
            public void onInterstitialLoaded(InterstitialAd interstitialAd) {
                System.out.println("loaded  : ");

                isLoaded = true;
            }

            @Override
            public void onInterstitialFailedLoad(InterstitialAd interstitialAd, LoadError error, String message) {
                System.out.println("loaded failed : " + message);

                isLoaded = false;
            }
        };
        interstitialAd.load(listener);
    }
    public static boolean isAdLoaded(){return isLoaded;}
    /**
     * Shows only when an ad object exists and marks it not loaded right away; with none, it starts
     * a load and the given listener is never called.
     */
    public static void ShowInterstitial(Activity context, IInterstitialAdShowListener showListener){
        if(interstitialAd!=null){
            interstitialAd.show(showListener);
            isLoaded = false;
        }
        else
            LoadInterstitial(context);
    }
    /**
     * Variant with its own listener that reloads after close or failed show; it leaves the loaded
     * flag as it is.
     */
    public static void ShowInterstitial(Activity context){

        IInterstitialAdShowListener showListener = new IInterstitialAdShowListener() {
            @Override
            public void onInterstitialShowed(InterstitialAd interstitialAd) {

            }
            @Override
            public void onInterstitialClicked(InterstitialAd interstitialAd) {

            }
            @Override
            public void onInterstitialClosed(InterstitialAd interstitialAd) {
                LoadInterstitial(context);
            }
            @Override
            public void onInterstitialFailedShow(InterstitialAd interstitialAd, ShowError error, String message)
            {
                onInterstitialClosed(interstitialAd);
            }
        };
        if(interstitialAd!=null){
            interstitialAd.show(showListener);
        }
        else
            LoadInterstitial(context);
    }

    public static void initializeSdk(Activity context) {
        // The game id and listener go into one configuration; a failed start only prints the
        // message and no load is requested.
        UnityMediation.initialize(
                InitializationConfiguration.builder()
                        .setGameId(GameID)
                        .setInitializationListener(new IInitializationListener() {
                            @Override
                            public void onInitializationComplete() {
                                LoadInterstitial(context);
                                System.out.println("Unity Mediation is successfully initialized.");
                            }

                            @Override
                            public void onInitializationFailed(SdkInitializationError initializationError, String message) {
                                System.out.println("Unity Mediation Failed to Initialize : " + message);
                            }
                        })
                        .build()
        );
    }

}
