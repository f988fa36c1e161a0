/*
 * These tests cover the see-all screen, which lists one category's packs. It is opened either from
 * a main-screen row or directly with an id extra. loadedPacks waits until the grid has an adapter
 * and laid-out children, and the tests check the three-column grid, the extras a tapped pack sends
 * to the details screen, recovery from a failed load through the retry view, and the up button.
 */
package torrora.wastickerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StickerPackListServTest {

    @Rule
    public final AppHost.ServerRule stub = new AppHost.ServerRule();

    private static RecyclerView loadedPacks(StickerPackListServ list) {
        RecyclerView packs = list.findViewById(R.id.sticker_pack_list);
        // The grid counts as loaded only when it has both an adapter and at least one laid-out
        // child.
        AppHost.idleUntil("packs", () -> packs.getAdapter() != null && packs.getChildCount() > 0);
        return packs;
    }

    @Test
    public void seeAllListsTheCategoryPacksInAGridAndOpensAPack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = MainActivityTest.loadedCategories(main);
        // The see-all link on the second category row passes that category's id, "2".
        categories.getChildAt(1).findViewById(R.id.textView_seeall).performClick();
        Intent seeAll = shadowOf(main).getNextStartedActivity();
        assertEquals("2", seeAll.getStringExtra("id"));

        StickerPackListServ list = Robolectric.buildActivity(StickerPackListServ.class, seeAll).setup().get();
        RecyclerView packs = loadedPacks(list);
        assertEquals(3, ((GridLayoutManager) packs.getLayoutManager()).getSpanCount());
        assertEquals(3, packs.getAdapter().getItemCount());
        assertEquals("Funny Classic", ((TextView) packs.getChildAt(0).findViewById(R.id.sticker_pack_title)).getText().toString());

        // The third pack in category 2 is pack 106, which is animated ("1"), has a purple tray
        // icon and one emoji, and is marked as not local.
        packs.getChildAt(2).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(StickerPackDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("106", details.getStringExtra("sticker_pack"));
        assertEquals("Funny Moving", details.getStringExtra("sticker_pack_name"));
        assertEquals("1", details.getStringExtra("isAnimated"));
        assertTrue(details.getStringExtra("sticker_pack_tray_icon").endsWith("/files/purple_tray.png"));
        assertFalse(details.getBooleanExtra("isLocalActivity", true));
        assertEquals(1, details.getStringArrayListExtra("emoji").size());
    }

    @Test
    public void failedLoadShowsRetryWhichLoadsThePacks() {
        // Port 1 on the loopback address normally refuses connections, so the first load fails and
        // the retry view appears.
        SplashActivity.MAIN_URL = "http://127.0.0.1:1/api/category/";
        Intent intent = new Intent(AppHost.context(), StickerPackListServ.class).putExtra("id", "3");
        StickerPackListServ list = Robolectric.buildActivity(StickerPackListServ.class, intent).setup().get();
        View retry = list.findViewById(R.id.try_again);
        AppHost.idleUntil("retry text", () -> retry.getVisibility() == View.VISIBLE);

        // The link is switched back to the real server before the retry click, so the second load
        // can succeed.
        SplashActivity.MAIN_URL = stub.server.mainUrl();
        retry.performClick();
        // Category "3" lists "Animals Classic" first once the retry succeeds.
        assertEquals("Animals Classic", ((TextView) loadedPacks(list).getChildAt(0).findViewById(R.id.sticker_pack_title)).getText().toString());
    }

    @Test
    public void upButtonGoesBack() {
        Intent intent = new Intent(AppHost.context(), StickerPackListServ.class).putExtra("id", "1");
        ActivityController<StickerPackListServ> controller = Robolectric.buildActivity(StickerPackListServ.class, intent).setup();
        // The home menu item is the toolbar's up button, and clicking it finishes the screen.
        shadowOf(controller.get()).clickMenuItem(android.R.id.home);
        assertTrue(controller.get().isFinishing());
    }
}
