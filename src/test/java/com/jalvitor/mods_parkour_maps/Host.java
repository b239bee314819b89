package com.jalvitor.mods_parkour_maps;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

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
        // The URL must name its port explicitly. Without one, getPort gives -1, which
        // InetSocketAddress rejects.
        Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.Jhfg5q38ac));
        return ConfigServer.start(url.getPort(), replies);
    }

    /** Launches MainActivity and waits, ten seconds at most, until the reply is handled. */
    static MainActivity start() throws InterruptedException
    {
        // setup() takes the activity through create, start, resume and visible, as a real launch
        // does.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // consentFlag turns non-null on the main thread only once the reply is handled. A timeout
        // is not an error here; the caller's asserts catch it.
        idleUntil(() -> activity.consentFlag != null, 10);
        // The link dialog is posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** Runs what other threads hand to the main thread until done holds, or the seconds are over. */
    static void idleUntil(BooleanSupplier done, int seconds) throws InterruptedException
    {
        // Each round sleeps 10 ms, so seconds = 10 gives at most 1000 rounds. If done already
        // holds, nothing is idled, and zero seconds idles nothing.
        for( int i = 0; i < seconds * 100 && !done.getAsBoolean(); i++ )
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Whether the consent dialog is stored as answered. */
    static boolean consentStored(Context context)
    {
        // A file or key MainActivity never wrote reads as false.
        return context.getSharedPreferences(MainActivity.MYPREFS_PRGD_INFO, Context.MODE_PRIVATE).getBoolean("prgd_delegshown", false);
    }

    /** The dialog showing now, or null. */
    static Dialog showingDialog()
    {
        // getLatestDialog also returns a dialog that was already dismissed, hence the isShowing
        // check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
