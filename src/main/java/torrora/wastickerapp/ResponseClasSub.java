package torrora.wastickerapp;

import java.util.List;

/**
 * The server's answer to get_content/{id}: the URLs of one pack's sticker images, in order.
 */
public class ResponseClasSub {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
