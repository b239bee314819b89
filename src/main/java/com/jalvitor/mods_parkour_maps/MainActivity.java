/*
 * Shows a menu of six numbered choices, each opening MapSplashActivity, and settles ad consent
 * before the StartApp splash ad appears. onCreate starts the SDK, then, when a network is active,
 * a background thread reads a short line-based server response and hands the parsed values to a
 * main-thread Handler in a Bundle. With no network, a dialog appears instead, and its OK button
 * closes the activity. The handler copies the values into the activity's fields and decides
 * whether consent must be asked. Only after requireConsentThen finishes does it show the splash,
 * set interstitial preferences and maybe schedule showLinkDialog. Once the consent dialog is
 * answered, that is remembered in private shared preferences, so later launches skip it.
 */
package com.jalvitor.mods_parkour_maps;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.AutoInterstitialPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class MainActivity extends AppCompatActivity
{
    /**
     * Region codes compared with the device locale's country. A match makes the default consent
     * flag start with "1", while an empty or unlisted country leaves it at "0".
     */
    String[] euCountryCodes = new String[]{ "NO", "DK", "EE", "IT", "LV", "LT", "MC", "AT", "ME", "YT", "RE", "MF", "BG", "FI", "HR", "CY", "IE", "CZ", "BE", "FR", "DE", "GR", "BM", "AX", "PL", "NC", "TF", "AI", "SE", "GB", "GI", "HU", "PN", "SX", "AW", "CW", "SM", "VA", "JE", "GG", "PM", "GL", "BL", "SI", "ES", "AD", "MQ", "WF", "PF", "IO", "VG", "KY", "FK", "MS", "GF", "GP", "TC", "IS", "LI", "EU", "SK", "SH", "LU", "MT", "GS", "NL", "PT", "RO"};
    /**
     * Written only on the main thread by handleMessage. It holds the flag from the server or from
     * the locale, and a leading "1" means consent must be asked.
     */
    String consentFlag;
    /**
     * Title and message for showLinkDialog, set by handleMessage before that dialog is posted, so
     * the dialog reads them from these fields rather than from the message.
     */
    String dialogTitle, dialogMessage;
    /**
     * URL opened by showLinkDialog's OK button, also set in handleMessage.
     */
    String linkUrl;
    String toastMessage;

    /**
     * Volatile because the background thread spins reading it until onCreate assigns it on the
     * main thread. A Handler built there binds to the main Looper, so handleMessage runs on the UI
     * thread.
     */
    volatile Handler handler;

    /**
     * Run directly from onCreate when there is no active network. The dialog is not cancelable, so
     * only OK dismisses it, and that finishes the activity. Errors while building or showing it
     * are swallowed.
     */
    final Runnable showNoNetworkDialog = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                AlertDialog.Builder dlg;
                // Lollipop and later use the platform Material alert theme, while older versions
                // use the builder's default.
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
                {
                    dlg =  new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                }
                else
                {
                    dlg =  new AlertDialog.Builder(MainActivity.this);
                }
                dlg.setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage(getString(R.string.Imencor0p2epj))
                        .setCancelable(false)
                        .setTitle(getString(R.string.ju6ebp4d))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                finish();
                            }
                        })
                        .show();
            }
            catch( Exception e )
            {
            }
        }
    };

    /**
     * Posted only from the ad-setup callback, when linkType is 3 and linkUrl starts with "mark".
     * Any error while building or showing the dialog is swallowed.
     */
    final Runnable  showLinkDialog = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                AlertDialog.Builder dlg;

                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
                {
                    dlg =  new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_Material_Dialog_Alert);
                }
                else
                {
                    dlg =  new AlertDialog.Builder(MainActivity.this);
                }
                dlg.setTitle(dialogTitle)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // If no app can handle the view intent, startActivity throws, the
                                // exception is swallowed and the dialog just closes.
                                Uri webpage = Uri.parse(linkUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                                try
                                {
                                    startActivity(intent);
                                }
                                catch( Exception e )
                                {
                                }
                            }
                        })
                        .setMessage(dialogMessage)
                        .show();
            }
            catch( Exception e )
            {
            }
        }
    };
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pnbebnpuos, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
      // The ad SDK sees the back press first, then super runs the normal back behavior.
      StartAppAd.onBackPressed(this);
      super.onBackPressed();
    }

    /**
     * Shared preferences file name. The key below records only that the consent dialog was
     * answered, not which answer was given.
     */
    public static final String MYPREFS_PRGD_INFO = "prgd_myprefs";
    private static final String SHARED_MYPREFS_PRGD_DELEGSHOWN = "prgd_delegshown";

    /**
     * Reports the choice with the current time to the SDK, then marks the dialog as answered.
     * commit writes synchronously, so the flag is stored before the caller runs its callback.
     */
    private void saveConsent(boolean u_consent) {
        StartAppSDK.setUserConsent(MainActivity.this,"pas", System.currentTimeMillis(), u_consent);
        getSharedPreferences(MYPREFS_PRGD_INFO, MODE_PRIVATE).edit().putBoolean(SHARED_MYPREFS_PRGD_DELEGSHOWN, true).commit();
    }

    /**
     * Full-screen dialog with two buttons. The first records refusal, the second records
     * acceptance, and both then run the callback and dismiss.
     */
    private void showConsentDialog(final Runnable l_doWhenDone) {
        final View dialogView = getLayoutInflater().inflate(R.layout.fr3vpfoglfeemi, null);

        final Dialog dialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar);
        dialog.setContentView(dialogView);

        Button b = (Button)dialogView.findViewById(R.id.Qqbr1cjdu);
        b.setOnClickListener(
                new View.OnClickListener()
                {
                    public void onClick(View view)
                    {
                        // Consent is saved before the callback runs, so the SDK knows the choice
                        // before ad setup inside it starts.
                        saveConsent(false);
                        if (l_doWhenDone != null) l_doWhenDone.run();
                        dialog.dismiss();
                    }
                });

        b = (Button)dialogView.findViewById(R.id.qqxj3vrvnacwc);
        b.setOnClickListener(
                new View.OnClickListener()
                {
                    public void onClick(View view)
                    {
                        saveConsent(true);
                        if (l_doWhenDone != null) l_doWhenDone.run();
                        dialog.dismiss();
                    }
                });
        // Cancelling with back records refusal only when a callback was given. With a null
        // callback, as from the menu, cancelling saves nothing and the stored flag stays as it
        // was.
        dialog.setOnCancelListener(
                new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (l_doWhenDone != null) {
                            saveConsent(false);
                            l_doWhenDone.run();
                        }
                    }
                });
        dialog.show();
    }

    /**
     * Runs l_doWhenDone at once when the dialog was answered before or consent is not required,
     * otherwise only after the user answers the consent dialog. The callback must be non-null
     * because two paths call it directly.
     */
    private void requireConsentThen(boolean l_requireConsent, final Runnable l_doWhenDone) {
        if (getSharedPreferences(MYPREFS_PRGD_INFO, MODE_PRIVATE).getBoolean(SHARED_MYPREFS_PRGD_DELEGSHOWN, false)) {
            l_doWhenDone.run();
        } else {
            if (l_requireConsent) {
                // Ad setup waits here until the user presses a button or cancels, so it never runs
                // while the dialog stays open.
                showConsentDialog(
                        new Runnable() {
                            public void run() {
                                l_doWhenDone.run();
                            }
                        });
            } else {
                l_doWhenDone.run();
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The SDK is started with an id from string resources, and its automatic splash is turned
        // off. The splash is shown later by hand, once consent is settled.
        StartAppSDK.init(this, getString(R.string.Zy2rbizcz4o0), true);
        StartAppAd.disableSplash();

        // Runs on the background thread. Its locals shadow the activity fields of the same names,
        // so this thread writes no shared field and all results travel in the Bundle.
        final Runnable contactServer = new Runnable() {
            @Override
            public void run() {
                String linkTitle = "", linkUrl = "", linkMsg = "", toastMessage = "";

                String appName = getString(R.string.bxbzgu5dci7cmvv5);
                int linkType = 0;

                String countryCode;
                String consentFlag = "0";
                // API 24 and later read the first entry of the locale list, while older versions
                // read the single locale field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    countryCode = getResources().getConfiguration().getLocales().get(0).getCountry();
                else
                    countryCode = getResources().getConfiguration().locale.getCountry();

                if (Arrays.asList(euCountryCodes).contains(countryCode))
                    consentFlag = "1";

                // For example, a French locale gives "1:FR" and a US locale gives "0:US". This
                // value is sent unless the server supplies its own flag.
                consentFlag = consentFlag+":"+countryCode;

                // Any failure here, such as I/O or a non-numeric first line, is swallowed. The
                // message below is still sent with whatever values were set before the failure.
                try
                {
                    // The query passes the app name from string resources as parameter i.
                    HttpURLConnection client = (HttpURLConnection) (new URL(getString(R.string.Jhfg5q38ac)+"?i="+appName)).openConnection();
                    client.connect();

                    if( client.getResponseCode() == 200 )
                    {
                        try
                        {
                            // Thirteen empty slots, so any line the server omits reads as ""
                            // rather than null.
                            String serverResponseStringLines[] = new String[]{ "", "", "", "", "", "", "", "", "", "", "", "", "" };

                            BufferedReader inS = new BufferedReader(new InputStreamReader(client.getInputStream()));

                            int lineCnt = 0;
                            // Stops at end of stream or after ten lines, so slots 10 to 12 always
                            // stay "".
                            while( true )
                            {
                                String line = inS.readLine();
                                if( !((line != null) & (lineCnt < 10)) )
                                {
                                    break;
                                }
                                serverResponseStringLines[lineCnt] = line;
                                lineCnt++;
                            }

                            // For example, the response "0" then "1" gives linkType 0 and flag
                            // "1", so consent is required whatever the locale. An empty or
                            // non-numeric first line throws here, so linkType stays 0 and the
                            // locale flag is kept.
                            linkType = Integer.parseInt(serverResponseStringLines[0]);
                            if( linkType != 0 )
                            {
                                // Line order is 0 type, 1 flag, 2 toast, 3 message, 4 title and 5
                                // URL, and any missing line becomes "".
                                consentFlag = serverResponseStringLines[1];
                                linkMsg = serverResponseStringLines[3];
                                linkUrl = serverResponseStringLines[5];
                                toastMessage = serverResponseStringLines[2];
                                linkTitle = serverResponseStringLines[4];
                            }
                            else
                            {
                                // With type 0 only the flag is taken, and the link fields stay "".
                                consentFlag = serverResponseStringLines[1];
                            }
                        }
                        finally
                        {
                            // Disconnects even when reading or parsing throws.
                            client.disconnect();
                        }
                    }
                    else
                    {
                        // A non-200 status skips reading, so every value keeps its default.
                        client.disconnect();
                    }
                }
                catch( Exception e )
                {
                }

                // Wait until onCreate has created the handler
                while( handler == null )
                {
                }

                // Sent after success and after failure alike, so once the thread starts, the
                // handler gets one message to run consent and ad setup.
                Message msg = handler.obtainMessage();
                Bundle b = new Bundle();
                // These keys must match the ones read in handleMessage.
                b.putString("Jjbd4rgjgfb", toastMessage );
                b.putInt("Bfceuc3", linkType);
                b.putString("Dcb1pzgk", consentFlag);
                b.putString("Qymku8mg", linkMsg);
                b.putString("g72hm7aul5w", linkTitle);
                b.putString("j1dizynlsqovnvdx", linkUrl );
                msg.setData(b);
                handler.sendMessage(msg);
            }
        };

        ConnectivityManager connectivityManager = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // This checks only that some network is active, not that the server answers. Without one,
        // no thread starts and no message arrives, so consent and ad setup do not run this launch.
        if( connectivityManager.getActiveNetworkInfo() != null )
        {
            Thread t = new Thread(contactServer);
            t.start();
        }
        else
        {
            showNoNetworkDialog.run();
        }

        // Assigned after the thread may already be running, and the thread's wait loop covers that
        // gap.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message responseInfo)
            {
                Bundle b = responseInfo.getData();
                linkUrl = b.getString("j1dizynlsqovnvdx");
                dialogTitle = b.getString("g72hm7aul5w");
                // Kept local rather than in a field and captured by the callback below.
                int linkType = b.getInt("Bfceuc3");
                toastMessage = b.getString("Jjbd4rgjgfb");
                consentFlag = b.getString("Dcb1pzgk");
                dialogMessage = b.getString("Qymku8mg");
                // Only the first character counts, and an empty flag requires no consent. A locale
                // default such as "1:FR" requires consent, while "0:US" does not.
                boolean requireConsent = consentFlag.startsWith("1");

                // The callback runs at once or after the consent dialog, as decided in
                // requireConsentThen.
                requireConsentThen(requireConsent
                        , new Runnable()
                        {
                            @Override
                            public void run() {
                                // The splash is shown only here, after consent is settled, using
                                // the SKY theme.
                                StartAppAd.showSplash(MainActivity.this, savedInstanceState,
                                        new SplashConfig()
                                                .setTheme(SplashConfig.Theme.SKY)
                                );
                                StartAppAd.disableAutoInterstitial();
                                // Sets a 64-second gap between interstitial ads.
                                StartAppAd.setAutoInterstitialPreferences(new AutoInterstitialPreferences().setSecondsBetweenAds(64));
                                // For example, type 3 with a URL starting "mark" shows the link
                                // dialog after 264 ms. Type 3 with any other URL, or any other
                                // type, shows nothing.
                                if( (linkType == 3) & (linkUrl.startsWith("mark")) )
                                {
                                    new Handler().postDelayed(showLinkDialog, 264);
                                }
                            }
                        });
            }
        };

        setContentView(R.layout.activity_main);

        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Buttons b1 to b6 get a label from string resources plus their number, while their
        // partners b9 to b14 keep whatever text the layout gives them.
        Button b1 = (Button)findViewById(R.id.Hwzfzwxzdlylfy);
        b1.setText( getString(R.string.V04aetgg2pi)+" 1");
        Button b9 = (Button)findViewById(R.id.E8tlz2i31);
        // Each number has two buttons, and both open MapSplashActivity with the same extra, from "1" to
        // "6".
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //**Listen for button pressed**
                Intent intent = new Intent(MainActivity.this, MapSplashActivity.class);
                // The number is passed as a String extra, so the receiving activity has to read it
                // as a string.
                intent.putExtra("xlm0dwrm2zitbk", "1");
                startActivity(intent);
            }
        });
        b9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //**Listen for button pressed**
                Intent intent = new Intent(MainActivity.this, MapSplashActivity.class);
                intent.putExtra("xlm0dwrm2zitbk", "1");
                startActivity(intent);
            }
        });

        Button b2 = (Button)findViewById(R.id.utvrskbdocbymd5no);
        b2.setText( getString(R.string.V04aetgg2pi)+" 2" );
        Button b10 = (Button)findViewById(R.id.odlsmnnqsp9);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //**Listen for button pressed**
                Intent intent = new Intent(MainActivity.this, MapSplashActivity.class);
                intent.putExtra("xlm0dwrm2zitbk", "2");
                startActivity(intent);
            }
        });
        b10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //**Listen for button pressed**
                Intent intent = new Intent(MainActivity.this, MapSplashActivity.class);
                intent.putExtra("xlm0dwrm2zitbk", "2");
                startActivity(intent);
            }
        });

        Button b3 = (Button)findViewById(R.id.Necuxv7h);
        b3.setText( getString(R.string.V04aetgg2pi)+" 3" );
        Button b11 = (Button)findViewById(R.id.Qajii18cx0);
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //**Listen for button pressed**
                Intent intent = new Intent(MainActivity.this, MapSplashActivity.class);
                intent.putExtra("xlm0dwrm2zitbk", "3");
                startActivity(intent);
            }
        });
        b11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //**Listen for button pressed**
                Intent intent = new Intent(MainActivity.this, MapSplashActivity.class);
                intent.putExtra("xlm0dwrm2zitbk", "3");
                startActivity(intent);
            }
        });

        Button b4 = (Button)findViewById(R.id.mrtlwk4xrd2q8d);
        b4.setText( getString(R.string.V04aetgg2pi)+" 4" );
        Button b12 = (Button)findViewById(R.id.Cac67vdbxcw);
        b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //**Listen for button pressed**
                Intent intent = new Intent(MainActivity.this, MapSplashActivity.class);
                intent.putExtra("xlm0dwrm2zitbk", "4");
                startActivity(intent);
            }
        });
        b12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //**Listen for button pressed**
                Intent intent = new Intent(MainActivity.this, MapSplashActivity.class);
                intent.putExtra("xlm0dwrm2zitbk", "4");
                startActivity(intent);
            }
        });

        Button b5 = (Button)findViewById(R.id.Bzode58ovmzjcgy);
        b5.setText( getString(R.string.V04aetgg2pi)+" 5" );
        Button b13 = (Button)findViewById(R.id.j3smlqkhedmk);
        b5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //**Listen for button pressed**
                Intent intent = new Intent(MainActivity.this, MapSplashActivity.class);
                intent.putExtra("xlm0dwrm2zitbk", "5");
                startActivity(intent);
            }
        });
        b13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //**Listen for button pressed**
                Intent intent = new Intent(MainActivity.this, MapSplashActivity.class);
                intent.putExtra("xlm0dwrm2zitbk", "5");
                startActivity(intent);
            }
        });

        Button b6 = (Button)findViewById(R.id.Ljgloc79k);
        b6.setText( getString(R.string.V04aetgg2pi)+" 6" );
        Button b14 = (Button)findViewById(R.id.Yek5kfli);
        b6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //**Listen for button pressed**
                Intent intent = new Intent(MainActivity.this, MapSplashActivity.class);
                intent.putExtra("xlm0dwrm2zitbk", "6");
                startActivity(intent);
            }
        });
        b14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //**Listen for button pressed**
                Intent intent = new Intent(MainActivity.this, MapSplashActivity.class);
                intent.putExtra("xlm0dwrm2zitbk", "6");
                startActivity(intent);
            }
        });
    }

    /**
     * The first two items open URLs from string resources, and a failed launch is ignored. The
     * third reopens the consent dialog with no callback, so a new button choice is saved but ad
     * setup does not run again.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.d5v7xvkuyjvgn) {
            Uri webpage;
            webpage = Uri.parse(getString(R.string.ygzdzto));
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            try {
                startActivity(intent);
            } catch (Exception e2) {
            }
        }
        else
        {
            if (id == R.id.gmwp9wwrnhydyw4)
            {
                Uri webpage;
                webpage = Uri.parse(getString(R.string.h11e0vz6ydq));
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                try
                {
                    startActivity(intent);
                } catch (Exception e3) {}
            }
            else
            {
                if (id == R.id.lcc1yj9ywqrr)
                {
                    try
                    {
                        showConsentDialog(null);
                    } catch (Exception e4) {}
                }
            }
        }

        // Returns true for every id, known or not, so no item falls through to the superclass.
        return true;
    }
}
