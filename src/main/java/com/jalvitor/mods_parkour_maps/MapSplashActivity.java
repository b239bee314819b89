/*
 * Shows a splash screen for one map, whose id arrives as an intent extra. It sets a preview image
 * from assets, and pressing LOAD starts a background thread that fakes a loading count from 1 to
 * 100. When the count finishes, PLAY appears, and pressing it opens MapActivity with the same map
 * id. The progress counter is shared between that thread and the UI-thread runnables it posts
 * through the handler. The options menu opens two links from string resources, or a consent dialog
 * whose choice goes to StartAppSDK and is recorded in shared preferences.
 */
package com.jalvitor.mods_parkour_maps;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class MapSplashActivity extends AppCompatActivity {

    /**
     * Incremented by the loader thread, and read or reset by the posted UI runnables and the PLAY
     * handler.
     */
    private int progress=0;
    private TextView progressText;
    private Button loadButton,playButton;
    private ProgressBar progressBar;
    String mapId;
    //Initialize the Handler
    private Handler handler = new Handler();
    /**
     * Forms part of the asset file name, e.g. mapId "7" gives "main/nonqb05b37.jpg".
     */
    String imageVariant="3";


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pnbebnpuos, menu);
        return true;
    }


    /**
     * Runs for either answer, so the shown flag is set whether consent is given or refused; commit
     * writes synchronously.
     */
    private void saveConsent(boolean consent){
        StartAppSDK.setUserConsent(this, "pas", System.currentTimeMillis(), consent);
        SharedPreferences.Editor editor = getSharedPreferences(MYPREFS_PRGD_INFO, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SHARED_MYPREFS_PRGD_DELEGSHOWN, true).commit();
    }

    public static final String MYPREFS_PRGD_INFO = "prgd_myprefs";
    private static final String SHARED_MYPREFS_PRGD_DELEGSHOWN = "prgd_delegshown";

    /**
     * Returns null when the asset cannot be opened, because the IOException is only printed.
     */
    public static Bitmap loadAssetBitmap(Context context, String bitmapPath) {
        Bitmap bitmap = null;
        AssetManager assets = context.getResources().getAssets();

        InputStream is;
        try {
            is = assets.open(bitmapPath);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Both buttons run the callback before saving the choice and dismissing. Cancelling only
     * records a refusal when a callback was given, so with the null callback from the menu,
     * cancelling saves nothing.
     */
    private void showConsentDialog(final Runnable runnable) {
        final View view = this.getLayoutInflater().inflate(R.layout.fr3vpfoglfeemi,null);
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar);
        dialog.setContentView(view);
        view.findViewById(R.id.qqxj3vrvnacwc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(runnable!=null)
                    runnable.run();
                saveConsent(true);
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.Qqbr1cjdu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(runnable!=null)
                    runnable.run();
                saveConsent(false);
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (runnable != null){
                    runnable.run();
                    saveConsent(false);
                }
            }
        });


        dialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.u1uzmuyjn);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mapId = getIntent().getStringExtra("xlm0dwrm2zitbk");
        progressBar = (ProgressBar)findViewById(R.id.j43vqnxiry0qjk);
        ImageView imageView = (ImageView) findViewById(R.id.Xxqbmq9b);
        playButton = (Button)findViewById(R.id.i8pychqtbxaq);
        // The bitmap may be null if no asset matches, and the ImageView then shows nothing.
        Bitmap bitmap = loadAssetBitmap(this, "main/nonqb05b"+imageVariant+mapId+".jpg");
        imageView.setImageBitmap(bitmap);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        //Hide the PLAY! button by default
        playButton.setVisibility(View.INVISIBLE);
        progressText = (TextView)findViewById(R.id.qm3hzkilheib);
        loadButton = (Button)findViewById(R.id.uhdmvdgtq2zdi);
        //start the progress bar
        final Runnable loadRunnable = new Runnable() {
            @Override
            public void run() {

                // Pauses before the first step. A full run takes about 701 + 100 × (4 to 151) ms,
                // so roughly 1.1 to 15.8 seconds.
                SystemClock.sleep(701);
                // Counts from the current value up to 100 one step at a time, posting a UI update
                // after each step.
                while (progress < 100) {
                    progress++;
                    //Sleep for a random 4-151 milliseconds
                    //Just to display the progress slowly
                    Random random = new Random();
                    SystemClock.sleep(random.nextInt(148) + 4);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reads progress when the post runs, not when it was queued, so it may
                            // show a later value than the step that posted it.
                            progressText.setText(String.valueOf(progress)+getString(R.string.who6aqdk7md));
                            progressBar.setProgress(progress);
                        }
                    });
                }
                // Handler posts run in order, so this runs after every step update. It reveals
                // PLAY and zeroes progress so the next LOAD counts from the start.
                handler
                        .post(new Runnable() {

                            @Override
                            public void run() {
                                //enable the PLAY! button
                                playButton.setVisibility(View.VISIBLE);
                                progress = 0;
                                progressText.setText(getString(R.string.x6nkxheyi4g));
                            }

                        });

            }
        };

        //What happens if the user presses the LOAD button
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButton.setVisibility(View.INVISIBLE);
                // Keeps a second loader thread from updating progress at the same time; only PLAY
                // enables the button again.
                loadButton.setEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                //Run the loading progress on a background thread
                new Thread(loadRunnable).start();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v) {
                // Restores the pre-load state before leaving, so returning to this screen shows
                // LOAD ready again.
                playButton.setVisibility(View.INVISIBLE);
                loadButton.setEnabled(true);
                progress = 0;
                progressBar.setVisibility(View.INVISIBLE);
                progressText.setText("");
                // Passes on the same map id under the same extra key this activity reads.
                Intent intent = new Intent(MapSplashActivity.this, MapActivity.class);
                intent.putExtra("xlm0dwrm2zitbk", mapId);
                startActivity(intent);
            }

        });



    }//onCreate()


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each branch swallows its exceptions, e.g. when no app can open the link, and the method
        // always returns true to consume the selection.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.gmwp9wwrnhydyw4) {
            Uri uri = Uri.parse(getString(R.string.h11e0vz6ydq));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
            }

        } else if (id == R.id.lcc1yj9ywqrr) {
            try {
                // Opened from the menu with no callback, so dismissing the dialog with back stores
                // nothing.
                showConsentDialog(null);
            } catch (Exception e) {
            }
        } else if (id == R.id.d5v7xvkuyjvgn) {
            Uri uri = Uri.parse(getString(R.string.ygzdzto));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
            }
        }

        return true;
    }

}
