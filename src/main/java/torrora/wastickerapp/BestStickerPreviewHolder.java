/*
 * Caches the single Fresco drawee view that shows one sticker preview in a RecyclerView cell,
 * looked up once when the holder is built.
 */
package torrora.wastickerapp;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

public class BestStickerPreviewHolder extends RecyclerView.ViewHolder {

    public SimpleDraweeView stickerPreviewView;

    BestStickerPreviewHolder(View itemView) {
        super(itemView);
        stickerPreviewView = itemView.findViewById(R.id.sticker_preview);

    }
}
