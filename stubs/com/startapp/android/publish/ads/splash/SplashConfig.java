/*
 * Stand-in for the ad SDK, which no registry serves: it keeps the splash theme the app sets.
 */
package com.startapp.android.publish.ads.splash;

public class SplashConfig
{
    public enum Theme
    {
        SKY
    }

    public Theme theme;

    public SplashConfig setTheme(Theme theme)
    {
        this.theme = theme;
        return this;
    }
}
