/*
 * Shows the stickers of one StickerPackGood as a grid of square cells and, in "my stickers" mode,
 * an extra last cell for adding stickers. Bundled "tempgm1"/"tempgm2" stickers are resolved to
 * asset URIs through StickerBookBest; any other sticker loads its own URI with Fresco. In "my
 * stickers" mode, tapping a sticker offers deletion. Deleting changes the pack, writes the whole
 * local pack list through StickerDataDb, then finishes and restarts the host activity to redraw.
 * Tapping the add cell starts AddPhoneStickersActivity for a result, but only when the host is
 * StickerPackDetails.
 */
package torrora.wastickerapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;

public class AdapterStiDetailsMyBest extends RecyclerView.Adapter<BestStickerPreviewHolder> {

  private final LayoutInflater layoutInflater;
  private final int cellSize;
  /**
   * Set to 0 here and not changed in this class, so getItemCount returns the full size with no
   * cap.
   */
  private int cellLimit;
  private int cellPadding;
  private StickerPackGood stickerPack;
  /**
   * Must be an Activity because startActivityForResult is called on it.
   */
  Activity context;
boolean isMystickeractivity;

  AdapterStiDetailsMyBest(
      LayoutInflater layoutInflater,
      int errorResource,
      int cellSize,
      int cellPadding,
      StickerPackGood stickerPack,
      Activity context,boolean isMystickeractivity) {

    this.context=context;
    this.cellSize = cellSize;
    this.cellPadding=cellPadding;
    this.cellLimit = 0;
    this.layoutInflater = layoutInflater;

    this.stickerPack = stickerPack;
     this.isMystickeractivity=isMystickeractivity;

  }

