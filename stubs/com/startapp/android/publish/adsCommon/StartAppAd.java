/*
 * Stand-in for the ad SDK, which no registry serves: it shows no ads. It keeps what the app tells
 * it in public fields, where a test can read it.
 */
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.os.Bundle;

import com.startapp.android.publish.ads.splash.SplashConfig;

public class StartAppAd
{
    public static boolean splashDisabled;
    /** The configuration of the splash the app asked for; null until it asks. */
    public static SplashConfig splashConfig;
    /** The consent the SDK knew when the splash was asked for, as the splash would use it. */
    public static Boolean consentAtSplash;
    public static boolean autoInterstitialDisabled;
    public static AutoInterstitialPreferences autoInterstitialPreferences;
    public static int backPresses;

    public static void disableSplash()
    {
        splashDisabled = true;
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config)
    {
        splashConfig = config;
        consentAtSplash = StartAppSDK.consent;
    }

    public static void disableAutoInterstitial()
    {
        autoInterstitialDisabled = true;
    }

    public static void setAutoInterstitialPreferences(AutoInterstitialPreferences preferences)
    {
        autoInterstitialPreferences = preferences;
    }

    public static void onBackPressed(Activity activity)
    {
        backPresses++;
    }
}
