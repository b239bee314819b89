package com.jalvitor.mods_parkour_maps;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import configserver.ConfigServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the launcher share: the config server stand-in at the port of the URL in
 * R.string.Jhfg5q38ac, and a start of MainActivity as Android starts it.
 */
final class Host
{
    static HttpServer serve(File replies) throws IOException
    {
        Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.Jhfg5q38ac));
        return ConfigServer.start(url.getPort(), replies);
    }

    /** Launches MainActivity and waits, ten seconds at most, until the reply is handled. */
    static MainActivity start() throws InterruptedException
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for( int i = 0; i < 1000 && activity.consentFlag == null; i++ )
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The link dialog is posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** The dialog showing now, or null. */
    static Dialog showingDialog()
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
