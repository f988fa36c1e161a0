/*
 * Shows the splash screen for one second and then opens MainActivity, unless stored preferences
 * report a different version with an update type, in which case an update dialog appears instead.
 * onCreate hides the action bar and may replace the category URL with a server link read from
 * preferences. displayBox builds the dialog, and its Update button passes the stored package name
 * to openAppInPlay and closes the splash. Cancelling or pressing Back either continues to initGood
 * or finishes the activity, depending on whether the update is optional.
 */
package torrora.wastickerapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import torrora.wastickerapp.helper.BestStiExt;

public class SplashActivity extends BaseActivity {
    /**
     * Base category URL. onCreate replaces it with the stored "serverlink" preference when that
     * value is non-empty, and because the field is static the replacement lasts for the rest of
     * the process.
     */
    static String MAIN_URL;
    public static String APPADS_URL;

    static {
        MAIN_URL = "http://stickers-server.example/api/category/";
        APPADS_URL = "http://stickers-server.example/api/";
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        overridePendingTransition(0, 0);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Stored version name. When it equals BuildConfig.VERSION_NAME, no update prompt is shown.
        String vers = BestStiExt.getBstPrefString(this,"version");

        if(!BestStiExt.getBstPrefString(this,"serverlink").equals(""))
        {
            MAIN_URL = BestStiExt.getBstPrefString(this,"serverlink");
        }

        // "contains" matches both "update" and "mustupdate". No dialog is shown when the stored
        // version is this app's. Any other value falls through to the timed launch of the main
        // screen.
        if (BestStiExt.getBstPrefString(this,"update_type").contains("update") && !vers.equals(BuildConfig.VERSION_NAME)) {
            if (BestStiExt.getBstPrefString(this,"update_type").equals("update")) {
                displayBox(SplashActivity.this, true);
            } else if (BestStiExt.getBstPrefString(this,"update_type").equals("mustupdate")) {
                displayBox(SplashActivity.this, false);
            }
        } else {
            // Waits 1000 ms before leaving the splash. The Runnable runs on the looper of the
            // thread that called onCreate.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // This method will be executed once the timer is over
                    // Start your app main activity, unless Back has closed the splash meanwhile
                    if (!isFinishing()) initGood();

                }
            }, 1000);
        }

    }
    /**
     * Finishes the splash after starting MainActivity, so Back from the main screen does not
     * return here. The zero transition suppresses the animation.
     */
    public void initGood()
    {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
        overridePendingTransition(0, 0);
    }


    /**
     * True means the update is optional, so cancelling or Back leads to initGood. False means a
     * required update: those actions only finish the activity, and the Update button is the only
     * way forward.
     */
    public void displayBox(final Context mContext, final boolean setCancelable) {
        AlertDialog.Builder builder;
        // The Material alert theme is available from Lollipop on. Older releases use the default
        // dialog theme.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Dialog_Alert);
            } else {
            builder = new AlertDialog.Builder(mContext);
            }

        builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle(getString(R.string.app_name));
        builder.setMessage(BestStiExt.getBstPrefString(this, "msg"))
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                openAppInPlay(BestStiExt.getBstPrefString(mContext, "package_name"));
                dialog.dismiss();
               finish();
                    }
                });
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(setCancelable);
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                    if (setCancelable) {
                        initGood();
                    }
                    else
                    {
                        finish();
                    }
                }
            });

            // dismiss does not fire the cancel listener, so this Back branch repeats the choice
            // between initGood and finish itself. Returning true consumes every key, not only
            // Back.
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
            KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                alertDialog.dismiss();
                    if (setCancelable) {
                        initGood();
                    } else {
                            finish();
                    }
                }
                return true;
            }
        });
        alertDialog.show();
        }


    /**
     * Tries the Play Store app through the market scheme. If no activity handles it, the catch
     * opens the same package page as a web link.
     */
    private void openAppInPlay(String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent gotoPlay = new Intent(Intent.ACTION_VIEW, uri);
        gotoPlay.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
        startActivity(gotoPlay);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
