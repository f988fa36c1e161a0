/*
 * Copies values from a OneSignal notification's additional data into the BestStiExt preferences
 * and decides whether the notification is displayed. Optional keys are stored under their own
 * names. Five required keys are stored under mapped names. If any required key is missing, the
 * JSONException skips the remaining writes and the notification is shown, but values already
 * written stay stored.
 */
package torrora.wastickerapp.helper;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONException;

public class NotifiBestHandle extends NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        // A notification without data stores nothing and is shown.
        if (receivedResult.payload.additionalData == null) {
            return false;
        }
        try {
            // "israte", "ad" and the custom ad's content are optional and are stored only when
            // present.
            if (receivedResult.payload.additionalData.has("israte")) {
                String israte = receivedResult.payload.additionalData.getString("israte");
                BestStiExt.setBstPrefString(getApplicationContext(), israte, "israte");
            }
            if (receivedResult.payload.additionalData.has("ad")) {
                String ad = receivedResult.payload.additionalData.getString("ad");
                BestStiExt.setBstPrefString(getApplicationContext(), ad, "ad");
            }
            for (String key : new String[]{"apptitle", "appdescription", "appicon", "coverimage"}) {
                if (receivedResult.payload.additionalData.has(key)) {
                    BestStiExt.setBstPrefString(getApplicationContext(), receivedResult.payload.additionalData.getString(key), key);
                }
            }

            // getString throws JSONException when "update" is absent, so this and the later keys
            // are mandatory.
            String updateType = receivedResult.payload.additionalData.getString("update");
            BestStiExt.setBstPrefString(getApplicationContext(), updateType, "update_type");


            // The "link" value is stored under the preference key "package_name".
            String linkAPP = receivedResult.payload.additionalData.getString("link");
            BestStiExt.setBstPrefString(getApplicationContext(), linkAPP, "package_name");

            String serviceVersion = receivedResult.payload.additionalData.getString("version");
            BestStiExt.setBstPrefString(getApplicationContext(), serviceVersion, "version");

            String msg = receivedResult.payload.additionalData.getString("msg");
            BestStiExt.setBstPrefString(getApplicationContext(), msg, "msg");

            String serverlink = receivedResult.payload.additionalData.getString("serverlink");
            BestStiExt.setBstPrefString(getApplicationContext(), serverlink, "serverlink");

            // Returning true tells OneSignal not to display this notification, since its data was
            // consumed silently.
            return true;


        }catch (JSONException jex){
            jex.printStackTrace();
        }

        // Reached only after a JSON failure, so the notification is displayed.
        return false;
    }
}
