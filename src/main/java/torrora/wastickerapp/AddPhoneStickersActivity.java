/*
 * Lets the user pick stickers stored on the phone and copy them into the local pack named by the
 * "sticker_pack" extra, then returns that pack id to the caller. onCreate loads the pack, and
 * initLocal sets up a three-column grid and starts LoadStickersTask. That task reads the phone
 * stickers off the main thread, orders them by the saved sort choice and attaches
 * AdapterStickerViewAll. The adapter writes ticks into myStickersChecked and sets each tapped
 * sticker's animated flag. The add button checks those flags against the pack before
 * SaveStickersTask moves the files and finishes with RESULT_OK.
 */
package torrora.wastickerapp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import torrora.wastickerapp.helper.BestStiExt;
import torrora.wastickerapp.helper.ImageProcessBest;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddPhoneStickersActivity extends AppCompatActivity {

    RecyclerView.LayoutManager layoutManager;
    RecyclerView recyclerView;
    AdapterStickerViewAll stickerPreviewAdapter;
    ProgressBar progressBar;
    ProgressDialog mainDialog;
    View txtAddSticker;
    StickerPackGood stickerPack;
    String categoryId;
    /**
     * Shared by reference with the adapter, so reordering it here changes what the grid shows
     * after a notify.
     */
    List<AllStickerModelBest> myStickers;
    boolean isAnimated = false;
    /**
     * Filled and emptied by the adapter as stickers are ticked; read here when saving.
     */
    ArrayList<AllStickerModelBest> myStickersChecked = new ArrayList<>();
    /**
     * How many stickers may be ticked, passed to the adapter as its cap.
     */
    int stickertoBeAdded;
    Snackbar snackBar;
    /**
     * The radio button last chosen in the sort dialog; while it is null, pressing Ok changes
     * nothing.
     */
    RadioButton rb;
    String savedSort = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_stickers);
        // A missing "size" extra gives 0, which makes the adapter refuse every tick.
        stickertoBeAdded = getIntent().getIntExtra("size", 0);
        categoryId = getIntent().getStringExtra("sticker_pack");
        // Must be loaded before initLocal, since the add button and the adapter both read its
        // animated flag.
        stickerPack = StickerBookBest.getStickerPackByIdLocal(categoryId, AddPhoneStickersActivity.this);
        initLocal();
    }

    public void initLocal() {
        recyclerView = findViewById(R.id.recylerview);
        layoutManager = new GridLayoutManager(AddPhoneStickersActivity.this, 3);
        recyclerView.setLayoutManager(layoutManager);
        txtAddSticker = findViewById(R.id.lin);
        progressBar = findViewById(R.id.progressbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Add Sticker");
        }

        txtAddSticker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (myStickersChecked.size() > 0) {

                    // The animated flags were set by the adapter when each sticker was tapped. Any
                    // mismatch stops the save with a snackbar, and no file is moved.
                    isAnimated = stickerPack.isAnimated;

                    if (isAnimated) {
                        for (int i = 0; i < myStickersChecked.size(); i++) {
                            if (!myStickersChecked.get(i).isAnimated()) {
                                openSnackBar("Pack is animated, remove non-animated stickers");
                                return;
                            }
                        }
                    } else {
                        for (int i = 0; i < myStickersChecked.size(); i++) {
                            if (myStickersChecked.get(i).isAnimated()) {
                                openSnackBar("Pack is not animated, remove animated stickers");
                                return;
                            }
                        }
                    }
                    // Saving runs off the main thread because it moves files.
                    new SaveStickersTask().execute("");
                } else {
                    Toast.makeText(AddPhoneStickersActivity.this, "Please Click On Any Sticker(s) To Add.", Toast.LENGTH_LONG).show();
                }


            }

        });
        // The grid stays hidden behind the progress bar until the task attaches the adapter.
        new LoadStickersTask().execute("");

    }

    public void saveMyStickers() {
        // Each pack keeps its files in a folder named by its id under the app's files directory.
        ImageProcessBest.dirChecker(getFilesDir() + "/" + categoryId);
        for (int i = 0; i < myStickersChecked.size(); i++) {
            // The target keeps the source file name; for example, a sticker at /x/y/a.webp goes to
            // files/<id>/a.webp.
            String newPath = getFilesDir() + "/" + categoryId + "/" + new File(myStickersChecked.get(i).getStickerUri().getPath()).getName();
            File fileCheck = new File(newPath);
            // A file with the same name already in the pack's folder is skipped and not added
            // again.
            if (!fileCheck.exists()) {
                // The sticker is added to the pack only if the move succeeded, so a failed move
                // leaves the pack unchanged.
                if (Sticker.moveFile(new File(myStickersChecked.get(i).getStickerUri().getPath()), newPath)) {
                    stickerPack.addMySticker(Uri.fromFile(new File(newPath)));
                }

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.delete_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The shared menu's delete entry has no use on this screen, so it is hidden.
        menu.findItem(R.id.action_deletesticker).setVisible(false);
        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            super.onBackPressed();
            return true;
        } else if (itemId == R.id.action_sort) {
            openSortBox();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void openSortBox() {
        View layout = getLayoutInflater().inflate(R.layout.dailog_sort, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        RadioGroup rgp = layout.findViewById(R.id.radioSort);

        // An empty preference means no choice has been saved yet, so the newest option is
        // preselected.
        savedSort = BestStiExt.getBstPrefString(this, "sorting");

        if (savedSort.equalsIgnoreCase("")) {
            savedSort = getString(R.string.recent);
            rgp.check(R.id.radioNewest);

        } else {

            if (savedSort.equalsIgnoreCase("recent")) {

                rgp.check(R.id.radioNewest);
            } else if (savedSort.equalsIgnoreCase("oldest")) {

                rgp.check(R.id.radioOldest);
            }
        }

        rgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                rb = group.findViewById(checkedId);
            }

        });

        builder.setTitle("Sort By");

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {


                if (rb != null) {

                    // The list is only reversed when the chosen label differs from the saved one,
                    // so pressing Ok with the same choice keeps the current order.
                    if (!(savedSort.equalsIgnoreCase(rb.getText().toString()))) {
                        try {
                            // Stores the label text, which is what openSortBox and LoadStickersTask
                            // compare against.
                            BestStiExt.setBstPrefString(AddPhoneStickersActivity.this, String.valueOf(rb.getText()), "sorting");
                        } catch (Exception e) {

                        }

                        if (myStickers != null) {
                            if (myStickers.size() > 0) {

                                // Flipping the loaded list in place switches it between
                                // newest-first and oldest-first order without reloading.
                                Collections.reverse(myStickers);
                                if (stickerPreviewAdapter != null)
                                    stickerPreviewAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Clearing the choice makes a later Ok with no new selection do nothing.
                rb = null;
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        // A failure to show the dialog is ignored.
        try {
            alertDialog.show();
        } catch (Exception e) {
        }
    }

    public void openSnackBar(String message) {
        // The indefinite length keeps the message up until Dismiss is tapped; storing it in a
        // field lets that listener reach the snackbar.
        snackBar = Snackbar.make(findViewById(R.id.myCoordinatorLayout), message, Snackbar.LENGTH_INDEFINITE).
                setAction("Dismiss", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        snackBar.dismiss();

                    }
                });
        snackBar.setActionTextColor(getResources().getColor(R.color.white));
        View snackbarView = snackBar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.white));// change Text Color
        snackBar.show();
    }


    private class SaveStickersTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // Not cancelable, so the user cannot back out while files are being moved.
            mainDialog = new ProgressDialog(AddPhoneStickersActivity.this);
            mainDialog.setMessage("Please Wait...");
            mainDialog.setCancelable(false);
            mainDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            saveMyStickers();
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            if (mainDialog.isShowing()) {
                mainDialog.dismiss();
            }
            // The caller gets the pack id back under "identifier" along with RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra("identifier", categoryId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private class LoadStickersTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            // Runs off the main thread, so the file scan does not block the screen.
            myStickers = StickerBookBest.getPhoneStickers(AddPhoneStickersActivity.this);

            try {
                // Only "oldest" reverses the list; an empty or other value keeps the order
                // getPhoneStickers returned.
                savedSort = BestStiExt.getBstPrefString(AddPhoneStickersActivity.this, "sorting");

                if (savedSort.equalsIgnoreCase("oldest")) {

                    Collections.reverse(myStickers);
                }
            } catch (Exception e) {
            }
            return "Executed";
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {
            recyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            // The adapter is created once and holds myStickers and myStickersChecked by reference.
            if (stickerPreviewAdapter == null) {


                stickerPreviewAdapter = new AdapterStickerViewAll(
                        getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size),
                        getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding),
                        myStickers,
                        myStickersChecked,
                        AddPhoneStickersActivity.this,
                        stickertoBeAdded,
                        stickerPack
                );
                recyclerView.setAdapter(stickerPreviewAdapter);
            }
        }
    }

}
