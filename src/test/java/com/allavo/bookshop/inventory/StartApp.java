/*
 * Probes the configured API URL before any server is started and falls back to the inherited
 * startServer only when nothing accepts a connection. stopServer is then limited to a server this
 * class started itself. The one test expects the code-entry activity with all seven of its views
 * on screen and saves a PNG of the whole window.
 */
package com.allavo.bookshop.inventory;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import com.allavo.bookshop.inventory.ui.ScreenTest;
import com.allavo.bookshop.inventory.ui.activities.GeneralAuthenticationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/**
 * The app's start in its host: the manifest's launcher activity, resolved by the package manager,
 * against the stand-in server (a new one on a free port, or the live one that
 * {@code -Dinventory.api.url} names); its first screen is written to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ScreenTest {

    @Override
    @Before
    public void startServer() throws Exception {
        // A server that answers is used as it is. context is set here because the inherited
        // startServer, which would otherwise set it, is skipped, and server stays null.
        if (answers(System.getProperty("inventory.api.url")))
            context = RuntimeEnvironment.getApplication();
        else
            super.startServer();
        System.out.println("App started against " + System.getProperty("inventory.api.url"));
    }

    @Override
    public void stopServer() {
        // server is null when the live server was used, so in that case nothing is stopped.
        if (server != null)
            server.stop();
    }

    private static boolean answers(String url) {
        // Any failure counts as not answering: a missing property (URI.create on null throws), a
        // URL without a host or port, a refused connection, or no reply within 500 ms.
        try (Socket socket = new Socket()) {
            URI uri = URI.create(url);
            socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort()), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof GeneralAuthenticationActivity);
        // The six code cells and the next button must all be shown on screen, not merely present
        // in the layout.
        int[] shown = {R.id.code_char_1, R.id.code_char_2, R.id.code_char_3,
                R.id.code_char_4, R.id.code_char_5, R.id.code_char_6, R.id.next_btn_view};
        for (int id : shown)
            assertTrue(activity.findViewById(id).isShown());

        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the full display size so the whole decor view is drawn. PNG ignores the
        // quality value of 100, and compress returning false fails the test.
        Bitmap bitmap = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("First screen written to target/start.png");
    }
}
