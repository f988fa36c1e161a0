/*
 * Carries one sticker category as plain data: its name, id, two image strings, an icon path, an
 * animated marker held as a string, an emoji list and its sub-categories. Every getter returns the
 * stored reference itself and every setter stores the given value without checks, so lists are
 * shared with callers and null passes straight through.
 */
package torrora.wastickerapp;

import java.util.ArrayList;
import java.util.List;

public class CategAllBestData {

    public String category_name;
    public String category_image;
    public String category_image2;

    public String category_id;
    /**
     * Held as text rather than a boolean, so callers must compare its string value themselves.
     */
    public String is_animated;
    public String category_icon_path;
    /**
     * This is the only private field; reach it through getEmoji and setEmoji.
     */
    private ArrayList<String> emoji;

    /**
     * Package-private, so code outside this package must go through getSub_categories.
     */
    List<ModelBestSubCat> sub_categories;

    public String getCategory_image2() {
        return category_image2;
    }

    public void setCategory_image2(String category_image2) {
        this.category_image2 = category_image2;
    }

    public ArrayList<String> getEmoji() {
        return emoji;
    }

    public void setEmoji(ArrayList<String> emoji) {
        this.emoji = emoji;
    }

    public String getIs_animated() {
        return is_animated;
    }

    public void setIs_animated(String is_animated) {
        this.is_animated = is_animated;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCategory_image() {
        return category_image;
    }

    public void setCategory_image(String category_image) {
        this.category_image = category_image;
    }

    public String getCategory_icon_path() {
        return category_icon_path;
    }

    public void setCategory_icon_path(String category_icon_path) {
        this.category_icon_path = category_icon_path;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public List<ModelBestSubCat> getSub_categories() {
        return sub_categories;
    }

    public void setSub_categories(List<ModelBestSubCat> sub_categories) {
        this.sub_categories = sub_categories;
    }
}
