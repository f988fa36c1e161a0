package torrora.wastickerapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Caches the views of one sticker pack list row (title, publisher, add button and image row),
 * looked up once from the given item view so that binding code can reuse them without searching
 * again.
 */
public class StickerPackListHolder extends RecyclerView.ViewHolder {
  View container;
  TextView titleView;
  TextView publisherView;
  ImageView addButton;
  LinearLayout imageRowView;

  StickerPackListHolder(View itemView) {
    super(itemView);
    container = itemView;

    titleView = itemView.findViewById(R.id.sticker_pack_title);
    publisherView = itemView.findViewById(R.id.sticker_pack_publisher);
    addButton = itemView.findViewById(R.id.add_button_on_list);

    imageRowView = itemView.findViewById(R.id.sticker_packs_list_item_image_list);
  }
}
