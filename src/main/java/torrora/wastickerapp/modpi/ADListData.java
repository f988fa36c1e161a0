package torrora.wastickerapp.modpi;

/**
 * One promoted app. link is the app's package name, which the store intent opens.
 */
public class ADListData {

    private String name;
    private String description;
    private String icon;
    private String cover;
    private String link;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getCover() {
        return cover;
    }

    public String getLink() {
        return link;
    }
}
