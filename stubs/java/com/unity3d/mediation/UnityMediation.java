/*
 * Stand-in for Unity Mediation (com.unity3d.mediation), an ad service that no registry here serves.
 * No ads are fetched or shown: every call reports success later on the main thread.
 */
package com.unity3d.mediation;

import android.os.Handler;
import android.os.Looper;

public class UnityMediation {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void initialize(InitializationConfiguration configuration) {
        MAIN.post(configuration.listener::onInitializationComplete);
    }
}
