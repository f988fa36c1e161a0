/*
 * These tests check what the splash screen does at start: after its delay it opens the main screen
 * with the server link taken from storage, and it shows an update dialog depending on the update
 * type and version saved in preferences. storeUpdate writes those preferences before the activity
 * is built, because the splash reads them during setup. The tests compare "1.11" and "1.10" and
 * treat the first as newer and the second as current. The optional dialog can be cancelled to
 * continue, while back on the forced dialog closes the app and its positive button opens the
 * store.
 */
package torrora.wastickerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import torrora.wastickerapp.helper.BestStiExt;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public final AppHost.ServerRule stub = new AppHost.ServerRule();

    @Before
    public void setUp() {
        // A placeholder link is set first, so the first test can show that setup replaces it with
        // the link the rule's server provides.
        SplashActivity.MAIN_URL = "http://stickers-server.example/api/category/";
    }

    /**
     * setBstPrefString takes the value before the key; the package name fixes the store link that
     * the forced-update test expects.
     */
    private static void storeUpdate(String type, String version) {
        BestStiExt.setBstPrefString(AppHost.context(), type, "update_type");
        BestStiExt.setBstPrefString(AppHost.context(), version, "version");
        BestStiExt.setBstPrefString(AppHost.context(), "com.example.newer", "package_name");
    }

    /**
     * Returns the class name of the next started activity, or null if none was started; each call
     * takes that intent off the queue.
     */
    private static String nextActivity(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void opensMainScreenAfterItsDelayWithTheStoredServerLink() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(stub.server.mainUrl(), SplashActivity.MAIN_URL);
        assertNull(nextActivity(splash));

        // One second of main-looper time covers the splash delay; before it no activity is
        // started, and after it MainActivity is started and the splash finishes.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), nextActivity(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void optionalUpdateCanBeCancelledAndGoesOn() {
        storeUpdate("update", "1.11");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Cancelling the optional dialog, for example with back, lets the splash go on to the main
        // screen.
        dialog.cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), nextActivity(splash));
    }

    @Test
    public void forcedUpdateClosesOnBackAndUpdateOpensTheStore() {
        storeUpdate("mustupdate", "1.11");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Back on the forced dialog finishes the splash and starts nothing.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(splash.isFinishing());
        assertNull(nextActivity(splash));

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(again).getNextStartedActivity();
        assertEquals("market://details?id=com.example.newer", store.getDataString());
        assertTrue(again.isFinishing());
    }

    @Test
    public void currentVersionShowsNoUpdateDialog() {
        // With version "1.10" no dialog appears even for a forced update, and the splash carries
        // on after its delay.
        storeUpdate("mustupdate", "1.10");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), nextActivity(splash));
        assertFalse(dialogShowing());
    }

    private static boolean dialogShowing() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }
}
