/*
 * Shows a grid of the phone's stickers and lets the user tick the ones to add to a pack, keeping
 * the ticks in a list shared with the activity. Each tap decodes the sticker as WebP to find
 * whether it has more than one frame and records that on the sticker. The tick is refused when the
 * sticker's animation does not match the target pack's, and the refusal is reported through the
 * activity's snackbar. Ticking is capped at stickerToAdd entries, and notifyItemChanged rebinds
 * the tapped cell so its check mark and background follow the new state.
 */
package torrora.wastickerapp;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import torrora.wastickerapp.helper.ImageProcessBest;

import com.facebook.animated.webp.WebPImage;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterStickerViewAll extends RecyclerView.Adapter<AdapterStickerViewAll.AllStickerPreviewClass> {
    final int sdk = android.os.Build.VERSION.SDK_INT;
    /**
     * Reset on every tap before it is read, so it only carries the result of the current tap's
     * checks.
     */
    boolean allowClick = true;
    private List<AllStickerModelBest> allStickers;
    /**
     * The same list object the activity reads when saving; adding and removing entries here is how
     * the selection reaches it.
     */
    private List<AllStickerModelBest> checkedStickers;
    private final int cellSize;
    /**
     * A cellLimit above zero caps the row count in getItemCount; zero means no cap.
     */
    private int cellPadding, cellLimit;
    /**
     * The most stickers that may be ticked at once; with 0, every tick is refused.
     */
    private int stickerToAdd;
    StickerPackGood stickerPackBest;
    Context context;

    AdapterStickerViewAll(int size, int padding, List<AllStickerModelBest> result, List<AllStickerModelBest> checked, Context context, int stickerAdd, StickerPackGood stickerPackBest) {
        this.cellSize = size;
        this.cellPadding = padding;
        this.cellLimit = 0;
        this.context = context;
        this.allStickers = result;
        this.checkedStickers = checked;
        this.stickerToAdd = stickerAdd;
        this.stickerPackBest = stickerPackBest;
    }

    @NonNull
    @Override
    public AllStickerPreviewClass onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_image_my, parent, false);
        AllStickerPreviewClass aspc = new AllStickerPreviewClass(view);

        // Cells are forced square at cellSize with equal padding on every side, so the grid
        // spacing does not depend on the image size.
        ViewGroup.LayoutParams layoutParams = aspc.stickerPreviewView.getLayoutParams();
        layoutParams.height = cellSize;
        layoutParams.width = cellSize;
        aspc.stickerPreviewView.setLayoutParams(layoutParams);
        aspc.stickerPreviewView.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
        return aspc;
    }

    @Override
    public void onBindViewHolder(@NonNull AllStickerPreviewClass aspc, final int i) {
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(allStickers.get(i).stickerUri)
                .setAutoPlayAnimations(true)
                .build();
        aspc.stickerPreviewView.setController(controller);
        aspc.stickerPreviewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Reads the file bytes through the content resolver and decodes them; more
                    // than one frame means the sticker is animated.
                    WebPImage image = WebPImage.createFromByteArray(ImageProcessBest.getStickerBytes(allStickers.get(i).getStickerUri(), context.getContentResolver()));
                    // With a pack present, the tap is allowed only when the animation matches. For
                    // example, a one-frame sticker tapped for an animated pack sets allowClick to
                    // false and leads to the snackbar below.
                    if (stickerPackBest != null) {
                        if (image.getFrameCount() > 1) {
                            if (stickerPackBest.isAnimated) {
                                allowClick = true;
                            } else {
                                allowClick = false;
                            }
                            allStickers.get(i).setAnimated(true);

                        } else {
                            if (stickerPackBest.isAnimated) {
                                allowClick = false;
                            } else {
                                allowClick = true;
                            }
                            allStickers.get(i).setAnimated(false);

                        }
                    } else {
                        // With no pack to compare against, every sticker may be ticked; only its
                        // animated flag is recorded.
                        allowClick = true;
                        if (image.getFrameCount() > 1) {
                            allStickers.get(i).setAnimated(true);
                        } else {
                            allStickers.get(i).setAnimated(false);
                        }
                    }
                    // Frees the decoded image once its frame count has been read.
                    image.dispose();
                } catch (Exception e) {
                    // If reading or decoding fails, the tap is still allowed and the sticker's
                    // animated flag stays as it was.
                    allowClick = true;
                    e.printStackTrace();
                }
                if (allowClick) {
                    if (allStickers.get(i).isChecked) {
                        allStickers.get(i).setChecked(false);
                        checkedStickers.remove(allStickers.get(i));
                    } else {
                        // For example, with stickerToAdd at 3 and three stickers already ticked, a
                        // fourth tick is refused and only the toast shows.
                        if (checkedStickers.size() < stickerToAdd) {
                            allStickers.get(i).setChecked(true);
                            checkedStickers.add(allStickers.get(i));
                        } else
                            Toast.makeText(context, "Maximum 30 Stickers Allowed", Toast.LENGTH_LONG).show();
                    }
                    // Rebinds this cell so the check mark and background set below reflect the new
                    // state.
                    notifyItemChanged(i);
                } else {
                    String errorMessage = "";
                    // Only reached when a pack exists, since allowClick is set to false only in
                    // that branch.
                    if (stickerPackBest.isAnimated) {
                        errorMessage = "Can't add, pack is animated so you can add animated sticker only";
                    } else {
                        errorMessage = "Can't add, pack is not animated you can create new pack";
                    }
                    // The message only shows when the adapter is hosted by
                    // AddPhoneStickersActivity; other hosts give no feedback.
                    if (context instanceof AddPhoneStickersActivity) {
                        ((AddPhoneStickersActivity) context).openSnackBar(errorMessage);
                    }
                }
            }
        });
        if (allStickers.get(i).isChecked) {
            aspc.favView.setVisibility(View.VISIBLE);
            // setBackground needs API 16, so older devices fall back to setBackgroundDrawable.
            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                aspc.mMainView.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_checked));
            } else {
                aspc.mMainView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_checked));
            }
        } else {
            aspc.favView.setVisibility(View.GONE);
            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                aspc.mMainView.setBackgroundDrawable(null);
            } else {
                aspc.mMainView.setBackground(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        int size = allStickers.size();
        if (cellLimit > 0) {
            size = Math.min(size, cellLimit);
        }
        return size;
    }

    public class AllStickerPreviewClass extends RecyclerView.ViewHolder {
        public SimpleDraweeView stickerPreviewView;
        public RelativeLayout mMainView;
        public ImageView favView;

        AllStickerPreviewClass(View view) {
            super(view);
            stickerPreviewView = view.findViewById(R.id.sticker_preview);
            mMainView = view.findViewById(R.id.mainview);
            favView = view.findViewById(R.id.fav);
        }
    }
}