  @Override
  public BestStickerPreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = layoutInflater.inflate(R.layout.sticker_image, parent, false);
    BestStickerPreviewHolder holder = new BestStickerPreviewHolder(view);
    ViewGroup.LayoutParams layoutParams = holder.stickerPreviewView.getLayoutParams();
    // Every cell is a cellSize-by-cellSize square with the same padding on all four sides.
    layoutParams.height = cellSize;
    layoutParams.width = cellSize;
    holder.stickerPreviewView.setLayoutParams(layoutParams);
    holder.stickerPreviewView.setPadding(cellPadding,cellPadding,cellPadding,cellPadding);
    return holder;
  }

  @Override
  public void onBindViewHolder( BestStickerPreviewHolder holder, final int position) {

    // Captured per bind for the click listener and the dialogs it builds. Each of these needs a
    // real Context, which is why the add cell must never reach the delete branch.
    final Context thisContext;

    // The extra last cell is the "add sticker" button
    if (position==stickerPack.getStickers().size())
    {
      holder.stickerPreviewView.setImageResource(R.drawable.ic_addmoto);


      // The add cell has no sticker behind it, so this stays null. The click handler must take the
      // add branch for this position.
      thisContext=null;
    }
    else
    {
      thisContext=holder.stickerPreviewView.getContext();


      // Sticker URIs equal to "tempgm1" or "tempgm2" go through StickerBookBest with the pack
      // identifier; any other URI is passed to Fresco as it is.
      if(!stickerPack.getSticker(position).getUri().toString().equals("tempgm1")&&!stickerPack.getSticker(position).getUri().toString().equals("tempgm2"))
      {
        AbstractDraweeController drawableImgController = Fresco.newDraweeControllerBuilder()
            .setUri(stickerPack.getSticker(position).getUri())
            .setAutoPlayAnimations(true)
            .build();

        holder.stickerPreviewView.setController(drawableImgController);


      }
      else
      {
        Uri imageUriIncoming = StickerBookBest.getGmstStickerAssetUri(stickerPack.getSticker(position).getUri().toString(),
            stickerPack.identifier);

        holder.stickerPreviewView.setImageURI(imageUriIncoming);
      }


    }

    holder.stickerPreviewView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Uses the position captured at bind time, so it matches the cell that was bound.
        if(position==stickerPack.getStickers().size())
        {
          // Adding is only possible when the host is StickerPackDetails, which receives the result
          // for request code ADD_STICKERS.
          if (context instanceof StickerPackDetails) {
            // A pack holds at most 30 stickers. For example, with 27 stickers the picker is told
            // size = 30 - 27 = 3, and at 30 a toast is shown instead.
            if(stickerPack.getStickers().size()<30)
            {
              Intent intent = new Intent(context, AddPhoneStickersActivity.class);
              intent.putExtra("sticker_pack", stickerPack.identifier);
              intent.putExtra("sticker_pack_name", stickerPack.name);
              intent.putExtra("size",30-stickerPack.getStickers().size());

              context.startActivityForResult(intent,StickerPackDetails.ADD_STICKERS);
            }
            else
            {
            Toast.makeText(context,"Maximum 30 Stickers Allowed, Try To Create New Sticker Pack",Toast.LENGTH_LONG).show();
            }
          }

        }
        else
        {
          // Outside "my stickers" mode, tapping a sticker cell does nothing.
          if(isMystickeractivity)
          {
            AlertDialog deleteDialog =new AlertDialog.Builder(thisContext)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                  public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                  }

                })
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {

                  public void onClick(DialogInterface dialog, int which) {

                    // At 3 or fewer stickers, a pack that BestStickerlistChecker reports as
                    // whitelisted under the local provider authority is refused with an
                    // explanation. One that is not whitelisted is deleted the same way as larger
                    // packs.
                    if(stickerPack.getStickers().size()<=3)
                    {
                      if(BestStickerlistChecker.isWhitelisted(thisContext,stickerPack.getIdentifier(),BuildConfig.CONTENT_PROVIDER_AUTHORITYLOCAL))
                      {

                        AlertDialog invalidActionDialog =new AlertDialog.Builder(thisContext)
                            .setNegativeButton("Ok", new DialogInterface.OnClickListener() {

                              public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                              }

                            })

                            .create();

                        invalidActionDialog.setTitle("Invalid Action");
                        invalidActionDialog.setMessage("A sticker pack that is already applied to WhatsApp cannot have less than 3 stickers. In order to remove additional stickers, please add more to the pack first or remove the pack from the WhatsApp app.");
                        invalidActionDialog.show();

                      }
                      else
                      {
                        dialog.dismiss();
                        try
                        {
                          // stickersAddedIndex is increased before the sticker is removed, and the
                          // full local list is then saved. Exceptions from either step are caught
                          // and ignored, so the activity is restarted and the toast shown even if
                          // the save failed.
                          stickerPack.stickersAddedIndex++;
                          stickerPack.deleteSticker(stickerPack.getSticker(position));
                          StickerDataDb.writeStickersJSONLocal(StickerBookBest.getListStickersLocal(),thisContext);
                        }catch (Exception e)
                        {

                        }

                        ((Activity)thisContext).finish();
                        ((Activity)thisContext).getIntent().putExtra("isAdd",false);
                        ((Activity)thisContext).startActivity(((Activity)thisContext).getIntent());

                        Toast.makeText(thisContext,"Sticker Deleted",Toast.LENGTH_SHORT).show();

                      }
                    }
                    else
                    {
                      dialog.dismiss();
                      try
                      {
                        // Same delete, save and restart steps as the whitelisted-check branch
                        // above, for packs with more than 3 stickers.
                        stickerPack.stickersAddedIndex++;
                        stickerPack.deleteSticker(stickerPack.getSticker(position));
                        StickerDataDb.writeStickersJSONLocal(StickerBookBest.getListStickersLocal(),thisContext);
                      }catch (Exception e)
                      {

                      }

                      ((Activity)thisContext).finish();
                      ((Activity)thisContext).getIntent().putExtra("isAdd",false);
                      ((Activity)thisContext).startActivity(((Activity)thisContext).getIntent());

                      Toast.makeText(thisContext,"Sticker Deleted",Toast.LENGTH_SHORT).show();

                    }





                  }
                })

                .create();

            deleteDialog.setTitle("Do you want to delete this sticker?");
            deleteDialog.setMessage("Deleting this sticker will also remove it from your WhatsApp app.");


            deleteDialog.show();




          }
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    // In "my stickers" mode there is one cell per sticker plus the add cell, for example 5
    // stickers give 6 cells. If reading the stickers throws, the grid is empty.
    int requiredSize;
    if(isMystickeractivity)
    {
      try
      {
        requiredSize = stickerPack.getStickers().size()+1;
      }catch (Exception e)
      {
        requiredSize=0;
      }
    }
    else
    {
      // Without the add cell, the count is just the stickers, and a failure here is not caught.
      requiredSize = stickerPack.getStickers().size();
    }

    return cellLimit > 0 ? Math.min(requiredSize, cellLimit) : requiredSize;
  }
}
