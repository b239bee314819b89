/*
 * Stand-in for the ad SDK, which no registry serves: it keeps the preferences the app sets.
 */
package com.startapp.android.publish.adsCommon;

public class AutoInterstitialPreferences
{
    public int secondsBetweenAds;

    public AutoInterstitialPreferences setSecondsBetweenAds(int secondsBetweenAds)
    {
        this.secondsBetweenAds = secondsBetweenAds;
        return this;
    }
}
