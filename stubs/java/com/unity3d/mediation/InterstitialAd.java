/*
 * Stand-in for Unity Mediation (com.unity3d.mediation), an ad service that no registry here serves.
 * No ads are fetched or shown: every call reports success later on the main thread.
 */
package com.unity3d.mediation;

import android.app.Activity;

public class InterstitialAd {
    public InterstitialAd(Activity activity, String adUnitId) {
    }

    public void load(IInterstitialAdLoadListener listener) {
        UnityMediation.MAIN.post(() -> listener.onInterstitialLoaded(this));
    }

    public void show(IInterstitialAdShowListener listener) {
        UnityMediation.MAIN.post(() -> {
            listener.onInterstitialShowed(this);
            listener.onInterstitialClosed(this);
        });
    }
}
