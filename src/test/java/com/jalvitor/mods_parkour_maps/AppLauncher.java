/*
 * Starts the config server on the replies in stubs/replies, launches MainActivity through Host,
 * prints the consent flag and the texts of any dialog showing, then draws the activity's window
 * into a bitmap and writes it as target/screen.png. The server is stopped in the finally block, so
 * its port is freed even when the launch or the drawing throws.
 */
package com.jalvitor.mods_parkour_maps;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app with Robolectric as its host and the config server stand-in on the replies in
 * stubs/replies, prints the texts of any dialog showing and saves the screen to target/screen.png.
 * Not a test: README.md says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher
{
    @Test
    public void launch() throws Exception
    {
        HttpServer server = Host.serve(new File("stubs/replies"));
        try
        {
            MainActivity activity = Host.start();
            // Host.start waits at most ten seconds for consentFlag to be set, so null here means
            // the reply was not handled in that time.
            System.out.println("Reply handled, consent flag: " + activity.consentFlag);
            Dialog dialog = Host.showingDialog();
            if( dialog == null )
            {
                System.out.println("No dialog showing.");
            }
            else
            {
                System.out.println("Dialog showing:");
                printTexts(dialog.getWindow().getDecorView());
            }

            View screen = activity.getWindow().getDecorView();
            // The bitmap takes the laid-out size of the decor view; createBitmap throws if either
            // side is zero.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The target folder must already exist, or FileOutputStream throws.
            FileOutputStream out = new FileOutputStream("target/screen.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Screen saved to target/screen.png");
        }
        finally
        {
            server.stop(0);
        }
    }

    /**
     * Walks the view tree depth first and prints each shown TextView with text; buttons are
     * TextViews, so their labels print too.
     */
    private static void printTexts(View view)
    {
        if( view instanceof TextView && view.isShown() && ((TextView)view).getText().length() > 0 )
        {
            System.out.println("  " + ((TextView)view).getText());
        }
        if( view instanceof ViewGroup )
        {
            for( int i = 0; i < ((ViewGroup)view).getChildCount(); i++ )
            {
                printTexts(((ViewGroup)view).getChildAt(i));
            }
        }
    }
}
