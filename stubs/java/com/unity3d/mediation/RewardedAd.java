/*
 * Stand-in for Unity Mediation (com.unity3d.mediation), an ad service that no registry here serves.
 * No ads are fetched or shown: every call reports success later on the main thread.
 */
package com.unity3d.mediation;

public class RewardedAd {
}
