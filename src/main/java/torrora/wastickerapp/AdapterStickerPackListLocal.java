/*
 * Lists sticker packs, each row with a title, an add button, and a preview strip of up to
 * maxNumberOfStickersInARow stickers. Tapping a row opens StickerPackDetails for that pack.
 * Tapping the add button passes the pack to the OnAddButtonClickedListener unless getIsWhite marks
 * it as already added. The preview strip is rebuilt on every bind, and its spacing uses the
 * strip's measured width.
 */
package torrora.wastickerapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterStickerPackListLocal extends RecyclerView.Adapter<StickerPackListHolder> {

  /**
   * Receives the pack when its add button is tapped. The adapter does not add packs itself.
   */
  private final OnAddButtonClickedListener onAddButtonClickedListener;
  /**
   * Stays 0 until setMaxNumberOfStickersInARow is called, so no previews are drawn before then.
   */
  private int maxNumberOfStickersInARow;
  private List<StickerPackGood> stickerPacks;

    /**
     * Forwarded to StickerPackDetails on row click as the "isLocalActivity" extra.
     */
    boolean isLocalActivity;
  Activity mActivity;

  public interface OnAddButtonClickedListener {
    void onAddButtonClicked(StickerPackGood stickerPack);
  }

  AdapterStickerPackListLocal(
      List<StickerPackGood> stickerPacks, OnAddButtonClickedListener onAddButtonClickedListener,boolean isLocalActivity, Activity activity) {
    this.stickerPacks = stickerPacks;
    this.onAddButtonClickedListener = onAddButtonClickedListener;
    this.isLocalActivity = isLocalActivity;
    mActivity=activity;
  }

  @Override
  public StickerPackListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View inflatedView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.sticker_packs_list_item_second, parent, false);
    return new StickerPackListHolder(inflatedView);
  }

  @Override
  public void onBindViewHolder(StickerPackListHolder holder, int position) {
    final StickerPackGood pack = stickerPacks.get(position);
    holder.titleView.setText(pack.name);
    holder.container.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        Intent intent = new Intent(mActivity, StickerPackDetails.class);
        intent.putExtra("show_up_button", true);
        intent.putExtra("sticker_pack", pack.identifier);
        intent.putExtra("isLocalActivity", isLocalActivity);
        intent.putExtra("sticker_pack_name", pack.name);
        mActivity.startActivity(intent);
      }
    });
    // Holders are recycled, so the previous pack's previews are removed before new ones are added.
    holder.imageRowView.removeAllViews();
    int numberOfStickersToAdd;
    // For example, with a max of 5 and a pack of 3 stickers, only 3 previews are drawn, and a pack
    // of 8 still shows 5.
    numberOfStickersToAdd = Math.min(maxNumberOfStickersInARow, pack.getStickers().size());
    for (int i = 0; i < numberOfStickersToAdd; i++) {
      SimpleDraweeView rowImage;

      rowImage = (SimpleDraweeView) LayoutInflater.from(mActivity)
                .inflate(R.layout.sticker_packlist_item_raw, holder.imageRowView, false);

      // Placeholder URIs "tempgm1"/"tempgm2" point to bundled asset stickers
      if (pack.getSticker(i).getUri().toString().equals("tempgm1")||pack.getSticker(i).getUri().toString().equals("tempgm2"))
      {

        Uri imageUriIncoming = StickerBookBest.getGmstStickerAssetUri(pack.getSticker(i).getUri().toString(), pack.identifier);

        rowImage.setController(Fresco.newDraweeControllerBuilder()
            .setUri(imageUriIncoming)
            .setAutoPlayAnimations(true)
            .build());
      }
      else
      {
        rowImage.setController(Fresco.newDraweeControllerBuilder()
            .setUri(pack.getSticker(i).getUri())
            .setAutoPlayAnimations(true)
            .build());
      }

      // These are the inflated preview's own layout params, so the added margin applies only to
      // this image.
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rowImage.getLayoutParams();
      // Leftover row width is spread between the images as extra right margin, except on the last
      // one. For example, with width 1000, 5 images of 100 and no margins: extra 500, gap 500 / 4
      // = 125. A row of one image has no gap to spread it over.
      int extraSpace = holder.imageRowView.getMeasuredWidth() -
          maxNumberOfStickersInARow * holder.imageRowView.getContext().getResources()
          .getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
      // Dividing by the gaps uses the row maximum, not the number actually added. If the strip has
      // not been measured yet, its width is 0 and the result is negative, so no extra margin is
      // added.
      int pxBetweenImage = extraSpace / Math.max(maxNumberOfStickersInARow - 1, 1) - layoutParams.leftMargin - layoutParams.rightMargin;
      // The last image gets no right margin, so the row has no trailing gap.
      if (i != numberOfStickersToAdd - 1 && pxBetweenImage > 0) {
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin + pxBetweenImage, layoutParams.bottomMargin);
        rowImage.setLayoutParams(layoutParams);
      }
      holder.imageRowView.addView(rowImage);
    }
    setAddButtonAppearance(holder.addButton, pack);
  }

  private void setAddButtonAppearance(ImageView addButton, final StickerPackGood pack) {
    // A pack with getIsWhite true shows the "added" icon and has its click listener and background
    // removed, so a recycled button cannot keep the old handler.
    if (pack.getIsWhite()) {


      addButton.setImageResource(R.drawable.ic_stickeradded);
      addButton.setClickable(false);
      addButton.setOnClickListener(null);
      addButton.setBackgroundDrawable(null);
    } else {
            addButton.setImageResource(R.drawable.ic_stickeradd);
      addButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The pack is captured per bind, so the listener reports the pack of this row.
            onAddButtonClickedListener.onAddButtonClicked(pack);
        }
      });
      // Restores the theme's selectable background, which the added-pack branch clears on recycled
      // buttons.
      TypedValue outValue = new TypedValue();
      addButton.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
      addButton.setBackgroundResource(outValue.resourceId);
    }
  }

  @Override
  public int getItemCount() {
    return stickerPacks.size();
  }

  /**
   * Rebinding every row only when the value changes avoids endless refreshes if this is called on
   * each layout pass.
   */
  void setMaxNumberOfStickersInARow(int maxNumberOfStickersInARow) {
    if (this.maxNumberOfStickersInARow != maxNumberOfStickersInARow) {
      this.maxNumberOfStickersInARow = maxNumberOfStickersInARow;
      notifyDataSetChanged();
    }
  }

}
