package torrora.wastickerapp;

import java.util.ArrayList;

/**
 * One server sticker pack inside a category. is_animated is "0" for a static pack; image is its
 * picture and category_image2 the tray icon of an animated pack.
 */
public class ModelBestSubCat {

    private String id;
    private String name;
    private String image;
    private String is_animated;
    private String category_image2;
    private ArrayList<String> emoji;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getIs_animated() {
        return is_animated;
    }

    public String getCategory_image2() {
        return category_image2;
    }

    public ArrayList<String> getEmoji() {
        return emoji;
    }
}
