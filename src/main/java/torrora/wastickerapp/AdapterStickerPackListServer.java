/*
 * Lists sticker packs as rows, each with the pack name and a Fresco-loaded, auto-playing preview.
 * Tapping a row starts StickerPackDetails with the pack's id, tray icon, name, animated flag and
 * emoji. Each list entry maps to exactly one row, and there is no loading row.
 */
package torrora.wastickerapp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;

import java.util.List;

public class AdapterStickerPackListServer extends RecyclerView.Adapter<BestStickerPackListItemHolder> {
    private List<ModelBestSubCat> stickerPacks;

    AdapterStickerPackListServer(List<ModelBestSubCat> stickerPacks) {
        this.stickerPacks = stickerPacks;
    }

    @NonNull
    @Override
    public BestStickerPackListItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.sticker_packs_list_item_good, parent, false);
        return new BestStickerPackListItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BestStickerPackListItemHolder holder, final int position) {
        final ModelBestSubCat p = stickerPacks.get(position);

        // Autoplay lets animated previews run as soon as they load instead of showing only the
        // first frame.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(p.getImage())
                .setAutoPlayAnimations(true)
                .build();
        holder.rowImage.setController(controller);

        holder.titleView.setText(p.getName());
        holder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-animated packs ("0") use the preview image as the tray icon; any other value
                // uses category_image2.
                String stickerPackIdentifier;
                if (p.getIs_animated().equals("0")) {
                    stickerPackIdentifier = p.getImage();
                } else {
                    stickerPackIdentifier = p.getCategory_image2();
                }

                // Uses the same extra keys as the search list, so the details screen handles packs
                // from either list the same way.
                Intent intent = new Intent(v.getContext(), StickerPackDetails.class);
                intent.putExtra("sticker_pack", p.getId());
                intent.putExtra("sticker_pack_tray_icon", stickerPackIdentifier);
                intent.putExtra("sticker_pack_name", p.getName());
                intent.putExtra("isAnimated", p.getIs_animated());
                intent.putExtra("isLocalActivity", false);
                intent.putStringArrayListExtra("emoji", p.getEmoji());

                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the size directly, so the list passed to the constructor must not be null.
        return stickerPacks.size();
    }
}
