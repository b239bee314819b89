/*
 * Walks the map screens: MainActivity's twelve map buttons, two for each map, open
 * MapSplashActivity with the map number in the EXTRA extra. There, the load button runs a progress
 * bar to 100, and then play opens MapActivity with the same extra. Shown pictures are compared
 * with the decoded asset; native graphics mode makes the bitmaps hold real pixels to compare.
 */
package com.jalvitor.mods_parkour_maps;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapsTest
{
    /**
     * Must match the key MapActivity and MapSplashActivity read the map number from.
     */
    private static final String EXTRA = "xlm0dwrm2zitbk";

    /** Taps the given button and returns the intent it started, which must be for the given type. */
    private static Intent tap(Activity from, int button, Class<? extends Activity> type)
    {
        // getNextStartedActivity takes the intent off the queue; if the tap started nothing it
        // returns null and the next line throws.
        from.findViewById(button).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the given button and starts the activity it opens. */
    private static <T extends Activity> T open(Class<T> type, Activity from, int button)
    {
        // Building from the tapped intent gives the new activity that intent, extra included.
        return Robolectric.buildActivity(type, tap(from, button, type)).setup().get();
    }

    private static void assertShowsMap(ImageView view, String mapId) throws Exception
    {
        Bitmap shown = ((BitmapDrawable)view.getDrawable()).getBitmap();
        // Builds the asset path as MapActivity does: map "4" gives main/nonqb05b3 followed by
        // 4.jpg.
        Bitmap asset = BitmapFactory.decodeStream(view.getContext().getAssets().open("main/nonqb05b3" + mapId + ".jpg"));
        // sameAs compares size, config and every pixel.
        assertTrue(shown.sameAs(asset));
    }

    @Test
    public void eachMapsTwoButtonsOpenItsSplash() throws Exception
    {
        MainActivity activity = Host.start();
        int[] buttons = { R.id.Hwzfzwxzdlylfy, R.id.E8tlz2i31, R.id.utvrskbdocbymd5no, R.id.odlsmnnqsp9,
                R.id.Necuxv7h, R.id.Qajii18cx0, R.id.mrtlwk4xrd2q8d, R.id.Cac67vdbxcw,
                R.id.Bzode58ovmzjcgy, R.id.j3smlqkhedmk, R.id.Ljgloc79k, R.id.Yek5kfli };
        for( int i = 0; i < buttons.length; i++ )
        {
            // Buttons pair up by map: indices 0 and 1 give "1", 10 and 11 give "6".
            String mapId = String.valueOf(i / 2 + 1);
            // Only the first button of each pair has its label checked; both must carry the map
            // number.
            if( i % 2 == 0 )
            {
                assertEquals(activity.getString(R.string.V04aetgg2pi) + " " + mapId, ((Button)activity.findViewById(buttons[i])).getText());
            }
            assertEquals(mapId, tap(activity, buttons[i], MapSplashActivity.class).getStringExtra(EXTRA));
        }
    }

    @Test
    public void theSplashLoadsToAHundredThenPlayOpensTheMap() throws Exception
    {
        // Index 6 in the list above, so map 4.
        MapSplashActivity splash = open(MapSplashActivity.class, Host.start(), R.id.mrtlwk4xrd2q8d);
        assertShowsMap((ImageView)splash.findViewById(R.id.Xxqbmq9b), "4");
        Button load = (Button)splash.findViewById(R.id.uhdmvdgtq2zdi);
        Button play = (Button)splash.findViewById(R.id.i8pychqtbxaq);
        ProgressBar bar = (ProgressBar)splash.findViewById(R.id.j43vqnxiry0qjk);
        TextView label = (TextView)splash.findViewById(R.id.qm3hzkilheib);
        assertEquals(View.INVISIBLE, play.getVisibility());

        load.performClick();
        assertFalse(load.isEnabled());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The progress is posted from another thread; this waits up to twenty seconds for play to
        // show.
        Host.idleUntil(() -> play.getVisibility() == View.VISIBLE, 20);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(100, bar.getProgress());
        assertEquals(splash.getString(R.string.x6nkxheyi4g), label.getText().toString());

        MapActivity map = open(MapActivity.class, splash, R.id.i8pychqtbxaq);
        assertEquals("4", map.getIntent().getStringExtra(EXTRA));
        // Opening the map resets the splash: play hidden, load enabled again, bar hidden and label
        // cleared.
        assertEquals(View.INVISIBLE, play.getVisibility());
        assertTrue(load.isEnabled());
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertEquals("", label.getText().toString());
    }

    @Test
    public void theMapShowsItsNameAndPicture() throws Exception
    {
        // Index 7, the second button of map 4.
        MapSplashActivity splash = open(MapSplashActivity.class, Host.start(), R.id.Cac67vdbxcw);
        MapActivity map = open(MapActivity.class, splash, R.id.i8pychqtbxaq);
        assertEquals(map.getString(R.string.V04aetgg2pi) + " 4", ((TextView)map.findViewById(R.id.map_name)).getText().toString());
        assertShowsMap((ImageView)map.findViewById(R.id.map_picture), "4");
    }

    @Test
    public void theSplashMenuOpensBothLinksAndTheConsentDialog() throws Exception
    {
        // Cleared so that the TRUE check shows this click set it and not an earlier test.
        StartAppSDK.consent = null;
        MapSplashActivity splash = open(MapSplashActivity.class, Host.start(), R.id.Hwzfzwxzdlylfy);

        shadowOf(splash).clickMenuItem(R.id.d5v7xvkuyjvgn);
        assertEquals(splash.getString(R.string.ygzdzto), shadowOf(splash).getNextStartedActivity().getDataString());
        shadowOf(splash).clickMenuItem(R.id.gmwp9wwrnhydyw4);
        assertEquals(splash.getString(R.string.h11e0vz6ydq), shadowOf(splash).getNextStartedActivity().getDataString());

        shadowOf(splash).clickMenuItem(R.id.lcc1yj9ywqrr);
        // The choice is stored in the splash's preferences, which are read back through the same
        // name.
        Host.showingDialog().findViewById(R.id.qqxj3vrvnacwc).performClick();
        assertEquals(Boolean.TRUE, StartAppSDK.consent);
        assertTrue(Host.consentStored(splash));
    }
}
