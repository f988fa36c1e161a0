/*
 * These tests check the notification extender service: each payload key is written to a
 * preference, and the splash screen later reads those preferences. deliver builds a received
 * result around the given data, runs a freshly created service, and returns what
 * onNotificationProcessing reports. The first test also checks that the manifest registers the
 * service for the extender action, and that the splash adopts the pushed server link and shows the
 * update dialog. The second test shows that processing stops at a missing required key, but keys
 * stored before that point stay stored.
 */
package torrora.wastickerapp.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import torrora.wastickerapp.SplashActivity;

import com.onesignal.OSNotificationPayload;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotifiBestHandleTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The JSON text can use unquoted keys and single quotes, which org.json accepts; null data
     * gives a payload with no additionalData at all.
     */
    private static boolean deliver(String data) throws Exception {
        OSNotificationReceivedResult received = new OSNotificationReceivedResult();
        received.payload = new OSNotificationPayload();
        received.payload.additionalData = data == null ? null : new JSONObject(data);
        NotifiBestHandle extender = Robolectric.buildService(NotifiBestHandle.class).create().get();
        return extender.onNotificationProcessing(received);
    }

    @Test
    public void storesTheNotificationKeysWhichTheSplashThenUses() throws Exception {
        // The extender is found by querying this package's services for the NotificationExtender
        // action, so it must be declared in the manifest.
        List<ResolveInfo> extenders = context.getPackageManager().queryIntentServices(
                new Intent("com.onesignal.NotificationExtender").setPackage(context.getPackageName()), 0);
        assertEquals(NotifiBestHandle.class.getName(), extenders.get(0).serviceInfo.name);

        // Payload keys do not all keep their names: "update" is stored as update_type, "link" as
        // package_name, and "serverlink" feeds the splash's MAIN_URL.
        assertTrue(deliver("{update: 'update', link: 'com.example.newer', version: '1.11', msg: 'Please update',"
                + " serverlink: 'http://127.0.0.1:9/api/category/', israte: 'true', ad: '0', apptitle: 'Pushed App',"
                + " appdescription: 'Pushed words', appicon: 'http://127.0.0.1:9/icon.png', coverimage: 'http://127.0.0.1:9/cover.png'}"));
        assertEquals("update", BestStiExt.getBstPrefString(context, "update_type"));
        assertEquals("com.example.newer", BestStiExt.getBstPrefString(context, "package_name"));
        assertEquals("1.11", BestStiExt.getBstPrefString(context, "version"));
        assertEquals("true", BestStiExt.getBstPrefString(context, "israte"));
        assertEquals("0", BestStiExt.getBstPrefString(context, "ad"));
        assertEquals("Pushed App", BestStiExt.getBstPrefString(context, "apptitle"));
        assertEquals("Pushed words", BestStiExt.getBstPrefString(context, "appdescription"));
        assertEquals("http://127.0.0.1:9/icon.png", BestStiExt.getBstPrefString(context, "appicon"));
        assertEquals("http://127.0.0.1:9/cover.png", BestStiExt.getBstPrefString(context, "coverimage"));

        // Building the splash is enough for it to adopt the stored server link and, since 1.11 is
        // newer, to show the update dialog.
        Robolectric.buildActivity(SplashActivity.class).setup();
        java.lang.reflect.Field mainUrl = SplashActivity.class.getDeclaredField("MAIN_URL");
        mainUrl.setAccessible(true);
        assertEquals("http://127.0.0.1:9/api/category/", mainUrl.get(null));
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
    }

    @Test
    public void missingRequiredKeyReturnsFalseAndKeepsTheKeysStoredBeforeIt() throws Exception {
        // Storing "1.9" first shows that a payload lacking version leaves the earlier value in
        // place.
        BestStiExt.setBstPrefString(context, "1.9", "version");
        // A null payload returns false as well.
        assertFalse(deliver(null));
        assertFalse(deliver("{update: 'mustupdate', link: 'com.example.newer', msg: 'no version', apptitle: 'Kept'}"));
        assertEquals("Kept", BestStiExt.getBstPrefString(context, "apptitle"));
        assertEquals("mustupdate", BestStiExt.getBstPrefString(context, "update_type"));
        assertEquals("com.example.newer", BestStiExt.getBstPrefString(context, "package_name"));
        assertEquals("1.9", BestStiExt.getBstPrefString(context, "version"));
        // msg reads back empty, so processing stopped at the missing version before msg was
        // stored.
        assertEquals("", BestStiExt.getBstPrefString(context, "msg"));
    }
}
