package torrora.wastickerapp;

import java.util.List;

/**
 * The server's answer to the category calls (main, main/{id}) and to search: a list of categories,
 * each with its packs in sub_categories. Search answers with the packs themselves in this shape.
 */
public class ResponseClass {

    private List<CategAllBestData> data;

    public List<CategAllBestData> getData() {
        return data;
    }
}
