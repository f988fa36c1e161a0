/*
 * Shows a read-only grid of one pack's stickers. Each square cell loads a sticker URI string with
 * Fresco and shows errorResource as the placeholder until the image arrives. There are no click
 * handlers, and the cell count comes from getStickersString.
 */
package torrora.wastickerapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;

public class AdapterStickerDetails extends RecyclerView.Adapter<BestStickerPreviewHolder> {

  private final LayoutInflater layoutInflater;
  private final int errorResource;
  private final int cellSize;
  private int cellLimit;
  private int cellPadding;
  private StickerPackGood stickerPack;
  /**
   * Static, so it is shared by every instance and reset to 0 whenever any instance is constructed.
   */
  static int totalStickerLoaded;
  Context context;
boolean isMystickeractivity;

  AdapterStickerDetails(
      LayoutInflater layoutInflater,
      int errorResource,
      int cellSize,
      int cellPadding,
      StickerPackGood stickerPack,
      Context context,boolean isMystickeractivity) {

    this.cellSize = cellSize;
    this.cellPadding=cellPadding;
    this.cellLimit = 0;
    this.layoutInflater = layoutInflater;
    this.errorResource = errorResource;
    this.stickerPack = stickerPack;
    this.context=context;
    totalStickerLoaded=0;
     this.isMystickeractivity=isMystickeractivity;

  }

  @Override
  public BestStickerPreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = layoutInflater.inflate(R.layout.sticker_image, parent, false);
    BestStickerPreviewHolder holder = new BestStickerPreviewHolder(view);
    ViewGroup.LayoutParams layoutParams = holder.stickerPreviewView.getLayoutParams();
    layoutParams.height = cellSize;
    layoutParams.width = cellSize;
    holder.stickerPreviewView.setLayoutParams(layoutParams);
    holder.stickerPreviewView.setPadding(cellPadding,cellPadding,cellPadding,cellPadding);
    return holder;
  }

  @Override
  public void onBindViewHolder( BestStickerPreviewHolder holder, final int position) {

      // The placeholder is set again on every bind, so a recycled cell shows it instead of its
      // previous sticker while the new one loads.
      holder.stickerPreviewView.getHierarchy().setPlaceholderImage(errorResource);


      // Position indexes the same string list that getItemCount sizes, so the two must stay in
      // step.
      AbstractDraweeController drawableImgController = Fresco.newDraweeControllerBuilder()
          .setUri(stickerPack.getStickersString().get(position))
          .setAutoPlayAnimations(true)
          .build();

      holder.stickerPreviewView.setController(drawableImgController);

  }

  @Override
  public int getItemCount() {
    int requiredSize = stickerPack.getStickersString().size();
    // cellLimit is 0 here, so the full count is returned.
    return cellLimit > 0 ? Math.min(requiredSize, cellLimit) : requiredSize;
  }
}
