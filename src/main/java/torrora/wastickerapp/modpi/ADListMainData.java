package torrora.wastickerapp.modpi;

import java.util.List;

/**
 * The server's answer to social-list/: the promoted apps.
 */
public class ADListMainData {

    private List<ADListData> data;

    public List<ADListData> getData() {
        return data;
    }
}
