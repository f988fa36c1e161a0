package torrora.wastickerapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "torrora.wastickerapp";
  public static final String BUILD_TYPE = "release";
  public static final String CONTENT_PROVIDER_AUTHORITYLOCAL = "torrora.wastickerapp.stickercontentproviderlocal";
  public static final String CONTENT_PROVIDER_AUTHORITYFIRST = "torrora.wastickerapp.stickercontentproviderfirst";
  public static final int VERSION_CODE = 10;
  public static final String VERSION_NAME = "1.10";
}
