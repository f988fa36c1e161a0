/*
 * Answers WhatsApp from StickerBookBest's in-memory lists, choosing the local or online list by
 * the URI's authority and loading that list from storage when this process holds none. query
 * builds MatrixCursors with the pack and sticker column names of the WhatsApp provider interface,
 * and openAssetFile turns a pack's tray or sticker Uri into a read-only descriptor. getType gives
 * a MIME type for each route, and each write method throws.
 */
package torrora.wastickerapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Serves sticker packs to WhatsApp through its sticker provider interface. The "first" authority
 * serves the downloaded server packs, the "local" authority the user's own packs. Paths:
 * metadata, metadata/{id}, stickers/{id} and stickers_asset/{id}/{file name}.
 */
public class StickerContentProvider extends ContentProvider {

    /**
     * Codes returned by MATCHER; query, openAssetFile and getType switch on them.
     */
    private static final int METADATA = 1;
    private static final int METADATA_SINGLE_PACK = 2;
    private static final int STICKERS = 3;
    private static final int STICKERS_ASSET = 4;

    /**
     * packCursor fills each row by position, so its values must stay in this order.
     */
    private static final String[] PACK_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name",
            "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
            "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
            "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers",
            "animated_sticker_pack"};
    private static final String[] STICKER_COLUMNS = {"sticker_file_name", "sticker_emoji"};

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Both authorities share one route table; isLocal reads the authority again for each
        // request to choose the list that answers.
        for (String authority : new String[]{BuildConfig.CONTENT_PROVIDER_AUTHORITYLOCAL, BuildConfig.CONTENT_PROVIDER_AUTHORITYFIRST}) {
            MATCHER.addURI(authority, "metadata", METADATA);
            MATCHER.addURI(authority, "metadata/*", METADATA_SINGLE_PACK);
            MATCHER.addURI(authority, "stickers/*", STICKERS);
            MATCHER.addURI(authority, "stickers_asset/*/*", STICKERS_ASSET);
        }
    }

    @Override
    public boolean onCreate() {
        // Nothing is loaded here; packs and pack load on first use.
        return true;
    }

    private boolean isLocal(Uri uri) {
        return BuildConfig.CONTENT_PROVIDER_AUTHORITYLOCAL.equals(uri.getAuthority());
    }

    /** The packs of the uri's authority, read from StickerDataDb when this process has none yet. */
    private List<StickerPackGood> packs(Uri uri) {
        if (isLocal(uri)) {
            // An empty list triggers a reload, so while there are no local packs each metadata
            // query reads storage again.
            if (StickerBookBest.getListStickersLocal().isEmpty()) {
                StickerBookBest.initLocal(getContext());
            }
            return StickerBookBest.getListStickersLocal();
        }
        if (StickerBookBest.getListStickerOnline().isEmpty()) {
            StickerBookBest.initOnline(getContext());
        }
        return StickerBookBest.getListStickerOnline();
    }

    private StickerPackGood pack(Uri uri, String identifier) {
        return isLocal(uri) ? StickerBookBest.getStickerPackByIdLocal(identifier, getContext())
                : StickerBookBest.getStickerPackById(identifier, getContext());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case METADATA:
                // For metadata, every pack of the URI's authority becomes one row.
                return packCursor(packs(uri));
            case METADATA_SINGLE_PACK: {
                // The last segment of metadata/{id} is the identifier; an unknown id gives an
                // empty cursor, not an error.
                StickerPackGood pack = pack(uri, uri.getLastPathSegment());
                return packCursor(pack == null ? Collections.<StickerPackGood>emptyList() : Collections.singletonList(pack));
            }
            case STICKERS: {
                MatrixCursor cursor = new MatrixCursor(STICKER_COLUMNS);
                StickerPackGood pack = pack(uri, uri.getLastPathSegment());
                if (pack != null) {
                    for (Sticker sticker : pack.getStickers()) {
                        // Emojis are joined with commas, so a sticker with emojis x and y gives
                        // "x,y" and one with none an empty string.
                        cursor.addRow(new Object[]{sticker.getImageFileName(), TextUtils.join(",", sticker.emojis)});
                    }
                }
                return cursor;
            }
            default:
                // Unmatched URIs, stickers_asset paths included since openAssetFile serves those,
                // are rejected.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private static Cursor packCursor(List<StickerPackGood> packs) {
        MatrixCursor cursor = new MatrixCursor(PACK_COLUMNS);
        for (StickerPackGood pack : packs) {
            // image_data_version is always "1", and the two flags go out as 1 or 0.
            cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, pack.getTrayImageFile(),
                    pack.androidPlayStoreLink, pack.iosAppStoreLink, pack.publisherEmail, pack.publisherWebsite,
                    pack.privacyPolicyWebsite, pack.licenseAgreementWebsite, "1", pack.avoidCache ? 1 : 0,
                    pack.isAnimated ? 1 : 0});
        }
        return cursor;
    }

    /**
     * stickers_asset/{id}/{file}: "trayimage" is the pack's tray, "tempgm1" and "tempgm2" the bundled
     * placeholders, and any other name a sticker of the pack by its file name.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != STICKERS_ASSET) {
            throw new FileNotFoundException("Unknown URI: " + uri);
        }
        String fileName = uri.getLastPathSegment();
        // Placeholders come from the APK assets as tempgm1.webp or tempgm2.webp, before any pack
        // lookup, so they are served under any pack id.
        if (fileName.equals("tempgm1") || fileName.equals("tempgm2")) {
            try {
                return getContext().getAssets().openFd(fileName + ".webp");
            } catch (IOException e) {
                throw new FileNotFoundException(e.getMessage());
            }
        }
        // In stickers_asset/{id}/{file}, segment 0 is stickers_asset and segment 1 the pack id.
        StickerPackGood pack = pack(uri, uri.getPathSegments().get(1));
        Uri file = null;
        // The tray is matched by the pack's own tray file name; an all-digit name is read as a
        // sticker id, so stickers_asset/abc/3 opens the file of sticker 3 in pack abc.
        if (pack != null && fileName.equals(pack.getTrayImageFile())) {
            file = pack.getTrayImageUri();
        } else if (pack != null && TextUtils.isDigitsOnly(fileName)) {
            Sticker sticker = pack.getStickerById(Integer.parseInt(fileName));
            file = sticker == null ? null : sticker.getUri();
        }
        // An unknown pack, a name that is neither tray nor digits, or an id with no sticker all
        // end here.
        if (file == null) {
            throw new FileNotFoundException("No file for " + uri);
        }
        // The Uri's path is opened as a local file, and the descriptor covers the whole file from
        // offset 0.
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(file.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        return new AssetFileDescriptor(descriptor, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA:
                // The directory and item types embed the requesting authority, so the two
                // authorities report different types for the same path.
                return "vnd.android.cursor.dir/vnd." + uri.getAuthority() + ".metadata";
            case METADATA_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + uri.getAuthority() + ".metadata";
            case STICKERS:
                return "vnd.android.cursor.dir/vnd." + uri.getAuthority() + ".stickers";
            case STICKERS_ASSET:
                return "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider only serves reads; insert, delete and update are refused.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
