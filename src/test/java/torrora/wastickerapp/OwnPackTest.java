/*
 * Exercises the own-pack flow across MainActivitySecond, StickerPackDetails and
 * AddPhoneStickersActivity, using webp files placed in WhatsApp's sticker folder on external
 * storage. setUp writes four stickers whose modification times rise in a fixed order, so every
 * sort outcome is known in advance. WhatsAppWhitelist answers the whitelist query that decides
 * whether a pack counts as added to WhatsApp. The helpers build stored packs through
 * StickerBookBest and StickerDataDb, find fragments, open the phone tab, tap grid cells and drive
 * the sort and name dialogs. Each test is thus a sequence of user actions followed by checks on
 * the lists, the stored JSON and the files on disk.
 */
package torrora.wastickerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import torrora.wastickerapp.helper.BestStiExt;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class OwnPackTest {

    /** WhatsApp's whitelist-check provider, as the installed WhatsApp answers it. */
    public static class WhatsAppWhitelist extends ContentProvider {
        /**
         * Holds the pack identifiers the provider reports as added. The set is static, so setUp
         * clears it before every test.
         */
        static final Set<String> ADDED = new HashSet<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Returns one row with a single result column. The value is 1 only when the identifier
            // is in ADDED and the authority is the app's local one; for example Cats1 with that
            // authority gives 1, and any other case gives 0.
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            boolean added = ADDED.contains(uri.getQueryParameter("identifier"))
                    && BuildConfig.CONTENT_PROVIDER_AUTHORITYLOCAL.equals(uri.getQueryParameter("authority"));
            cursor.addRow(new Object[]{added ? 1 : 0});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * WhatsApp's sticker folder on external storage, refilled with the same four files before each
     * test.
     */
    private File phoneStickers;

    @Before
    public void setUp() throws Exception {
        AppHost.prepareApp();
        phoneStickers = new File(Environment.getExternalStorageDirectory() + "/Whatsapp/Media/WhatsApp Stickers");
        phoneStickers.mkdirs();
        // oldest first: still1, still2, still3, moving
        String[][] files = {{"still1.webp", "still.webp"}, {"still2.webp", "still.webp"}, {"still3.webp", "still.webp"}, {"moving.webp", "animated.webp"}};
        for (int i = 0; i < files.length; i++) {
            File file = new File(phoneStickers, files[i][0]);
            copy(files[i][1], file);
            // The files are a minute apart from a fixed base time, so their modification order
            // matches the array order: still1 is oldest and moving is newest.
            file.setLastModified(1_600_000_000_000L + i * 60_000L);
        }
        // Clears identifiers left over from an earlier test so that no pack starts out as added.
        WhatsAppWhitelist.ADDED.clear();
    }

    private static void copy(String resource, File to) throws Exception {
        // Reads a resource from the classpath root and writes all of its bytes over the target
        // file; both streams close even when a step throws.
        try (InputStream in = OwnPackTest.class.getResourceAsStream("/" + resource); FileOutputStream out = new FileOutputStream(to)) {
            out.write(in.readAllBytes());
        }
    }

    private static void installWhatsApp() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        // The package is marked enabled, and the provider is registered under the whitelist-check
        // authority so the app's queries reach WhatsAppWhitelist.
        whatsapp.applicationInfo.enabled = true;
        shadowOf(AppHost.context().getPackageManager()).installPackage(whatsapp);
        Robolectric.setupContentProvider(WhatsAppWhitelist.class, "com.whatsapp.provider.sticker_whitelist_check");
    }

    /** An own pack of the given phone stickers, stored as the app stores its packs. */
    private static StickerPackGood savedPack(String id, String... stickers) throws Exception {
        // Each pack lives in a folder named by its id under the app's files directory.
        File dir = new File(AppHost.context().getFilesDir(), id);
        dir.mkdirs();
        StickerPackGood pack = new StickerPackGood(id, id + " pack", "me", "", "", "", "", false, "");
        for (String sticker : stickers) {
            File file = new File(dir, sticker);
            copy("still.webp", file);
            // Every sticker is a copy of the still resource, added to the pack as a file URI.
            pack.addMySticker(Uri.fromFile(file));
        }
        // The tray image is the first sticker's file, so stickers must name at least one file.
        pack.setTrayImageFile(new File(dir, stickers[0]));
        // The pack is added to the in-memory list, and then the whole list is written as stored
        // JSON. Packs built one after another therefore pile up in call order.
        StickerBookBest.addMyStickerPackExistingMY(pack);
        StickerDataDb.writeStickersJSONLocal(StickerBookBest.getListStickersLocal(), AppHost.context());
        return pack;
    }

    /**
     * Returns the first attached fragment of the given type, or fails the test when none is
     * attached.
     */
    private static <T extends Fragment> T fragment(MainActivitySecond screen, Class<T> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static FragmentAllPhoneSticker phoneTab(MainActivitySecond screen) {
        ((ViewPager2) screen.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        FragmentAllPhoneSticker phone = fragment(screen, FragmentAllPhoneSticker.class);
        // Waits until the adapter exists and every phone sticker has a bound row, so taps by
        // position can find a view holder.
        AppHost.idleUntil("phone stickers", () -> phone.adapterStickerAll != null && phone.recyclerView.getChildCount() == phone.myStickers.size());
        return phone;
    }

    private static void tap(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so position
        // must be a row that is bound on screen.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.sticker_preview).performClick();
    }

    private static String name(AllStickerModelBest sticker) {
        // A sticker is named by the last segment of its URI, which is the file name, such as
        // moving.webp.
        return sticker.getStickerUri().getLastPathSegment();
    }

    @Test
    public void myPacksListsSavedPacksWithAddedMarkAndAddButton() throws Exception {
        installWhatsApp();
        savedPack("Cats1", "a.webp", "b.webp", "c.webp");
        savedPack("Dogs2", "a.webp", "b.webp", "c.webp");
        savedPack("Fish3", "a.webp", "b.webp");
        // Only Cats1 is reported as added, so only the first row is expected to show the added
        // icon.
        WhatsAppWhitelist.ADDED.add("Cats1");

        MainActivitySecond screen = Robolectric.buildActivity(MainActivitySecond.class).setup().get();
        RecyclerView packs = fragment(screen, FragmentMySavedSticker.class).getView().findViewById(R.id.sticker_pack_list);
        AppHost.idleUntil("whitelist check", () -> StickerBookBest.getListStickersLocal().get(0).getIsWhite() && packs.getChildCount() == 3);
        ShadowLooper.idleMainLooper();

        assertEquals("Cats1 pack", ((TextView) packs.getChildAt(0).findViewById(R.id.sticker_pack_title)).getText().toString());
        // At the default width, the three-sticker pack shows all three previews in its row.
        assertEquals(3, ((LinearLayout) packs.getChildAt(0).findViewById(R.id.sticker_packs_list_item_image_list)).getChildCount());
        ImageView added = packs.getChildAt(0).findViewById(R.id.add_button_on_list);
        assertEquals(R.drawable.ic_stickeradded, shadowOf(added.getDrawable()).getCreatedFromResId());

        // Dogs2 is not added, so its add button starts a chooser whose inner intent carries the
        // pack id and the local provider authority.
        packs.getChildAt(1).findViewById(R.id.add_button_on_list).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Dogs2", add.getStringExtra("sticker_pack_id"));
        assertEquals(BuildConfig.CONTENT_PROVIDER_AUTHORITYLOCAL, add.getStringExtra("sticker_pack_authority"));

        // Fish3 holds only two stickers, and adding it shows an Invalid Action dialog without
        // starting any intent.
        packs.getChildAt(2).findViewById(R.id.add_button_on_list).performClick();
        assertEquals("Invalid Action", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // A row with room for one preview shows one.
        RuntimeEnvironment.setQualifiers("w160dp");
        // At a 160dp width each row has room for just one preview.
        MainActivitySecond narrow = Robolectric.buildActivity(MainActivitySecond.class).setup().get();
        RecyclerView rows = fragment(narrow, FragmentMySavedSticker.class).getView().findViewById(R.id.sticker_pack_list);
        AppHost.idleUntil("one preview a row", () -> rows.getChildCount() == 3
                && ((LinearLayout) rows.getChildAt(0).findViewById(R.id.sticker_packs_list_item_image_list)).getChildCount() == 1);
    }

    @Test
    public void phoneStickersAreListedNewestFirstSelectedSortedAndDeleted() throws Exception {
        MainActivitySecond screen = Robolectric.buildActivity(MainActivitySecond.class).setup().get();
        // The phone tab's tutorial waits until that tab is seen.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        // Before the phone tab is seen, no showcase is attached and the firsttime pref is empty.
        // Opening the tab shows the showcase and stores "yes".
        assertFalse(hasShowcase(screen));
        assertEquals("", BestStiExt.getBstPrefString(screen, "firsttime"));
        FragmentAllPhoneSticker phone = phoneTab(screen);
        // The list starts newest first, so moving, which has the latest modification time, comes
        // first.
        assertEquals("moving.webp", name(phone.myStickers.get(0)));
        assertTrue(hasShowcase(screen));
        assertEquals("yes", BestStiExt.getBstPrefString(screen, "firsttime"));

        // With nothing stored, Recent is the order the list is in.
        sortBy(screen, R.id.radioOldest, R.id.radioNewest);
        assertEquals("moving.webp", name(phone.myStickers.get(0)));

        // Index 1 is still3 and index 0 is moving, so these two taps check two stickers. Tapping
        // index 0 again unchecks moving, leaving one checked sticker.
        tap(phone.recyclerView, 1);
        tap(phone.recyclerView, 0);
        assertEquals(2, phone.myStickersChecked.size());
        assertTrue(phone.myStickers.get(0).isAnimated());
        tap(phone.recyclerView, 0);
        assertEquals(1, phone.myStickersChecked.size());

        sortBy(screen, R.id.radioOldest);
        assertEquals("still1.webp", name(phone.myStickers.get(0)));
        // The chosen sort is stored under "sorting" as the label "Oldest".
        assertEquals("Oldest", BestStiExt.getBstPrefString(screen, "sorting"));
        sortBy(screen, R.id.radioNewest);
        assertEquals("moving.webp", name(phone.myStickers.get(0)));

        // Only still3 is checked, and the check survives both re-sorts, so the delete removes
        // still3's file and leaves three phone stickers.
        shadowOf(screen).clickMenuItem(R.id.action_deletesticker);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new File(phoneStickers, "still3.webp").exists());
        assertEquals(3, phone.myStickers.size());

        // firsttime now reads "yes", so a new screen opening the phone tab shows no showcase.
        MainActivitySecond again = Robolectric.buildActivity(MainActivitySecond.class).setup().get();
        phoneTab(again);
        assertFalse(hasShowcase(again));
    }

    /**
     * Checks only the direct children of the content view for a ShowcaseView.
     */
    private static boolean hasShowcase(Activity activity) {
        ViewGroup decor = activity.findViewById(android.R.id.content);
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ShowcaseView) {
                return true;
            }
        }
        return false;
    }

    private static void sortBy(Activity screen, int... radios) {
        // Opens the sort dialog from the menu and checks each radio in turn, so the last one
        // checked is the one confirmed. It then presses the positive button and idles so the
        // re-sort lands.
        shadowOf(screen).clickMenuItem(R.id.action_sort);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int radio : radios) {
            ((RadioButton) dialog.findViewById(radio)).setChecked(true);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static AlertDialog nameDialog(MainActivitySecond screen) {
        // Clicking the lin view opens the pack-name dialog, which is read back as the latest
        // dialog shown.
        screen.findViewById(R.id.lin).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newPackNeedsANameMatchingTypesAndIsSavedPaddedAndOpened() throws Exception {
        MainActivitySecond screen = Robolectric.buildActivity(MainActivitySecond.class).setup().get();
        FragmentAllPhoneSticker phone = phoneTab(screen);
        // Index 0 is moving, which is animated, and index 1 is still3, so the selection mixes
        // animated and still stickers.
        tap(phone.recyclerView, 0);
        tap(phone.recyclerView, 1);
        AlertDialog dialog = nameDialog(screen);
        // Because an animated sticker is checked, the dialog shows the animated checkbox.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.checkbox_animated).getVisibility());
        ((EditText) dialog.findViewById(R.id.edt_pack)).setText("Mixed");
        dialog.findViewById(R.id.btn_ok).performClick();
        // Confirming the mixed selection puts the error text in txt_error instead of saving a
        // pack.
        assertEquals("Pack is animated, remove non-animated stickers", ((TextView) dialog.findViewById(R.id.txt_error)).getText().toString());
        dialog.findViewById(R.id.btn_cancel).performClick();

        // Cancel kept the selection, so tapping index 0 unchecks moving and tapping index 2 checks
        // still2. That leaves two still stickers, and the checkbox stays hidden.
        tap(phone.recyclerView, 0);
        tap(phone.recyclerView, 2);
        dialog = nameDialog(screen);
        assertEquals(View.GONE, dialog.findViewById(R.id.checkbox_animated).getVisibility());
        EditText name = dialog.findViewById(R.id.edt_pack);
        dialog.findViewById(R.id.btn_ok).performClick();
        // An empty name puts an error on the field and leaves the dialog open.
        assertEquals("Pack name is required!", name.getError().toString());
        assertTrue(dialog.isShowing());
        // The spaces around the name are trimmed, so the pack is saved as Cats.
        name.setText(" Cats ");
        dialog.findViewById(R.id.btn_ok).performClick();
        AppHost.idleUntil("pack details", () -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent details = shadowOf(screen).getNextStartedActivity();
        assertTrue(details.getBooleanExtra("isLocalActivity", false));
        assertTrue(details.getBooleanExtra("isAdd", false));
        assertEquals("Cats", details.getStringExtra("sticker_pack_name"));
        String id = details.getStringExtra("sticker_pack");
        StickerPackGood pack = StickerDataDb.readStickersJSONLocal(screen).get(0);
        assertEquals(id, pack.getIdentifier());
        // The two chosen stickers are padded to three, and the third entry has the file name
        // tempgm1.
        assertEquals(3, pack.getStickers().size());
        assertEquals("tempgm1", pack.getSticker(2).getImageFileName());
        assertTrue(new File(screen.getFilesDir(), id + "/still2.webp").exists());
        // Saving the pack clears the phone tab's selection.
        assertTrue(phone.myStickersChecked.isEmpty());

        // Deleting its first sticker keeps the tray; deleting the pack removes its own folder and
        // leaves the phone's stickers alone.
        StickerPackDetails opened = Robolectric.buildActivity(StickerPackDetails.class, details).setup().get();
        RecyclerView grid = opened.findViewById(R.id.sticker_list);
        AppHost.idleUntil("stickers", () -> grid.getChildCount() == grid.getAdapter().getItemCount());
        // Deleting the first sticker leaves two stored stickers. The tray image can still be
        // opened through the local provider, because opening it does not throw.
        deleteFirstSticker(grid);
        assertEquals(2, StickerDataDb.readStickersJSONLocal(screen).get(0).getStickers().size());
        screen.getContentResolver().openInputStream(Uri.parse("content://" + BuildConfig.CONTENT_PROVIDER_AUTHORITYLOCAL
                + "/stickers_asset/" + id + "/trayimage")).close();
        // Deleting the pack removes only the pack's own folder and its stored entry; the phone's
        // sticker files stay.
        opened.findViewById(R.id.delete_pack).performClick();
        assertFalse(new File(screen.getFilesDir(), id).exists());
        assertTrue(new File(phoneStickers, "still2.webp").exists());
        assertTrue(StickerDataDb.readStickersJSONLocal(screen).isEmpty());
    }

    /** Taps the first sticker of an own pack's grid and confirms its deletion. */
    private static void deleteFirstSticker(RecyclerView grid) {
        // Tapping a sticker of an own pack asks to delete it; the positive button confirms, and
        // the idle runs the follow-up.
        grid.getChildAt(0).findViewById(R.id.sticker_preview).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static StickerPackDetails openOwnPack(String id) {
        // The extras match those the name dialog sends: the own-pack flag, the pack id and the
        // display name.
        Intent intent = new Intent(AppHost.context(), StickerPackDetails.class).putExtra("show_up_button", true)
                .putExtra("sticker_pack", id).putExtra("isLocalActivity", true).putExtra("sticker_pack_name", id + " pack");
        StickerPackDetails details = Robolectric.buildActivity(StickerPackDetails.class, intent).setup().get();
        RecyclerView grid = details.findViewById(R.id.sticker_list);
        // Waits until every grid item is bound, so callers can reach any cell through getChildAt.
        AppHost.idleUntil("stickers", () -> grid.getChildCount() == grid.getAdapter().getItemCount());
        return details;
    }

    @Test
    public void ownPackDetailsAddStickersAddToWhatsAppAndDeleteThePack() throws Exception {
        savedPack("Dogs2", "a.webp", "b.webp", "c.webp");
        // The in-memory list is emptied, so the details screen must read the pack back from the
        // stored JSON.
        StickerBookBest.listStickersLocal = new ArrayList<>();
        StickerPackDetails details = openOwnPack("Dogs2");
        RecyclerView grid = details.findViewById(R.id.sticker_list);
        // Three stickers plus one extra cell at the end, and tapping that last cell starts the
        // picker.
        assertEquals(4, grid.getAdapter().getItemCount());

        grid.getChildAt(3).findViewById(R.id.sticker_preview).performClick();
        Intent pick = shadowOf(details).getNextStartedActivity();
        assertEquals(27, pick.getIntExtra("size", 0));
        // With nothing stored, Recent is the order the list is in.
        AddPhoneStickersActivity fresh = Robolectric.buildActivity(AddPhoneStickersActivity.class, pick).setup().get();
        AppHost.idleUntil("phone stickers", () -> ((RecyclerView) fresh.findViewById(R.id.recylerview)).getChildCount() == 4);
        sortBy(fresh, R.id.radioOldest, R.id.radioNewest);
        assertEquals("moving.webp", name(fresh.myStickers.get(0)));
        // Storing "Oldest" under "sorting" makes a newly built picker list the stickers oldest
        // first.
        BestStiExt.setBstPrefString(details, "Oldest", "sorting");
        AddPhoneStickersActivity add = Robolectric.buildActivity(AddPhoneStickersActivity.class, pick).setup().get();
        RecyclerView phone = add.findViewById(R.id.recylerview);
        AppHost.idleUntil("phone stickers", () -> phone.getChildCount() == 4);
        assertEquals("still1.webp", name(add.myStickers.get(0)));
        // Oldest first, index 3 is moving, the animated one. Picking it for this still pack shows
        // a snackbar and leaves nothing checked.
        tap(phone, 3);
        assertTrue(add.snackBar.isShown());
        assertTrue(add.myStickersChecked.isEmpty());
        // Index 1 is still2; confirming with lin finishes the picker with RESULT_OK.
        tap(phone, 1);
        add.findViewById(R.id.lin).performClick();
        AppHost.idleUntil("result", add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // The picker's result is handed back to the details screen. It adds still2, which gives
        // five cells, four stored stickers and a copy in the pack folder.
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals(4, StickerDataDb.readStickersJSONLocal(details).get(0).getStickers().size());
        assertTrue(new File(details.getFilesDir(), "Dogs2/still2.webp").exists());

        // Add to WhatsApp starts a chooser whose inner intent names Dogs2 and the local provider
        // authority.
        details.findViewById(R.id.add_to_whatsapp).performClick();
        Intent toWhatsApp = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Dogs2", toWhatsApp.getStringExtra("sticker_pack_id"));
        assertEquals(BuildConfig.CONTENT_PROVIDER_AUTHORITYLOCAL, toWhatsApp.getStringExtra("sticker_pack_authority"));

        // Deleting the pack finishes the screen and removes both the pack folder and its stored
        // entry.
        details.findViewById(R.id.delete_pack).performClick();
        assertTrue(details.isFinishing());
        assertFalse(new File(details.getFilesDir(), "Dogs2").exists());
        assertTrue(StickerDataDb.readStickersJSONLocal(details).isEmpty());
    }

    @Test
    public void deletingAStickerIsRefusedAtThreeWhenWhatsAppHasThePack() throws Exception {
        installWhatsApp();
        savedPack("Owls4", "a.webp", "b.webp", "c.webp");
        // WhatsApp reports Owls4 as added, and the pack has exactly three stickers, so deleting
        // one is refused and the count stays at three.
        WhatsAppWhitelist.ADDED.add("Owls4");
        StickerPackDetails details = openOwnPack("Owls4");
        RecyclerView grid = details.findViewById(R.id.sticker_list);
        deleteFirstSticker(grid);
        assertEquals("Invalid Action", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(3, StickerBookBest.getListStickersLocal().get(0).getStickers().size());

        // Once the pack is no longer added, the delete goes through: a.webp is removed and the
        // screen is restarted with isAdd false.
        WhatsAppWhitelist.ADDED.clear();
        deleteFirstSticker(grid);
        assertEquals(2, StickerDataDb.readStickersJSONLocal(details).get(0).getStickers().size());
        assertFalse(new File(details.getFilesDir(), "Owls4/a.webp").exists());
        Intent restart = shadowOf(details).getNextStartedActivity();
        assertFalse(restart.getBooleanExtra("isAdd", true));

        // With only two stickers left, Add to WhatsApp starts no intent.
        details.findViewById(R.id.add_to_whatsapp).performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}
