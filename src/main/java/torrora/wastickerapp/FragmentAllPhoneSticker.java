/*
 * Shows the WhatsApp stickers found on the phone in a three-column grid and lets the user check
 * some, delete them, flip the list between two orders, or move them into a new local sticker pack.
 * init starts LoadStickersTask, which loads the list off the main thread, applies the stored order
 * and builds the adapter once, handing it both myStickers and myStickersChecked. The add card
 * opens a naming dialog, then SaveStickersTask runs saveMyStickers, saves the local packs and
 * opens StickerPackDetails. These steps share the two sticker lists, stickerPack, isAnimated, and
 * the sort strings savedSort and lastSort.
 */
package torrora.wastickerapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import torrora.wastickerapp.helper.BestStiExt;
import torrora.wastickerapp.helper.ImageProcessBest;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class FragmentAllPhoneSticker extends Fragment {

    RecyclerView recyclerView;
    ProgressBar progressBar;
    RecyclerView.LayoutManager  layoutManager;
    View view;
    CardView txtAddSticker;
    /**
     * Stays null until the first load finishes, so the sort code checks it before notifying.
     */
    AdapterStickerViewAll adapterStickerAll;

    public static FragmentAllPhoneSticker newInstance() {
        return new FragmentAllPhoneSticker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field because onPostExecute later reads the image sizes
        // from its resources.
        view = inflater.inflate(R.layout.activity_local_stickers, container, false);
        // Without this call the fragment's menu callbacks below would never run.
        setHasOptionsMenu(true);
        init(view);
        return view;
    }

    /**
     * Assigned in saveMyStickers on the background thread and read in
     * SaveStickersTask.onPostExecute for the pack's identifier and name. The adapter gets whatever
     * it holds when loading ends, which is null if no pack has been saved yet.
     */
    StickerPackGood stickerPack;
    /**
     * Set from the dialog's checkbox, or forced by addNewStickerPackBox. saveMyStickers reads it
     * to pick the pack type and how the tray image is made.
     */
    boolean isAnimated = false;
    boolean hasAnimatedPresent = false;
    /**
     * LoadStickersTask replaces this list object before the adapter is built. Later sorting
     * reverses it in place, so the adapter sees the new order without being handed a new list.
     */
    List<AllStickerModelBest> myStickers = new ArrayList<>();
    /**
     * Nothing in this class adds to this list. It is handed to the adapter, and its size gates
     * both the add card and the delete action.
     */
    List<AllStickerModelBest> myStickersChecked = new ArrayList<>();
    public void init(View v){

        recyclerView = v.findViewById(R.id.recylerview);
        // Lays the stickers out in three columns.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);



        txtAddSticker = v.findViewById(R.id.lin);
        progressBar = v.findViewById(R.id.progressbar);
        txtAddSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only counts from 1 to 30 open the naming dialog. For example, 0 or 31 checked
                // stickers show a toast, and 12 opens the dialog.
                if(myStickersChecked.size()>0) {
                    if(myStickersChecked.size()<=30) {
                        addNewStickerPackBox();
                    }
                    else {
                        Toast.makeText(getActivity(), "Maximum 30 Stickers Allowed, Try To Create New Sticker Pack", Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    Toast.makeText(getActivity(), "Please Click On Any Sticker(s) To Add.", Toast.LENGTH_LONG).show();

                }
            }
        });

        // doInBackground ignores the empty-string argument.
        new LoadStickersTask().execute("");
    }
    /**
     * Deletes the file behind each checked sticker and removes it from myStickers with
     * List.remove(Object), which drops only the first equal element. The result of File.delete is
     * ignored, so the sticker leaves the grid even if its file stays.
     */
    public void deleteStickers(){
        for(int i=0;i<myStickersChecked.size();i++){
            new File(myStickersChecked.get(i).getStickerUri().getPath()).delete();
            myStickers.remove(myStickersChecked.get(i));
        }
        // Clearing the checked list after the loop keeps the loop bound steady while it runs.
        myStickersChecked.clear();
        adapterStickerAll.notifyDataSetChanged();
        Toast.makeText(getActivity(),"Sticker(s) Deleted.",Toast.LENGTH_LONG).show();
    }

    public void displayShowCaseView(){
        // The walkthrough runs once per install. The flag is written before the views are built,
        // so an exception during the build still keeps it from showing again.
        if(!BestStiExt.getBstPrefString(getActivity(), "firsttime").equals("yes")) {
            BestStiExt.setBstPrefString(getActivity(), "yes","firsttime");

           final ShowcaseView showcaseView = new ShowcaseView.Builder(getActivity())
                    .setTarget(new ViewTarget(recyclerView))
                    .setContentTitle("1. Click On Sticker To Select")
                    .setContentText("It is suggested to select minimum 3 stickers")

                    .setStyle(R.style.CustomShowcaseTheme2)
                    .hideOnTouchOutside()
                    .build();

            showcaseView.forceTextPosition(1);
            showcaseView.setButtonText("NEXT");
            // Step one points at the grid. The NEXT handler moves the highlight to the add card,
            // relabels the button and rebinds it so the second press hides the showcase.
            showcaseView.overrideButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showcaseView.setTarget(new ViewTarget(txtAddSticker));
                    showcaseView.setContentTitle("2. Click On Add To Sticker");
                    showcaseView.setContentText("Create Own Sticker Pack By Giving Your Name");
                    showcaseView.setButtonText("OK");
                    showcaseView.overrideButtonClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showcaseView.hide();

                        }
                    });


                }
            });

            // Each callback is empty; the listener has no effect beyond being registered.
            showcaseView.setOnShowcaseEventListener(new OnShowcaseEventListener() {
                @Override
                public void onShowcaseViewHide(ShowcaseView showcaseView) {

                }

                @Override
                public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                }

                @Override
                public void onShowcaseViewShow(ShowcaseView showcaseView) {

                }

                @Override
                public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
                }
            });

        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.delete_menu,menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id==R.id.action_deletesticker){

            // With nothing checked, the item is still consumed but nothing happens.
            if(myStickersChecked.size()>0) {
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The dialog is dismissed first, then files are deleted on the
                                // main thread.
                                deleteStickers();

                            }
                        })
                        .create();
                alertDialog.setTitle("Are you sure?");
                alertDialog.setMessage("Are you sure want to permanently delete sticker(s). Some of sticker(s) may also remove from WhatsApp if added in sticker pack");
                alertDialog.show();
            }
            return true;

        } else if (id == R.id.action_sort) {
            openSortingDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    String savedSort="";
    /**
     * Builds a two-choice sort dialog preset from the stored "sorting" preference. An empty
     * preference falls back to the recent string resource and the newest radio. Any value other
     * than empty, "recent" or "oldest" leaves no radio checked.
     */
    private void openSortingDialog(){
        final View sortInflate = getLayoutInflater().inflate(R.layout.dailog_sort, null);
        androidx.appcompat.app.AlertDialog.Builder alertdialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        alertdialog.setView(sortInflate);

        RadioGroup rg = sortInflate.findViewById(R.id.radioSort);
        savedSort = BestStiExt.getBstPrefString(getActivity(),"sorting");
        if(savedSort.equalsIgnoreCase("")){
            savedSort = getString(R.string.recent);
            rg.check(R.id.radioNewest);
        }else if(savedSort.equalsIgnoreCase("recent")){
            rg.check(R.id.radioNewest);
        }
        else if(savedSort.equalsIgnoreCase("oldest")){
            rg.check(R.id.radioOldest);
        }
        // rb only gets set if the user changes the selection. If the preset choice is left alone,
        // OK just closes the dialog.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                rb = group.findViewById(checkedId);
            }
        });

        // bring the list back in line with the saved sort order
        if(!lastSort.equals(savedSort)&&!lastSort.equals("")) {
            // lastSort records the order myStickers is currently in. If it differs from the stored
            // preference, one reversal makes the list match. For example, lastSort "recent" with
            // "oldest" stored reverses the list and sets lastSort to "oldest".
            Collections.reverse(myStickers);
            if(adapterStickerAll!=null)
                adapterStickerAll.notifyDataSetChanged();
            lastSort = savedSort;
        }

        alertdialog.setTitle("Sort By");

        alertdialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

               // lastSort takes the picked label even when it matches the stored one, so it tracks
               // the order the user last confirmed.
               if(rb!=null) {
                   lastSort = rb.getText().toString();
               }
                // There are only two orders, so any change from the stored choice (ignoring case)
                // is applied as one in-place reversal. Picking the stored choice again changes
                // nothing.
                if(rb!=null&&!savedSort.equalsIgnoreCase(rb.getText().toString())) {
                    Log.e("rb", rb.getText().toString() + "");
                    // A failed preference write is swallowed, and the list is still reversed
                    // below.
                    try {
                        BestStiExt.setBstPrefString(getActivity(), String.valueOf(rb.getText()), "sorting");
                    }catch (Exception e){

                    }
                    if(myStickers.size()>0) {
                        Collections.reverse(myStickers);
                        if(adapterStickerAll!=null)
                            adapterStickerAll.notifyDataSetChanged();
                    }


                }

                // Cleared so the next dialog starts with no pending choice, whether it closes by
                // OK or Cancel.
                rb =null;

                dialog.dismiss();
            }
        });
        alertdialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rb =null;
                dialog.dismiss();
            }
        });

        androidx.appcompat.app.AlertDialog dialog = alertdialog.create();
        // Any exception from show is discarded, and the dialog simply does not appear.
        try {
            dialog.show();
        }catch (Exception e){

        }

    }

    RadioButton rb;
    /**
     * Starts as "recent" and is overwritten with the stored value once loading runs.
     */
    String lastSort="recent";
    private class LoadStickersTask extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {


        }

        protected String doInBackground(String... param) {
            // Runs off the main thread and swaps in a new list object. The adapter is only created
            // afterwards in onPostExecute, so it receives this list.
            myStickers = StickerBookBest.getPhoneStickers(getActivity());
            try{
                // The loaded order is kept for every stored value except "oldest" (any case),
                // which reverses it. lastSort is synced here so the sort dialog sees the list
                // already matching the preference.
                savedSort = BestStiExt.getBstPrefString(getActivity(),"sorting");
                lastSort = savedSort;
                if(savedSort.equalsIgnoreCase("oldest")){
                    Collections.reverse(myStickers);
                }
            }catch (Exception e){

            }

            // The returned string is never read by onPostExecute.
            return "Execut";
        }


        protected void onPostExecute(String result) {

            recyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // The adapter is built only once. The 30 passed in matches the add card's limit of 30
            // checked stickers.
            if(adapterStickerAll==null) {
                adapterStickerAll = new AdapterStickerViewAll(view.getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size),
                        view.getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding), myStickers,myStickersChecked, getActivity(), 30,stickerPack);
                recyclerView.setAdapter(adapterStickerAll);
            }
            // The walkthrough needs stickers to point at, and any failure while showing it is
            // ignored.
            if(myStickers.size()>0) {
                try{
                    displayShowCaseView();
                }catch (Exception e){

                }
            } else {
                Toast.makeText(getActivity(),"No WhatsApp Sticker Found On Your Phone",Toast.LENGTH_LONG).show();

            }
        }
    }


    /**
     * Created in onPreExecute and dismissed in onPostExecute of the same task.
     */
    ProgressDialog progressDialog;

    private class SaveStickersTask extends AsyncTask<String, Void, Boolean> {

        protected void onPreExecute() {
            // Not cancelable, so the user cannot act on the grid while files are being moved.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();


        }

        @Override
        protected Boolean doInBackground(String... param) {
            // param[0] is the trimmed pack name from the dialog.
            return saveMyStickers(param[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // saveMyStickers unchecked every sticker off the main thread, so the grid is refreshed
            // here on the main thread.
            adapterStickerAll.notifyDataSetChanged();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The result is false only when the animated tray image cannot be written. In that
            // case the progress dialog closes and nothing opens.
            if (result) {
                // The local packs list, which now holds stickerPack, is written out before the
                // details screen is opened.
                StickerDataDb.writeStickersJSONLocal(StickerBookBest.getListStickersLocal(),getActivity());
                Intent intent = new Intent(getActivity(), StickerPackDetails.class);
                intent.putExtra("show_up_button", true);
                // StickerPackDetails finds the new pack by its identifier, which is the name plus
                // its random suffix.
                intent.putExtra("sticker_pack", stickerPack.identifier);
                intent.putExtra("isLocalActivity", true);
                intent.putExtra("isAdd", true);
                intent.putExtra("sticker_pack_name", stickerPack.name);
                startActivity(intent);
            }
        }
    }

    private void addNewStickerPackBox() {
        // Becomes true as soon as any checked sticker is animated, and false when none is. The
        // caller guarantees the list is not empty, so the loop always runs.
        for(int i=0;i<myStickersChecked.size();i++) {
            if(myStickersChecked.get(i).isAnimated()) {
                hasAnimatedPresent =true;
                break;
            }else{
                hasAnimatedPresent=false;
            }
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        View mView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_create_phonepack, null);
        LinearLayout btnOk = mView.findViewById(R.id.btn_ok);
        LinearLayout btnCancel = mView.findViewById(R.id.btn_cancel);
        AppCompatCheckBox checkBox = mView.findViewById(R.id.checkbox_animated);
        final AppCompatTextView txtError = mView.findViewById(R.id.txt_error);
        final EditText editText = mView.findViewById(R.id.edt_pack);
        txtError.setVisibility(View.GONE);
        // The animated checkbox appears only when an animated sticker is selected, and starts
        // checked. Otherwise it is hidden and the pack is always static.
        if(hasAnimatedPresent) {
            isAnimated = true;
            checkBox.setChecked(true);
            checkBox.setVisibility(View.VISIBLE);
        }else{
            isAnimated = false;
            checkBox.setVisibility(View.GONE);
            checkBox.setChecked(hasAnimatedPresent);
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAnimated = isChecked;
            }
        });
        // Focuses the name field and forces the keyboard open. Failures here are ignored because
        // the dialog works without the keyboard.
        try {
            editText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
        } catch (Exception e) {

        }
        builder.setView(mView);
        final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        // Only the two buttons close the dialog, which keeps the keyboard handling in one place.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                alertDialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This check does not return, so the type checks below still run and may show
                // their own error. Saving happens only if the name check further down passes.
                if (TextUtils.isEmpty(editText.getText())) {
                    editText.setError("Pack name is required!");
                }
                // Every checked sticker must match the pack type. For example, the checkbox on
                // with one static sticker selected shows an error and saves nothing. So does the
                // box off with any animated sticker selected.
                if(isAnimated) {
                    for (int i = 0; i < myStickersChecked.size(); i++) {

                        if (!myStickersChecked.get(i).isAnimated()) {
                            txtError.setVisibility(View.VISIBLE);
                            txtError.setText("Pack is animated, remove non-animated stickers");
                            return;
                        }

                    }
                }else{
                    for (int i = 0; i < myStickersChecked.size(); i++) {

                        if (myStickersChecked.get(i).isAnimated()) {
                            txtError.setVisibility(View.VISIBLE);
                            txtError.setText("Pack is not animated, remove animated stickers");
                            return;
                        }

                    }
                }

                if (!TextUtils.isEmpty(editText.getText())) {
                    hideKeyboard();

                    alertDialog.dismiss();
                    String stickerPackName = editText.getText().toString().trim();

                    new SaveStickersTask().execute(stickerPackName);
                }
            }
        });

        }
        /**
         * Hides the keyboard by changing the activity window's soft-input mode, not by hiding it
         * from a specific view.
         */
        public void hideKeyboard(){
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        }


        /**
         * Runs on SaveStickersTask's background thread. It makes the pack directory and tray
         * image, registers the pack, moves the checked files into the directory, pads small packs,
         * then resets every checked state.
         */
        public boolean saveMyStickers(String packName){

            String storeURL="https://play.google.com/store/apps/details?id="+getActivity().getPackageName();

            // nextInt(99998) gives 0 to 99997, so the suffix runs from 1 to 99998. For example,
            // "Cats" might become "Cats4821", which serves as both the identifier and the
            // directory name.
            String newPackNameNumber = packName+String.valueOf(new Random().nextInt(99998) + 1);

            String mainDir = getActivity().getFilesDir() + "/" + newPackNameNumber;
            ImageProcessBest.dirChecker(mainDir);
            // The identifier carries the suffix, while the display name stays exactly as the user
            // typed it.
            stickerPack = new StickerPackGood(newPackNameNumber, packName, "Click on VIEW MORE to download more stickers", "", "", "", "", isAnimated,storeURL);
            // An animated pack takes its tray icon from the launcher icon, written as WebP inside
            // the pack directory. A static pack writes a copy of the first selected sticker there
            // as its tray, so deleting a sticker keeps the tray, and the tray's folder, which
            // deleting the pack removes, is the pack's own.
            final String trayImagePath = getActivity().getFilesDir() + "/" + newPackNameNumber + "/" + newPackNameNumber + "-trayImage.webp";
            if(isAnimated) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

                // A failed tray write returns before the pack is registered or any sticker is
                // moved.
                if (!stickerPack.setTrayImageFile(bitmap, trayImagePath)) {
                    return false;
                }
            }else{
                // The first checked sticker's file is handed to Sticker.moveFile with the tray
                // path as the target, and its return value is not checked.
                Sticker.moveFile(new File(myStickersChecked.get(0).stickerUri.getPath()), trayImagePath);
                stickerPack.setTrayImageFile(Uri.fromFile(new File(trayImagePath)));
            }

            // The pack is registered with StickerBookBest before its stickers are added below.
            StickerBookBest.addMyStickerPackExistingMY(stickerPack);

            ImageProcessBest.dirChecker(getActivity().getFilesDir() + "/" + newPackNameNumber);

            // Each checked file goes into the pack directory under its own file name. A file whose
            // target already exists is skipped, and one whose move fails is also skipped. Either
            // way, the pack can end up with fewer stickers than were checked.
            for (int i = 0; i < myStickersChecked.size(); i++) {
                String oldPath = myStickersChecked.get(i).stickerUri.getPath();
                String moveToNewPath = getActivity().getFilesDir() + "/" + newPackNameNumber + "/" + new File(oldPath).getName();
                if (!new File(moveToNewPath).exists()) {
                    if (Sticker.moveFile(new File(oldPath), moveToNewPath)) {
                        Uri stickerUri = Uri.fromFile(new File(moveToNewPath));
                        stickerPack.addMySticker(stickerUri);
                    }
                }
            }
            // packs with fewer than 3 stickers are padded with placeholder entries
            try{
                // The two checks run in order. One real sticker gets two placeholders and ends at
                // three, which makes the second check false. Two stickers get one placeholder.
                // Zero or three or more stickers get none.
                if(stickerPack.getStickers().size()==1){
                    stickerPack.addMySticker(Uri.parse("tempgm1"));
                    stickerPack.addMySticker(Uri.parse("tempgm2"));
                }
                if(stickerPack.getStickers().size()==2){
                    stickerPack.addMySticker(Uri.parse("tempgm1"));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // The checked flags are reset here, and the grid itself is refreshed later in
            // onPostExecute on the main thread.
            for(int i=0;i<myStickers.size();i++){
                myStickers.get(i).setChecked(false);
            }
            myStickersChecked.clear();

            return true;
        }


    }
