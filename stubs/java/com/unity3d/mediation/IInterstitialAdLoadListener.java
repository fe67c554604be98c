/*
 * Stand-in for Unity Mediation (com.unity3d.mediation), an ad service that no registry here serves.
 * No ads are fetched or shown: every call reports success later on the main thread.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.errors.LoadError;

public interface IInterstitialAdLoadListener {
    void onInterstitialLoaded(InterstitialAd ad);

    void onInterstitialFailedLoad(InterstitialAd ad, LoadError error, String message);
}
