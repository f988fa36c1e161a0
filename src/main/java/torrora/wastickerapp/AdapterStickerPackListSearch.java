/*
 * Shows search results as a list of sticker-pack rows and opens StickerPackDetails for the pack
 * the user taps. Each row has the pack name and an auto-playing preview loaded through Fresco. A
 * null entry in the list stands for a loading row: getItemViewType picks the row kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only the pack rows.
 * The list is held by reference, so changes the caller makes to it appear once the caller notifies
 * the adapter.
 */
package torrora.wastickerapp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;

import java.util.List;

public class AdapterStickerPackListSearch extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CategAllBestData> stickerPacks;

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; any value
     * other than VIEW_TYPE_ITEM gets the loading layout.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    AdapterStickerPackListSearch(List<CategAllBestData> stickerPacks) {
        this.stickerPacks = stickerPacks;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == VIEW_TYPE_ITEM) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.sticker_packs_list_item_good, parent, false);
            return new BestStickerPackListItemHolder(itemView);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Loading rows have nothing to bind, so only pack rows are filled here.
        if (holder instanceof BestStickerPackListItemHolder) {
            final CategAllBestData p = stickerPacks.get(position);

            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(p.getCategory_image())
                    .setAutoPlayAnimations(true)
                    .build();
            ((BestStickerPackListItemHolder) holder).rowImage.setController(controller);

            ((BestStickerPackListItemHolder) holder).titleView.setText(p.getCategory_name());
            ((BestStickerPackListItemHolder) holder).mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tray icon passed on depends on the animated flag: "0" sends
                    // category_image, and any other value sends category_image2.
                    String stickerPackIdentifier;
                    if (p.getIs_animated().equals("0")) {
                        stickerPackIdentifier = p.getCategory_image();
                    } else {
                        stickerPackIdentifier = p.getCategory_image2();
                    }

                    // The details screen reads the pack from these extra keys; isLocalActivity is
                    // set to false for every pack opened from this list.
                    Intent intent = new Intent(v.getContext(), StickerPackDetails.class);
                    intent.putExtra("sticker_pack", p.getCategory_id());
                    intent.putExtra("sticker_pack_tray_icon", stickerPackIdentifier);
                    intent.putExtra("sticker_pack_name", p.getCategory_name());
                    intent.putExtra("isAnimated", p.getIs_animated());
                    intent.putExtra("isLocalActivity", false);
                    intent.putStringArrayListExtra("emoji", p.getEmoji());

                    v.getContext().startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        try {
            // A null list counts as empty, giving zero rows rather than an exception.
            return stickerPacks != null ? stickerPacks.size() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a loading row; for example, a list of [pack, pack, null] shows two
        // packs followed by a spinner.
        return stickerPacks.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
