/*
 * These tests drive the server-backed flow under Robolectric: searching packs, opening a pack's
 * details, adding it to WhatsApp, and reading it back through the app's content provider. Each
 * test gets its server from the rule field, and openServerPack builds the same details intent that
 * the list screens send. The search test checks paging: a first page of four matches grows to six
 * once the list is scrolled to its end. The add test clears the static
 * StickerBookBest.listStickerOnline before querying, so the provider must answer from stored data
 * rather than from memory.
 */
package torrora.wastickerapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ServerPackTest {

    /**
     * Base URI of the provider under the first authority; the tests append metadata, stickers and
     * stickers_asset paths with a pack id, such as FIRST + "/metadata/101".
     */
    private static final String FIRST = "content://" + BuildConfig.CONTENT_PROVIDER_AUTHORITYFIRST;
    @Rule
    public final AppHost.ServerRule stub = new AppHost.ServerRule();

    @Test
    public void searchListsTheMatchesPageByPageAndATapOpensThePack() throws Exception {
        SearchStiActivity search = Robolectric.buildActivity(SearchStiActivity.class).setup().get();
        EditText field = search.findViewById(R.id.search_text);
        RecyclerView results = search.findViewById(R.id.search_list);
        field.setText("classic");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A count of four with at least one child laid out means the first page of "classic"
        // matches is on screen.
        AppHost.idleUntil("classic", () -> results.getAdapter().getItemCount() == 4 && results.getChildCount() > 0);
        results.scrollToPosition(3);
        // Waiting for isLoading to clear makes sure the second page's request has finished before
        // the next search replaces the list.
        AppHost.idleUntil("classic's second page", () -> results.getAdapter().getItemCount() == 6 && !search.isLoading);

        // A new search on the same screen starts again from its own first page.
        field.setText("moving");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.idleUntil("first page", () -> results.getAdapter().getItemCount() == 4 && results.getChildCount() > 0);

        results.scrollToPosition(3);
        AppHost.idleUntil("second page", () -> results.getAdapter().getItemCount() == 6 && !search.isLoading);
        // Index 4 is the first item of the second page, since the first page filled positions 0 to
        // 3.
        assertEquals("Good Morning Moving", search.stickerPackList.get(4).getCategory_name());
        results.scrollToPosition(5);
        // Scrolling to position 5 asks for another page; hasMorePages turning false while the
        // count stays at 6 shows the server had nothing more to return.
        AppHost.idleUntil("the end", () -> !search.hasMorePages);
        assertEquals(6, results.getAdapter().getItemCount());

        // Position 5 is the last result, and tapping it sends that pack's id and name to the
        // details screen.
        results.findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals("118", details.getStringExtra("sticker_pack"));
        assertEquals("Sports Moving", details.getStringExtra("sticker_pack_name"));

        // The toast counter is reset so that only toasts from the "zzz" search are counted.
        ShadowToast.reset();
        field.setText("zzz");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.idleUntil("nothing found", () -> ShadowToast.shownToastCount() > 0);
        // Sleeping and then draining the main looper lets a toast posted later still arrive, so
        // the count of exactly one also rules out a repeated message.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("No Stickers Found", ShadowToast.getTextOfLatestToast());
    }

    private StickerPackDetails openServerPack(String id) {
        Intent intent = new Intent(AppHost.context(), StickerPackDetails.class)
                .putExtra("sticker_pack", id)
                .putExtra("sticker_pack_name", "Love Classic")
                .putExtra("sticker_pack_tray_icon", stub.server.mainUrl().replace("api/category/", "files/red_tray.png"))
                .putExtra("isAnimated", "0")
                .putExtra("isLocalActivity", false)
                .putStringArrayListExtra("emoji", new ArrayList<>(Collections.singletonList("\u2764")));
        StickerPackDetails details = Robolectric.buildActivity(StickerPackDetails.class, intent).setup().get();
        RecyclerView stickers = details.findViewById(R.id.sticker_list);
        AppHost.idleUntil("stickers", () -> stickers.getAdapter() != null && stickers.getChildCount() > 0);
        return details;
    }

    @Test
    public void detailsShowTheServerPackStickers() {
        StickerPackDetails details = openServerPack("101");
        RecyclerView stickers = details.findViewById(R.id.sticker_list);
        assertEquals(3, stickers.getAdapter().getItemCount());
        // Sticker URLs point at the server's files path; the second one ends in green.webp.
        assertTrue(details.stickerPack.getStickersString().get(1).endsWith("/files/green.webp"));
    }

    @Test
    public void addingDownloadsRegistersAndSendsThePackWhichTheProviderServes() throws Exception {
        StickerPackDetails details = openServerPack("101");
        details.findViewById(R.id.add_to_whatsapp).performClick();
        // Adding downloads the pack first, so the test waits until an activity has actually been
        // started.
        AppHost.idleUntil("add intent", () -> shadowOf(details).peekNextStartedActivity() != null);

        // The started intent wraps the WhatsApp intent in its EXTRA_INTENT parcelable, and the
        // assertions check that inner intent.
        Intent add = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
        assertEquals("101", add.getStringExtra("sticker_pack_id"));
        assertEquals(BuildConfig.CONTENT_PROVIDER_AUTHORITYFIRST, add.getStringExtra("sticker_pack_authority"));
        assertEquals("Love Classic", add.getStringExtra("sticker_pack_name"));
        // A single add leaves exactly one pack in the stored JSON.
        assertEquals(1, StickerDataDb.readStickersJSONGood(details).size());

        // WhatsApp reads the pack in a process that starts cold.
        StickerBookBest.listStickerOnline = new ArrayList<>();
        // Queries go through the app's own resolver, which routes FIRST's authority to the app's
        // provider as WhatsApp would.
        ContentResolver whatsapp = AppHost.context().getContentResolver();
        try (Cursor pack = whatsapp.query(Uri.parse(FIRST + "/metadata/101"), null, null, null, null)) {
            assertTrue(pack.moveToFirst());
            assertEquals("Love Classic", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_name")));
            // The icon column holds the name "trayimage", and that same name is the asset path
            // used further down.
            assertEquals("trayimage", pack.getString(pack.getColumnIndexOrThrow("sticker_pack_icon")));
            assertEquals(0, pack.getInt(pack.getColumnIndexOrThrow("animated_sticker_pack")));
        }
        try (Cursor stickers = whatsapp.query(Uri.parse(FIRST + "/stickers/101"), null, null, null, null)) {
            assertEquals(3, stickers.getCount());
            // Row 2 is the third sticker; column 0 holds its file name "2" and column 1 its emoji.
            stickers.moveToPosition(2);
            assertEquals("2", stickers.getString(0));
            assertEquals("\u2764", stickers.getString(1));
        }
        // With the in-memory list cleared, the asset bytes must come from the stored download, and
        // they match byte for byte what the server served.
        assertArrayEquals(served("blue.webp"), read(whatsapp, FIRST + "/stickers_asset/101/2"));
        assertArrayEquals(served("red_tray.png"), read(whatsapp, FIRST + "/stickers_asset/101/trayimage"));
        // An unknown id yields an empty cursor, not a null one.
        try (Cursor unknown = whatsapp.query(Uri.parse(FIRST + "/metadata/999"), null, null, null, null)) {
            assertEquals(0, unknown.getCount());
        }
        try (Cursor all = whatsapp.query(Uri.parse(FIRST + "/metadata"), null, null, null, null)) {
            assertEquals(1, all.getCount());
        }

        // A new process adds another pack: the one added before stays stored.
        StickerBookBest.listStickerOnline = new ArrayList<>();
        // A second pack, 106, is opened with the list cleared again, and adding it must leave both
        // packs stored.
        StickerPackDetails second = openServerPack("106");
        second.findViewById(R.id.add_to_whatsapp).performClick();
        AppHost.idleUntil("second add", () -> shadowOf(second).peekNextStartedActivity() != null);
        assertEquals(2, StickerDataDb.readStickersJSONGood(second).size());
    }

    @Test
    public void failedDownloadSaysSoAndSendsNothing() {
        StickerPackDetails details = openServerPack("102");
        // Stopping the server after the details have loaded makes only the download during the add
        // fail.
        stub.server.stop();
        details.findViewById(R.id.add_to_whatsapp).performClick();
        AppHost.idleUntil("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Download failed, please try again later", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).getNextStartedActivity());
        // A failed download adds nothing to the online list and starts no WhatsApp intent.
        assertTrue(StickerBookBest.getListStickerOnline().isEmpty());
    }

    @Test
    public void placeholderStickersAreServedFromTheBundledAssets() throws Exception {
        Uri placeholder = StickerBookBest.getGmstStickerAssetUri("tempgm2", "any");
        byte[] bytes = read(AppHost.context().getContentResolver(), placeholder.toString());
        // In a WebP file, which uses the RIFF container, bytes 8 to 11 spell "WEBP", so this
        // checks the asset's format without depending on its content.
        assertEquals("WEBP", new String(bytes, 8, 4, "US-ASCII"));
    }

    private static byte[] served(String name) throws Exception {
        // Reads the classpath copy of a file under /stubserver/files, the same bytes the server
        // sends.
        try (InputStream in = ServerPackTest.class.getResourceAsStream("/stubserver/files/" + name)) {
            return in.readAllBytes();
        }
    }

    private static byte[] read(ContentResolver resolver, String uri) throws Exception {
        // Reads a provider asset the way WhatsApp does, through openInputStream on the resolver.
        try (InputStream in = resolver.openInputStream(Uri.parse(uri))) {
            return in.readAllBytes();
        }
    }
}
