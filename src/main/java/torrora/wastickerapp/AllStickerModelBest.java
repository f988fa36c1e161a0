/*
 * Plain mutable record of one sticker: its Uri plus selection and animation flags, read and
 * written through getters and setters that touch the public fields directly.
 */
package torrora.wastickerapp;

import android.net.Uri;

public class AllStickerModelBest  {

    public Uri stickerUri;

    public boolean isChecked = false;

    public boolean isAnimated = false;

    /**
     * Leaves every field at its default: a null Uri and both flags false.
     */
    public AllStickerModelBest() {
    }


    public Uri getStickerUri() {
        return stickerUri;
    }
    public void setStickerUri(Uri stickerUri) {
        this.stickerUri = stickerUri;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isChecked() {

        return isChecked;
    }

    public boolean isAnimated() {
        return isAnimated;
    }

    public void setAnimated(boolean animated) {
        isAnimated = animated;
    }
}
