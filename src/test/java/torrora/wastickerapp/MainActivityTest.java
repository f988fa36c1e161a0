/*
 * Drives MainActivity under Robolectric and checks the paged category list, its failure and retry
 * paths, the ad views, the promoted-apps pager, the menu intents and the back-press rate prompt.
 * The tests point SplashActivity.MAIN_URL at the server held by the ServerRule, or at an address
 * where loading fails. Several tests write static fields such as MainActivity.page or stored prefs
 * before building the activity, because the activity reads them during setup. Most tests then wait
 * on the main looper for a background load to land before asserting, and read rows through the
 * shared helpers loadedCategories and categoryName.
 */
package torrora.wastickerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import torrora.wastickerapp.helper.BestStiExt;

import com.facebook.ads.AdView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The rule's server answers the category and app-list requests; tests reach it through
     * stub.server.mainUrl().
     */
    @Rule
    public final AppHost.ServerRule stub = new AppHost.ServerRule();

    /**
     * The list is returned only once it has an adapter and at least one bound child, so callers
     * may read rows and the adapter without null checks.
     */
    static RecyclerView loadedCategories(MainActivity main) {
        RecyclerView categories = main.findViewById(R.id.rv_parent);
        AppHost.idleUntil("categories", () -> categories.getAdapter() != null && categories.getChildCount() > 0);
        return categories;
    }

    /**
     * The position here is a child index among the laid-out rows, not an adapter position.
     */
    static String categoryName(RecyclerView categories, int position) {
        return ((TextView) categories.getChildAt(position).findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void showsFirstPageOfCategoriesEachWithItsPacks() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = loadedCategories(main);

        // The first page gives four categories, and the first category's inner list holds three
        // packs.
        assertEquals(4, categories.getAdapter().getItemCount());
        assertEquals("Love", categoryName(categories, 0));
        RecyclerView packs = categories.getChildAt(0).findViewById(R.id.rv_child);
        assertEquals(3, packs.getAdapter().getItemCount());
        // The inner pack list binds its own rows after the outer row is bound, so a second wait is
        // needed before its first title can be read.
        AppHost.idleUntil("pack row", () -> packs.getChildCount() > 0);
        assertEquals("Love Classic", ((TextView) packs.getChildAt(0).findViewById(R.id.child_textView)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.progressbar).getVisibility());
        // page is static and is expected to read 1 once the first page has loaded.
        assertEquals(1, MainActivity.page);
    }

    @Test
    public void failedLoadShowsRetryWhichLoadsTheCategories() {
        // With this address the first load fails, the retry view appears, and page stays at 0
        // because no page was taken.
        SplashActivity.MAIN_URL = "http://127.0.0.1:1/api/category/";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View retry = main.findViewById(R.id.try_again);
        AppHost.idleUntil("retry text", () -> retry.getVisibility() == View.VISIBLE);
        assertEquals(0, MainActivity.page);

        // MAIN_URL is switched back before the click so the retried request reaches the stub. The
        // retry view hides at once, before any reply arrives.
        SplashActivity.MAIN_URL = stub.server.mainUrl();
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals("Love", categoryName(loadedCategories(main), 0));
    }

    @Test
    public void emptyListGivesTheToast() {
        // With page preset to 9 the reply holds no categories, so the activity shows the toast and
        // leaves page at 9 instead of advancing it.
        MainActivity.page = 9;
        Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.idleUntil("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No Stickers Found, Try Again Later", ShadowToast.getTextOfLatestToast());
        assertEquals(9, MainActivity.page);
    }

    @Test
    public void bannerAndInterstitialGoToTheAdStandIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout banner = main.findViewById(R.id.banner_container);
        // The banner container's first child is an AdView, and the interstitial exists right after
        // setup. Showing it must neither finish the activity nor stop the category load.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertNotNull(BestStiExt.interstitialAd);
        BestStiExt.showFullFacebookAd();
        loadedCategories(main);
        assertFalse(main.isFinishing());
    }

    @Test
    public void scrollingToTheBottomLoadsTheNextPageBehindALoadingRow() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView categories = loadedCategories(main);
        NestedScrollView scroll = main.findViewById(R.id.nested_scroll_view);

        // A page that fails (no server, or an error reply) takes its loading row away, and the
        // next drag asks for it again.
        for (String failing : new String[]{"http://127.0.0.1:1/api/category/", stub.server.mainUrl() + "missing/"}) {
            SplashActivity.MAIN_URL = failing;
            scroll.scrollTo(0, 0);
            // Each pass scrolls to the top and then to the full height of the scroll child, so
            // every pass makes a fresh move to the bottom edge.
            scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
            // After a failed page the list is back to four items and isLoading is false, so the
            // next drag may ask again.
            AppHost.idleUntil("failed page", () -> categories.getAdapter().getItemCount() == 4 && !main.isLoading);
        }
        SplashActivity.MAIN_URL = stub.server.mainUrl();
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        // Right after the drag the adapter holds five items: the four categories plus a loading
        // row at index 4, whose view type is 1.
        assertEquals(5, categories.getAdapter().getItemCount());
        assertEquals(1, categories.getAdapter().getItemViewType(4));

        // The wait is for six items and six bound rows. Index 3 still holds the first page's last
        // category, index 4 holds the next page's first category, and page has advanced to 2.
        AppHost.idleUntil("next page", () -> categories.getAdapter().getItemCount() == 6 && categories.getChildCount() == 6);
        assertEquals("Festivals", categoryName(categories, 3));
        assertEquals("Good Morning", categoryName(categories, 4));
        assertEquals(2, MainActivity.page);
    }

    @Test
    public void promotedAppsShowInThePagerWithDotsAndInstallOpensTheStore() {
        // This package is installed before setup, so its app is expected to stay out of the pager,
        // leaving two pages with one dot each.
        shadowOf(AppHost.context().getPackageManager()).installPackage(installed("com.example.dailyquotes"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View card = main.findViewById(R.id.card_viewsticker);
        AppHost.idleUntil("ad card", () -> card.getVisibility() == View.VISIBLE);

        ViewPager pager = main.findViewById(R.id.pager_introduction);
        LinearLayout dots = main.findViewById(R.id.viewPagerCountDots);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        // Selecting page 1 swaps the dot drawables: selected_dot at index 1 and non_selected_dot
        // at index 0.
        pager.setCurrentItem(1);
        assertEquals(R.drawable.selected_dot, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.non_selected_dot, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());

        // The main looper clock is advanced a second before the second page's views are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View secondPage = pager.getChildAt(1);
        assertEquals("Tiny Notes", ((TextView) secondPage.findViewById(R.id.appTitle)).getText().toString());
        secondPage.findViewById(R.id.install).performClick();
        // Install opens the store through a market: URI built from the promoted app's package
        // name.
        assertEquals("market://details?id=com.example.tinynotes", shadowOf(main).getNextStartedActivity().getDataString());

        // The close icon hides the whole promoted-apps card.
        main.findViewById(R.id.img_close).performClick();
        assertEquals(View.GONE, card.getVisibility());
    }

    /**
     * The package name is set on both the PackageInfo and its ApplicationInfo before the info is
     * handed to installPackage.
     */
    private static PackageInfo installed(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        return info;
    }

    @Test
    public void customAdShowsOnceFromStoredPrefsAndFromTheFirstListedApp() {
        Context context = AppHost.context();
        // Storing "0" under "ad", together with a title and a package, makes setup show the custom
        // ad dialog from these prefs. After install is pressed, the dialog closes and "9" is
        // expected under "ad".
        BestStiExt.setBstPrefString(context, "0", "ad");
        BestStiExt.setBstPrefString(context, "Stored App", "apptitle");
        BestStiExt.setBstPrefString(context, "com.example.stored", "package_name");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View ad = shadowOf(MainActivity.alertDialog).getView();
        assertEquals("Stored App", ((TextView) ad.findViewById(R.id.appTitle)).getText().toString());
        ad.findViewById(R.id.install).performClick();
        assertEquals("market://details?id=com.example.stored", shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(MainActivity.alertDialog.isShowing());
        assertEquals("9", BestStiExt.getBstPrefString(context, "ad"));
        AppHost.idleUntil("ad list", () -> main.findViewById(R.id.card_viewsticker).getVisibility() == View.VISIBLE);

        // The stored app is installed now, so the next ad comes from the list already fetched.
        shadowOf(context.getPackageManager()).installPackage(installed("com.example.stored"));
        // Resetting "ad" to "0" and page to 0 lets a second activity show the ad again. The stored
        // package is now installed, so the dialog is expected to take its app from the list
        // fetched earlier.
        BestStiExt.setBstPrefString(context, "0", "ad");
        MainActivity.page = 0;
        AlertDialog before = MainActivity.alertDialog;
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        loadedCategories(next);
        // alertDialog is a static field, so comparing it with the saved reference proves that a
        // new dialog was built and is showing.
        assertTrue(MainActivity.alertDialog != before && MainActivity.alertDialog.isShowing());
        View listed = shadowOf(MainActivity.alertDialog).getView();
        assertEquals("Photo Frames", ((TextView) listed.findViewById(R.id.appTitle)).getText().toString());
        listed.findViewById(R.id.btn_close).performClick();
        assertFalse(MainActivity.alertDialog.isShowing());
    }

    @Test
    public void noAdsUpdateTypeAsksForNoList() throws Exception {
        // With update_type set to "noads" no promoted-apps list is requested, so the card stays
        // hidden.
        BestStiExt.setBstPrefString(AppHost.context(), "noads", "update_type");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        loadedCategories(main);
        // The real sleep gives any background request time to finish before the looper runs its
        // posted callbacks.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, main.findViewById(R.id.card_viewsticker).getVisibility());
    }

    @Test
    public void menuItemsStartTheirScreensAndIntents() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each getNextStartedActivity call removes the intent it returns, so each assertion sees
        // only the intent of the menu item clicked just before it.
        ShadowActivity shadow = shadowOf(main);

        shadow.clickMenuItem(R.id.action_howto);
        assertEquals(HowToUseBestSti.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.action_search);
        assertEquals(SearchStiActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        shadow.clickMenuItem(R.id.action_privacy);
        assertEquals("https://privacy-policy.example/", shadow.getNextStartedActivity().getDataString());
        shadow.clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=torrora.wastickerapp", shadow.getNextStartedActivity().getDataString());
        shadow.clickMenuItem(R.id.action_share);
        // Share goes through a chooser, so the SEND intent with the text is the chooser's
        // EXTRA_INTENT.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=torrora.wastickerapp"));
        shadow.clickMenuItem(R.id.report_problem);
        assertEquals("Contact Animated Sticker Team", shadow.getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
        shadow.clickMenuItem(R.id.req_sticker);
        Intent request = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, request.getAction());
        assertEquals("Request Sticker", request.getStringExtra(Intent.EXTRA_SUBJECT));

        // With checkActivities(true), Robolectric refuses intents that no activity resolves. The
        // SENDTO request then fails, and the no-email toast is shown instead.
        shadowOf(main.getApplication()).checkActivities(true);
        shadow.clickMenuItem(R.id.req_sticker);
        assertEquals("There are no email app installed on your device.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void howToUseScreenTellsHowToUseTheApp() {
        HowToUseBestSti howTo = Robolectric.buildActivity(HowToUseBestSti.class).setup().get();
        TextView text = howTo.findViewById(R.id.how_to_use_text);
        assertTrue(text.getText().toString().contains("Add to WhatsApp"));
    }

    @Test
    public void noThanksOnTheRatePromptKeepsTheNextPage() {
        // A stored launch_rate of 4 makes this back press the fifth, which shows the rate dialog.
        // Choosing No Thanks must leave page at 1.
        BestStiExt.setBstLongCount(AppHost.context(), 4, "launch_rate");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        loadedCategories(main);
        main.onBackPressed();
        shadowOf(MainActivity.alertDialog).getView().findViewById(R.id.txtNoThanks).performClick();
        assertEquals(1, MainActivity.page);
    }

    /** Opens the main screen and presses back once, as a user leaving the app does. */
    private static MainActivity openAndPressBack() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        return main;
    }

    @Test
    public void fifthBackPressShowsTheRateDialogAndItsButtonsRule() {
        // The back-press count is kept in stored prefs, so it carries across new activities.
        // Presses one to four finish the activity outright.
        for (int i = 1; i <= 4; i++) {
            assertTrue(openAndPressBack().isFinishing());
        }
        // The fifth press shows the rate dialog instead of finishing, and Exit in that dialog then
        // finishes the activity.
        MainActivity fifth = openAndPressBack();
        assertFalse(fifth.isFinishing());
        shadowOf(MainActivity.alertDialog).getView().findViewById(R.id.txtExit).performClick();
        assertTrue(fifth.isFinishing());

        // After a dialog cycle the count reads 1, as checked below. Presses 2 to 4 therefore
        // finish, and the next press shows the dialog again.
        for (int i = 2; i <= 4; i++) {
            assertTrue(openAndPressBack().isFinishing());
        }
        MainActivity again = openAndPressBack();
        assertFalse(again.isFinishing());
        // No Thanks closes the dialog but keeps the activity open, and it sets launch_rate back to
        // 1.
        shadowOf(MainActivity.alertDialog).getView().findViewById(R.id.txtNoThanks).performClick();
        assertFalse(again.isFinishing());
        assertEquals(1, BestStiExt.getBstLongCount(AppHost.context(), "launch_rate"));

        for (int i = 2; i <= 4; i++) {
            openAndPressBack();
        }
        MainActivity rated = openAndPressBack();
        // Rate opens the store page for this app's own package.
        shadowOf(MainActivity.alertDialog).getView().findViewById(R.id.txtRate).performClick();
        assertEquals("market://details?id=torrora.wastickerapp", shadowOf(rated).getNextStartedActivity().getDataString());
        // After Rate, every later back press finishes, so the dialog no longer appears.
        for (int i = 1; i <= 5; i++) {
            assertTrue(openAndPressBack().isFinishing());
        }
    }
}
