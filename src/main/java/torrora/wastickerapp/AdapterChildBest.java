/*
 * Shows one horizontal row of sub-category sticker packs, each cell with a Fresco-loaded image and
 * a name, and opens StickerPackDetails for the tapped pack. Rows are bound from the list given to
 * the constructor, which AdapterParentBest passes in per category.
 */
package torrora.wastickerapp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterChildBest extends RecyclerView.Adapter<AdapterChildBest.ViewHolder> {

    /**
     * Held by reference and not copied, so later changes to this list show up only after the
     * adapter is notified.
     */
    private List<ModelBestSubCat> children;

    AdapterChildBest(List<ModelBestSubCat> children) {
        this.children = children;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        SimpleDraweeView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.child_textView);
            imageView = itemView.findViewById(R.id.child_imageView);
        }
    }

    @Override
    public AdapterChildBest.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.child_raw_item, viewGroup, false);
        return new AdapterChildBest.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterChildBest.ViewHolder viewHolder, int i) {
        final ModelBestSubCat child = children.get(i);


        // Animated images play on their own once loaded; the controller is rebuilt on every bind
        // so a recycled cell drops the previous pack's image.
        AbstractDraweeController drawableImgController = Fresco.newDraweeControllerBuilder()
                .setUri(child.getImage())
                .setAutoPlayAnimations(true)
                .build();
        viewHolder.imageView.setController(drawableImgController);

        viewHolder.textView.setText(child.getName());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String trayIcon;
                // An is_animated value of "0" uses the pack image as tray icon, and any other
                // value uses category_image2. A null is_animated throws here, on click rather than
                // on bind.
                if (child.getIs_animated().equals("0"))
                    trayIcon = child.getImage();
                else
                    trayIcon = child.getCategory_image2();

                // Every extra is read by StickerPackDetails. isLocalActivity is always false here
                // because these packs come from the remote category list.
                Intent intent = new Intent(view.getContext(), StickerPackDetails.class);
                intent.putExtra("sticker_pack", child.getId());
                intent.putExtra("sticker_pack_tray_icon", trayIcon);
                intent.putExtra("sticker_pack_name", child.getName());
                intent.putExtra("isAnimated", child.getIs_animated());
                intent.putExtra("isLocalActivity", false);
                intent.putStringArrayListExtra("emoji", child.getEmoji());
                view.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return children.size();
    }
}
