/*
 * Stand-in for the ad SDK, which no registry serves: it shows no ads. It keeps what the app tells
 * it in public fields, where a test can read it.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK
{
    public static String appId;
    public static String consentType;
    public static long consentTimestamp;
    /** The last choice the app passed on; null until it passes one. */
    public static Boolean consent;

    public static void init(Context context, String appId, boolean returnAds)
    {
        StartAppSDK.appId = appId;
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean consent)
    {
        StartAppSDK.consentType = consentType;
        StartAppSDK.consentTimestamp = timestamp;
        StartAppSDK.consent = consent;
    }
}
