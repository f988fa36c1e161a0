/*
 * Reads its intent extras once in onCreate, and isLocalActivity then splits it into two paths that
 * share the add button, the grid and the stickerPack field. The server path fetches sticker URLs
 * through Retrofit with this activity as Callback, builds stickerPack in onResponse, and only then
 * lets the add button start DownloadPackTask, whose onPostExecute stores the pack and sends the
 * add intent. The local path takes stickerPack from StickerBookBest, writes the local list through
 * StickerDataDb after each change, and refreshes the grid when an ADD_STICKERS result comes back.
 */
package torrora.wastickerapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import torrora.wastickerapp.helper.BestStiExt;
import torrora.wastickerapp.helper.ImageProcessBest;
import torrora.wastickerapp.modpi.BestStickersAp;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One pack's stickers. A server pack (isLocalActivity false) is fetched from get_content/{id}, and
 * adding it downloads its files and hands it to WhatsApp under the "first" authority. An own pack
 * (isLocalActivity true) comes from the local list; stickers can be added and deleted, the pack
 * added to WhatsApp under the "local" authority, or deleted.
 */
public class StickerPackDetails extends BaseActivity implements Callback<ResponseClasSub> {

    /**
     * Request codes for startActivityForResult; onActivityResult here acts only on ADD_STICKERS.
     */
    static final int ADD_PACK = 200;
    static final int ADD_STICKERS = 234;
    /** A downloaded pack shows the interstitial on the first add and then every this many adds. */
    private static final int ADD_PACKS_PER_AD = 3;

