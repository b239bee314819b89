/*
 * Drives MainActivity under Robolectric against the local config server, which serves the reply
 * each test writes into a temporary folder. Assertions read the activity's fields, the dialog
 * showing and what the SDK classes record in their static fields. Those statics outlive a test, so
 * setUp clears them before each one and tearDown stops the server. Several tests start the
 * activity twice, and the shared preferences written by the first start are still there for the
 * second.
 */
package com.jalvitor.mods_parkour_maps;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * A fresh folder for each test, so a reply written by one test is never served in another.
     */
    @Rule
    public TemporaryFolder replies = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void setUp() throws Exception
    {
        // These fields are static, so without this a value set by an earlier test could satisfy a
        // later assertion.
        StartAppSDK.appId = null;
        StartAppSDK.consentType = null;
        StartAppSDK.consent = null;
        StartAppAd.splashDisabled = false;
        StartAppAd.splashConfig = null;
        StartAppAd.consentAtSplash = null;
        StartAppAd.autoInterstitialDisabled = false;
        StartAppAd.autoInterstitialPreferences = null;
        StartAppAd.backPresses = 0;
        // The server binds the port of the app's config URL; tearDown must stop it, or the next
        // setUp could not bind that port again.
        server = Host.serve(replies.getRoot());
    }

    @After
    public void tearDown()
    {
        server.stop(0);
    }

    /** The server's reply for this app, one line each. */
    private void reply(String... lines) throws Exception
    {
        // The file is named by R.string.bxbzgu5dci7cmvv5; the server looks up the file named by
        // the i= query, so this must match what the app sends.
        File file = new File(replies.getRoot(), RuntimeEnvironment.getApplication().getString(R.string.bxbzgu5dci7cmvv5));
        // Each argument becomes one line: reply("0", "0:BR") writes the type line and the flag
        // line.
        Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
    }

    private static String text(Dialog dialog, int id)
    {
        return ((TextView)dialog.findViewById(id)).getText().toString();
    }

    /**
     * If the app never asked for the splash, splashConfig is null and this throws instead of
     * failing an assertion.
     */
    private static void assertAdsSetUp()
    {
        assertEquals(SplashConfig.Theme.SKY, StartAppAd.splashConfig.theme);
        assertTrue(StartAppAd.autoInterstitialDisabled);
        assertEquals(64, StartAppAd.autoInterstitialPreferences.secondsBetweenAds);
    }

    @Test
    public void startUpTellsTheSdkAndHandsTheServersReplyToTheMainThread() throws Exception
    {
        // Line one is the reply type, line two the consent flag; the remaining lines may be left
        // out.
        reply("0", "0:BR");
        MainActivity activity = Host.start();

        assertEquals(activity.getString(R.string.Zy2rbizcz4o0), StartAppSDK.appId);
        assertTrue(StartAppAd.splashDisabled);
        assertEquals("0:BR", activity.consentFlag);
        assertNull(Host.showingDialog());
        assertAdsSetUp();
    }

    @Test
    public void withNoNetworkTheDialogsOkClosesTheApp() throws Exception
    {
        ConnectivityManager connectivity = (ConnectivityManager)RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app shows its no-network dialog and consentFlag stays null,
        // so Host.start waits out its full ten seconds.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Host.start();

        AlertDialog dialog = (AlertDialog)Host.showingDialog();
        assertEquals(activity.getString(R.string.ju6ebp4d), text(dialog, R.id.alertTitle));
        assertEquals(activity.getString(R.string.Imencor0p2epj), text(dialog, android.R.id.message));
        assertNull(activity.consentFlag);
        assertNull(StartAppAd.splashConfig);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's handler runs only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theReplysLinesFillTheFields() throws Exception
    {
        // Lines map in order: type, consent flag, toast, dialog message, dialog title, link URL.
        reply("2", "0:FR", "toast", "message", "title", "market://details?id=other");
        MainActivity activity = Host.start();

        assertEquals("0:FR", activity.consentFlag);
        assertEquals("toast", activity.toastMessage);
        assertEquals("message", activity.dialogMessage);
        assertEquals("title", activity.dialogTitle);
        assertEquals("market://details?id=other", activity.linkUrl);
        // A "mark" URL, but not type 3: no link dialog.
        assertNull(Host.showingDialog());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void withoutAUsableReplyTheDefaultsStand() throws Exception
    {
        // No file for this app: 404.
        assertEquals("1:DE", Host.start().consentFlag);

        // "x" is no type number, so the whole reply is dropped: toastMessage stays empty although
        // a third line is there.
        reply("x", "0:US", "toast");
        MainActivity activity = Host.start();
        assertEquals("1:DE", activity.consentFlag);
        assertEquals("", activity.toastMessage);

        // With the server stopped the request fails outright, and the German default still stands.
        server.stop(0);
        assertEquals("1:DE", Host.start().consentFlag);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void consentIsAskedWhereTheFlagSaysSoAndOnlyOnce() throws Exception
    {
        // No server, so the default flag 1:DE stands; its leading 1 is what makes the app ask,
        // unlike 0:DE in aReplyFlagOfZeroSetsUpAdsWithoutAsking.
        server.stop(0);
        MainActivity activity = Host.start();
        Dialog dialog = Host.showingDialog();
        // While the dialog is open the splash has not been asked for; ads are set up only after
        // the choice.
        assertNull(StartAppAd.splashConfig);
        dialog.findViewById(R.id.qqxj3vrvnacwc).performClick();

        assertEquals(Boolean.TRUE, StartAppSDK.consent);
        // The SDK knows the choice before the splash is asked for.
        assertEquals(Boolean.TRUE, StartAppAd.consentAtSplash);
        assertEquals("pas", StartAppSDK.consentType);
        assertTrue(Host.consentStored(activity));
        assertFalse(dialog.isShowing());
        assertAdsSetUp();

        // A second start does not ask again.
        StartAppAd.splashConfig = null;
        // The stored answer from the first start keeps the dialog from showing again; splashConfig
        // was cleared, so assertAdsSetUp proves the ads were set up anew.
        Host.start();
        assertNull(Host.showingDialog());
        assertAdsSetUp();
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void refusingOrCancellingConsentTellsTheSdkNo() throws Exception
    {
        server.stop(0);
        MainActivity activity = Host.start();
        Host.showingDialog().findViewById(R.id.Qqbr1cjdu).performClick();
        assertEquals(Boolean.FALSE, StartAppSDK.consent);
        assertEquals(Boolean.FALSE, StartAppAd.consentAtSplash);
        assertTrue(Host.consentStored(activity));
        assertAdsSetUp();

        // commit clears the stored answer at once, so the next start asks again; consent is reset
        // so the FALSE check proves the cancel set it.
        activity.getSharedPreferences(MainActivity.MYPREFS_PRGD_INFO, Context.MODE_PRIVATE).edit().clear().commit();
        StartAppSDK.consent = null;
        StartAppAd.splashConfig = null;
        Host.start();
        Host.showingDialog().cancel();
        // The cancel listener runs only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, StartAppSDK.consent);
        assertEquals(Boolean.FALSE, StartAppAd.consentAtSplash);
        assertTrue(Host.consentStored(activity));
        assertAdsSetUp();
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void aReplyFlagOfZeroSetsUpAdsWithoutAsking() throws Exception
    {
        // A flag starting with 0 skips the dialog, and the app never calls setUserConsent, so
        // consent stays null.
        reply("0", "0:DE");
        Host.start();
        assertNull(Host.showingDialog());
        assertNull(StartAppSDK.consent);
        assertAdsSetUp();

        // A reply with no flag line asks for no consent either.
        StartAppAd.splashConfig = null;
        reply("0");
        Host.start();
        assertNull(Host.showingDialog());
        assertAdsSetUp();
    }

    @Test
    public void aType3ReplyWithAMarketUrlShowsTheLinkDialog() throws Exception
    {
        // Type 3 with a market URL: the link dialog takes its title from line five and its message
        // from line four.
        reply("3", "0:US", "toast", "Try our new map", "New map", "market://details?id=other");
        MainActivity activity = Host.start();

        AlertDialog dialog = (AlertDialog)Host.showingDialog();
        assertEquals("New map", text(dialog, R.id.alertTitle));
        assertEquals("Try our new map", text(dialog, android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=other", opened.getDataString());
    }

    @Test
    public void theMenuOpensBothLinksAndTheConsentDialog() throws Exception
    {
        reply("0", "0:US");
        MainActivity activity = Host.start();

        shadowOf(activity).clickMenuItem(R.id.d5v7xvkuyjvgn);
        assertEquals(activity.getString(R.string.ygzdzto), shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.id.gmwp9wwrnhydyw4);
        assertEquals(activity.getString(R.string.h11e0vz6ydq), shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(R.id.lcc1yj9ywqrr);
        Dialog dialog = Host.showingDialog();
        assertNotNull(dialog.findViewById(R.id.qqxj3vrvnacwc));
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(StartAppSDK.consent);
        assertFalse(Host.consentStored(activity));
    }

    @Test
    public void backTellsTheSdkAndCloses() throws Exception
    {
        // No reply file is written, so the server answers 404; the back press must still reach the
        // SDK before the activity finishes.
        MainActivity activity = Host.start();
        activity.onBackPressed();
        assertEquals(1, StartAppAd.backPresses);
        assertTrue(activity.isFinishing());
    }
}
