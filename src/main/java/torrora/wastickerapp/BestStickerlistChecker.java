/*
 * Builds one content URI per installed WhatsApp package and reads a single integer from that
 * package's provider, with isWhitelisted as the only public entry point. isInstalled guards every
 * query, so the provider of an absent or disabled package is never asked, and isAddedTo owns and
 * closes its cursor. Packages are checked consumer first, then business, and the check stops at
 * the first one that reports the pack missing.
 */
package torrora.wastickerapp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Asks WhatsApp, through its whitelist-check provider, whether it has added a sticker pack. Both the
 * consumer and the business app are asked when installed; a pack counts as added when every
 * installed WhatsApp has it, and never when none is installed.
 */
public class BestStickerlistChecker {

    static final String CONSUMER_WHATSAPP_PACKAGE_NAME = "com.whatsapp";
    static final String SMB_WHATSAPP_PACKAGE_NAME = "com.whatsapp.w4b";
    private static final String CONTENT_PROVIDER = ".provider.sticker_whitelist_check";
    private static final String QUERY_PATH = "is_whitelisted";
    private static final String QUERY_RESULT_COLUMN_NAME = "result";

    /**
     * With only the business app installed and holding the pack the answer is true; with both
     * installed and only the business app holding it, the consumer check returns false before the
     * business app is asked.
     */
    public static boolean isWhitelisted(Context context, String identifier, String authority) {
        boolean anyInstalled = false;
        for (String whatsappPackage : new String[]{CONSUMER_WHATSAPP_PACKAGE_NAME, SMB_WHATSAPP_PACKAGE_NAME}) {
            if (isInstalled(context.getPackageManager(), whatsappPackage)) {
                anyInstalled = true;
                if (!isAddedTo(context, whatsappPackage, identifier, authority)) {
                    return false;
                }
            }
        }
        return anyInstalled;
    }

    private static boolean isInstalled(PackageManager packageManager, String packageName) {
        try {
            // A package that is present but disabled counts as not installed.
            return packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean isAddedTo(Context context, String whatsappPackage, String identifier, String authority) {
        // For the consumer app the authority becomes com.whatsapp.provider.sticker_whitelist_check
        // with path is_whitelisted, and the pack's own provider authority and identifier travel as
        // query parameters.
        Uri uri = new Uri.Builder().scheme("content")
                .authority(whatsappPackage + CONTENT_PROVIDER)
                .appendPath(QUERY_PATH)
                .appendQueryParameter("authority", authority)
                .appendQueryParameter("identifier", identifier)
                .build();
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        // A null cursor, where the provider could not be reached or gave nothing, counts as not
        // added.
        if (cursor == null) {
            return false;
        }
        try {
            // An empty cursor means not added, a missing result column throws
            // IllegalArgumentException, and only a first-row value of exactly 1 means added.
            return cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow(QUERY_RESULT_COLUMN_NAME)) == 1;
        } finally {
            cursor.close();
        }
    }
}
