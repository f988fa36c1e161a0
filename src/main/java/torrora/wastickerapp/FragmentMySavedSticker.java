/*
 * Shows the locally stored sticker packs in a vertical list and lets the user hand a pack to an
 * external app through an enable-sticker-pack intent. onCreateView inflates the layout and
 * prepares the local store. onResume reloads the packs, builds a fresh adapter through
 * showStickerPackList, and starts WhiteListCheckAsyncTask, which flags each pack in place and then
 * refreshes the adapter held in a static field. onPause cancels that task and removes the layout
 * listener that sizes the preview rows. Add requests use request code ADD_PACK, and
 * onActivityResult logs any validation error that comes back.
 */
package torrora.wastickerapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FragmentMySavedSticker extends Fragment {

    public static FragmentMySavedSticker newInstance() {
        return new FragmentMySavedSticker();
    }

    /**
     * Kept so recalculateColumnCount can reach resources after onCreateView returns.
     */
    View view;

    private static final String TAG = "StickerPackList";

    /**
     * Upper bound on preview images per row, applied in recalculateColumnCount even when the row
     * is wide enough for more.
     */
    private static final int STICKER_PREVIEW_DISPLAY_LIMIT = 5;


    WhiteListCheckAsyncTask whiteListCheckAsyncTask;
    /**
     * Static so the nested static task can call notifyDataSetChanged without holding the fragment;
     * each showStickerPackList call replaces it.
     */
    private static AdapterStickerPackListLocal allStickerPacksListAdapter;

    TextView noSticker;
    private RecyclerView packRecyclerView;
    private LinearLayoutManager packLayoutManager;
    /**
     * Stored so onPause removes the same listener instance that showStickerPackList registered;
     * each call overwrites it with a new one.
     */
    private ViewTreeObserver.OnGlobalLayoutListener columnCountListener;

    ArrayList<StickerPackGood> stickerPackList;
    public Context context;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.create_sticker_fragment, container, false);

        // Runs before onResume, which reads StickerBookBest.getListStickersLocal().
        StickerBookBest.initLocal(getActivity());

        context = getActivity();

        noSticker = view.findViewById(R.id.no_sticker);
        packRecyclerView = view.findViewById(R.id.sticker_pack_list);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        stickerPackList = StickerBookBest.getListStickersLocal();
        // An empty list only shows the noSticker text; the empty list is still bound to a new
        // adapter below.
        if(stickerPackList.size() >0){
            noSticker.setVisibility(View.GONE);
        }else {
            noSticker.setVisibility(View.VISIBLE);
        }

        showStickerPackList(stickerPackList);
        // A new task is built on every resume because an AsyncTask instance can be executed only
        // once; it receives the same StickerPackGood objects the adapter shows.
        whiteListCheckAsyncTask = new WhiteListCheckAsyncTask(getActivity());
        whiteListCheckAsyncTask.execute(stickerPackList);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (whiteListCheckAsyncTask != null && !whiteListCheckAsyncTask.isCancelled()) {
            // A cancelled AsyncTask does not reach onPostExecute, so no refresh happens after the
            // fragment is paused.
            whiteListCheckAsyncTask.cancel(true);
        }
        // onResume adds it again.
        packRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(columnCountListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter holds this screen's activity; the next onResume makes a new one.
        allStickerPacksListAdapter = null;
    }

    /**
     * Replaces the adapter and layout manager on every call and registers another global layout
     * listener.
     */
    public void showStickerPackList(List<StickerPackGood> stickerPackList) {
        allStickerPacksListAdapter = new AdapterStickerPackListLocal(stickerPackList,
                onAddButtonClickedListener, true, getActivity());
        packRecyclerView.setAdapter(allStickerPacksListAdapter);

        packLayoutManager = new LinearLayoutManager(getActivity());
        packLayoutManager.setOrientation(RecyclerView.VERTICAL);
        packRecyclerView.setLayoutManager(packLayoutManager);
        // The listener fires on every layout pass, so the per-row count follows width changes.
        packRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(columnCountListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recalculateColumnCount();
            }
        });
    }

    /**
     * Derives preview images per row from the first visible row's measured width. Example: width
     * 500 px and preview 90 px give 500/90 = 5, then min(5, 5) = 5; width 60 px gives 0, raised to
     * 1; width 1000 px gives 11, capped to 5. With no visible row the holder is null and nothing
     * changes.
     */
    private void recalculateColumnCount() {
        final int previewSize = view.getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        int firstVisibleItemPosition = packLayoutManager.findFirstVisibleItemPosition();
        StickerPackListHolder viewHolder = (StickerPackListHolder) packRecyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition);
        if (viewHolder != null) {
            final int widthOfImageRow = viewHolder.imageRowView.getMeasuredWidth();
            final int max = Math.max(widthOfImageRow / previewSize, 1);
            final int maxNumberOfImagesInARow = Math.min(STICKER_PREVIEW_DISPLAY_LIMIT, max);
            allStickerPacksListAdapter.setMaxNumberOfStickersInARow(maxNumberOfImagesInARow);
        }
    }

    /**
     * Packs with fewer than 3 stickers get an error dialog instead of an intent.
     */
    private AdapterStickerPackListLocal.OnAddButtonClickedListener onAddButtonClickedListener = new AdapterStickerPackListLocal.OnAddButtonClickedListener() {
        @Override
        public void onAddButtonClicked(StickerPackGood stickerPack) {
            if (stickerPack.getStickers().size() >=3) {
                launchIntentToAddPackToChooser(getActivity(), StickerPackDetails.ADD_PACK, stickerPack.identifier, stickerPack.name);
            } else {
                AlertDialog errorDialog = new AlertDialog.Builder(getActivity())
                        .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                errorDialog.setTitle("Invalid Action");
                errorDialog.setMessage("In order to be applied to WhatsApp, the sticker pack must have at least 3 stickers. Please add more stickers first.");
                errorDialog.show();
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ADD_PACK is the request code used when launching the chooser for a pack.
        if (requestCode == StickerPackDetails.ADD_PACK) {
            // Only cancelled results that carry data are examined, and only their
            // "validation_error" extra is read.
            if (resultCode == Activity.RESULT_CANCELED && data != null) {
                final String validationError = data.getStringExtra("validation_error");
                if (validationError != null) {
                    Log.e(TAG, "Validation failed:" + validationError);
                }
            }
        }
    }

    /**
     * Same intent as the chooser path, but setPackage limits delivery to one named package; a
     * missing handler ends in a toast instead of a crash.
     */
    public void launchIntentToAddPackToSpecificPackage(Activity activity, int request_code, String identifier, String stickerPackName, String whatsappPackage) {
        Intent intent = createIntentToAddStickerPack(identifier, stickerPackName);
        intent.setPackage(whatsappPackage);
        try {
            startActivityForResult(intent, request_code);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The extras carry the pack identifier, the local content provider authority and the display
     * name; all three come from the caller except the authority, which is fixed by the build.
     */
    public Intent createIntentToAddStickerPack(String identifier, String stickerPackName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", BuildConfig.CONTENT_PROVIDER_AUTHORITYLOCAL);
        intent.putExtra("sticker_pack_name", stickerPackName);
        return intent;
    }

    /**
     * Called from the add button listener with ADD_PACK; startActivityForResult runs on the
     * fragment so the result returns to this fragment's onActivityResult.
     */
    public void launchIntentToAddPackToChooser(Activity activity, int request_code, String identifier, String stickerPackName) {
        Intent intent = createIntentToAddStickerPack(identifier, stickerPackName);
        try {
            Intent chooserIntent = Intent.createChooser(intent, activity.getString(R.string.add_to_whatsapp));
            startActivityForResult(chooserIntent, request_code);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Holds the activity only weakly so a long check does not keep a closed activity in memory.
     */
    static class WhiteListCheckAsyncTask extends AsyncTask<List<StickerPackGood>, Void, List<StickerPackGood>> {
        private final WeakReference<FragmentActivity> stickerPackListActivityWeakReference;

        WhiteListCheckAsyncTask(FragmentActivity stickerPackListActivity) {
            this.stickerPackListActivityWeakReference = new WeakReference<>(stickerPackListActivity);
        }

        @SafeVarargs
        @Override
        protected final List<StickerPackGood> doInBackground(List<StickerPackGood>... lists) {
            List<StickerPackGood> stickerPackList = lists[0];
            FragmentActivity activity = stickerPackListActivityWeakReference.get();
            // If the activity is gone, the list is returned unchanged and onPostExecute skips the
            // refresh.
            if (activity == null) {
                return stickerPackList;
            }
            for (StickerPackGood stickerPack : stickerPackList) {
                // Sets the whitelist flag on each pack object in place, so the adapter's own list
                // sees the new values without being rebuilt.
                stickerPack.setIsWhite(BestStickerlistChecker.isWhitelisted(activity, stickerPack.identifier, BuildConfig.CONTENT_PROVIDER_AUTHORITYLOCAL));
            }
            return stickerPackList;
        }

        @Override
        protected void onPostExecute(List<StickerPackGood> stickerPackList) {
            // The refresh runs only while the activity still exists.
            FragmentActivity activity = stickerPackListActivityWeakReference.get();
            if (activity != null) {
                allStickerPacksListAdapter.notifyDataSetChanged();
            }
        }
    }
}
