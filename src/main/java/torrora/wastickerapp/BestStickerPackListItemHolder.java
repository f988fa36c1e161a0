/*
 * Caches the views of one sticker-pack list row, so a RecyclerView adapter can fill in the title,
 * publisher and image without repeated lookups.
 */
package torrora.wastickerapp;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

public class BestStickerPackListItemHolder extends RecyclerView.ViewHolder {

    TextView titleView;
    TextView publisherView;
    SimpleDraweeView rowImage;
    View mContainer;

    BestStickerPackListItemHolder(View itemView) {
        super(itemView);

        // Keeps the whole row alongside its child views; each lookup below returns null if the
        // inflated layout lacks that id.
        mContainer=itemView;
        titleView = itemView.findViewById(R.id.sticker_pack_title);
        publisherView = itemView.findViewById(R.id.sticker_pack_publisher);
        rowImage = itemView.findViewById(R.id.sticker_pack_list_item_image);
    }
}