    String packId;
    String packName;
    String trayIcon;
    /**
     * Server flag: "0" means static, and any other value, null included, makes onResponse build an
     * animated pack.
     */
    String isAnimated;
    boolean isLocalActivity;
    ArrayList<String> emoji;
    /**
     * Null until onResponse or showLocalPack sets it; until then clicks on a server pack's add
     * button do nothing.
     */
    StickerPackGood stickerPack;
    RecyclerView recyclerView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_details);

        packId = getIntent().getStringExtra("sticker_pack");
        packName = getIntent().getStringExtra("sticker_pack_name");
        trayIcon = getIntent().getStringExtra("sticker_pack_tray_icon");
        isAnimated = getIntent().getStringExtra("isAnimated");
        isLocalActivity = getIntent().getBooleanExtra("isLocalActivity", false);
        // May be null, and then the downloaded stickers get no emojis.
        emoji = getIntent().getStringArrayListExtra("emoji");

        if (getSupportActionBar() != null) {
            // The up button shows only when the starting intent asks for it.
            getSupportActionBar().setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra("show_up_button", false));
            getSupportActionBar().setTitle(packName);
        }
        ((TextView) findViewById(R.id.pack_name)).setText(packName);
        progressBar = findViewById(R.id.progressbar);
        recyclerView = findViewById(R.id.sticker_list);
        // Three stickers per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        findViewById(R.id.add_to_whatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A local pack needs no download and is sent at once; a server pack is downloaded
                // first.
                if (isLocalActivity) {
                    addLocalPackToWhatsApp();
                } else if (stickerPack != null) {
                    new DownloadPackTask().execute();
                }
            }
        });

        if (isLocalActivity) {
            showLocalPack();
            if (getIntent().getBooleanExtra("isAdd", false)) {
                Toast.makeText(this, "Sticker Pack Created", Toast.LENGTH_SHORT).show();
            }
        } else {
            ((SimpleDraweeView) findViewById(R.id.tray_image)).setImageURI(trayIcon);
            callStickers();
        }
    }

    private int cellSize() {
        return getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size);
    }

    private int cellPadding() {
        return getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding);
    }

    private void showLocalPack() {
        stickerPack = StickerBookBest.getStickerPackByIdLocal(packId, this);
        if (stickerPack == null) {
            // A pack id missing from the local list closes the screen instead of showing an empty
            // grid.
            finish();
            return;
        }
        ((SimpleDraweeView) findViewById(R.id.tray_image)).setImageURI(stickerPack.getTrayImageUri());
        recyclerView.setAdapter(new AdapterStiDetailsMyBest(getLayoutInflater(), R.drawable.ic_stickeradded,
                cellSize(), cellPadding(), stickerPack, this, true));
        View deletePack = findViewById(R.id.delete_pack);
        deletePack.setVisibility(View.VISIBLE);
        deletePack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pack leaves the in-memory list first, then the whole remaining local list is
                // written so storage matches it.
                StickerBookBest.deleteStickerPackUsingId(packId, StickerPackDetails.this);
                StickerDataDb.writeStickersJSONLocal(StickerBookBest.getListStickersLocal(), StickerPackDetails.this);
                Toast.makeText(StickerPackDetails.this, "Sticker Pack Deleted", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void addLocalPackToWhatsApp() {
        // Three is the smallest pack this screen sends; with 2 stickers only the toast shows.
        if (stickerPack.getStickers().size() >= 3) {
            addPackToWhatsApp(BuildConfig.CONTENT_PROVIDER_AUTHORITYLOCAL);
        } else {
            Toast.makeText(this, "The sticker pack must have at least 3 stickers. Please add more stickers first.", Toast.LENGTH_LONG).show();
        }
    }

    /** Sends WhatsApp's add intent for this pack through the chooser. */
    private void addPackToWhatsApp(String authority) {
        // Wrapped in a chooser, so the user picks the app when more than one handles this action.
        Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", packId);
        intent.putExtra("sticker_pack_authority", authority);
        intent.putExtra("sticker_pack_name", packName);
        try {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.add_to_whatsapp)), ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddPhoneStickersActivity has added its picks to this same pack object.
        if (requestCode == ADD_STICKERS && resultCode == Activity.RESULT_OK) {
            // The whole local list is written, not just this pack, and the adapter shows the new
            // stickers without being replaced.
            StickerDataDb.writeStickersJSONLocal(StickerBookBest.getListStickersLocal(), this);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void callStickers() {
        progressBar.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(SplashActivity.MAIN_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit.create(BestStickersAp.class)
                .loadBestStickers(StickerBookBest.getCertiFromLocal(this), packId, "5")
                .enqueue(this);
    }

    @Override
    public void onResponse(Call<ResponseClasSub> call, Response<ResponseClasSub> response) {
        progressBar.setVisibility(View.GONE);
        // A body without a data list counts as a failure; an empty list still builds a pack with
        // no stickers.
        if (response.body() == null || response.body().getData() == null) {
            Toast.makeText(this, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
            return;
        }
        // The last argument builds this app's store link from its package name, and the pack is
        // animated unless isAnimated is "0".
        stickerPack = new StickerPackGood(packId, packName, getString(R.string.app_name), "", "", "", "",
                !"0".equals(isAnimated), "https://play.google.com/store/apps/details?id=" + getPackageName());
        // Only the URLs are kept now; the files are fetched when the pack is added.
        stickerPack.setStickersString(response.body().getData());
        recyclerView.setAdapter(new AdapterStickerDetails(getLayoutInflater(), R.drawable.ic_stickeradded,
                cellSize(), cellPadding(), stickerPack, this, false));
    }

    @Override
    public void onFailure(Call<ResponseClasSub> call, Throwable t) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
    }

    /**
     * Downloads the tray icon and every sticker into filesDir/{pack id}, then registers the pack,
     * stores the online list and sends the add intent. A failed download sends nothing.
     */
    private class DownloadPackTask extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(StickerPackDetails.this);
            dialog.setMessage("Please Wait...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // For pack id 12 the files go to the app's files directory under 12, stickers named
            // 0.webp, 1.webp and so on by position.
            String packDir = getFilesDir() + "/" + packId;
            ImageProcessBest.dirChecker(packDir);
            // The tray comes first, and if it fails no sticker is fetched.
            if (!stickerPack.setTrayImageFile(trayIcon, packDir + "/" + stickerPack.getTrayImageFile())) {
                return false;
            }
            List<String> stickerUrls = stickerPack.getStickersString();
            // Earlier stickers are dropped and stickersAddedIndex set back to 0, so pressing add
            // again rebuilds the list rather than adding to it.
            stickerPack.setStickers(new ArrayList<Sticker>());
            stickerPack.stickersAddedIndex = 0;
            for (int i = 0; i < stickerUrls.size(); i++) {
                String stickerFile = packDir + "/" + i + ".webp";
                // One failed sticker ends the task with false, and onPostExecute shows the failure
                // toast.
                if (!ImageProcessBest.fromBestImageToWebP(stickerUrls.get(i), stickerFile)) {
                    return false;
                }
                stickerPack.addMySticker(Uri.fromFile(new File(stickerFile)));
                if (emoji != null) {
                    // Every sticker gets the whole emoji list from the intent.
                    stickerPack.getSticker(i).emojis.addAll(emoji);
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean downloaded) {
            dialog.dismiss();
            if (!downloaded) {
                Toast.makeText(StickerPackDetails.this, "Download failed, please try again later", Toast.LENGTH_LONG).show();
                return;
            }
            // The lookup loads the stored online list when this process has none yet, so the packs
            // added before stay in the list written below.
            StickerBookBest.getStickerPackById(packId, StickerPackDetails.this);
            StickerBookBest.addStickerPackAndCheckExisting(stickerPack);
            // The whole online list is written, which is why it was loaded just above.
            StickerDataDb.writeStickersJSONGood(StickerBookBest.getListStickerOnline(), StickerPackDetails.this);
            // Sent last, once the pack is in the online list that the "first" authority answers
            // from.
            addPackToWhatsApp(BuildConfig.CONTENT_PROVIDER_AUTHORITYFIRST);

            // The count lives in BestStiExt: with isFirstAd false, counts 1 and 2 show nothing and
            // 3 shows the ad, and this code never resets the count itself.
            BestStiExt.addPackCount++;
            if (BestStiExt.isFirstAd || BestStiExt.addPackCount >= ADD_PACKS_PER_AD) {
                BestStiExt.showFullFacebookAd();
            }
        }
    }
}
