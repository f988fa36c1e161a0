/*
 * Shows a paged list of sticker categories fetched from a server, along with banner, interstitial
 * and promoted-app ads. onCreate wires the views and calls callApiStart(page), and the Retrofit
 * callbacks onResponse and onFailure fill stickerPackList. The first non-empty result builds the
 * adapter through setList, which installs a bottom-of-scroll listener; reaching the end calls
 * loadMore, which appends a null placeholder row and requests the next page. The isLoading flag
 * tells first loads apart from load-more, and the static page counter grows after each non-empty
 * result and is reset on back and destroy. callAppList separately fetches promoted apps, drops
 * installed ones and pages the rest in a ViewPager with dot indicators, while back presses pass
 * through a stored counter that can raise a rating dialog.
 */
package torrora.wastickerapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import torrora.wastickerapp.helper.BestStiExt;
import torrora.wastickerapp.modpi.ADListData;
import torrora.wastickerapp.modpi.ADListMainData;
import torrora.wastickerapp.modpi.BestStickersAp;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The activity is its own Retrofit callback for category requests, so results land in onResponse
 * and onFailure, and its own page listener so the promo pager can move the indicator dots.
 */
public class MainActivity extends AppCompatActivity implements Callback<ResponseClass>, ViewPager.OnPageChangeListener {

    CardView cardViewAds;
    ImageView imgCloseAd;

    /**
     * Holds whichever dialog showCustomAd or showRateAlert built last; it is static so those
     * static builders and their button listeners can dismiss it, and each new dialog replaces the
     * reference.
     */
    public static AlertDialog alertDialog;
    /**
     * Promoted apps kept once the pager is set; setList shows the first entry in a dialog. Being
     * static, it outlives this activity instance.
     */
    private static List<ADListData> listItems = new ArrayList<>();
    /**
     * Next page number to request. It starts at 0, grows only after a response that leaves the
     * list non-empty, and is reset to 0 on back and destroy so a new screen starts at the first
     * page.
     */
    public static int page = 0;

    RecyclerView recyclerView;
    /**
     * Backing list of the adapter; a null entry at the end is the loading row added by loadMore
     * and removed when that page's response or failure arrives.
     */
    private List<CategAllBestData> stickerPackList = new ArrayList<>();
    LinearLayoutManager packLayoutManager;
    public AdapterParentBest allStickerPacksListAdapter;
    ProgressBar progressBar;
    TextView txtRefresh;
    TextView txtYourSticker;
    /**
     * True from the moment loadMore is triggered until the next page is merged or fails; it
     * decides whether a response builds a new adapter or extends the current one, and blocks
     * further triggers while a request is running.
     */
    boolean isLoading = false;
    NestedScrollView nestedScrollView;

    //adlist data
    private ViewPager viewPager;
    private ViewPagerAdapter mAdapter;
    private LinearLayout pager_indicator;
    /**
     * One indicator image per pager page, created only when there are at least two pages.
     */
    private int dotsCount;
    private ImageView[] dots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_first);


        // A missing action bar makes these calls throw; the exception is swallowed so the rest of
        // setup still runs.
        try {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setIcon(R.drawable.ic_sun);
            getSupportActionBar().setTitle("  Stickers");
        } catch (Exception e) {

        }

        loadBannerAd();
        BestStiExt.loadFullFacebookAd(this);

        recyclerView = findViewById(R.id.rv_parent);
        nestedScrollView = findViewById(R.id.nested_scroll_view);
        packLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(packLayoutManager);

        progressBar = findViewById(R.id.progressbar);
        txtRefresh = findViewById(R.id.try_again);
        txtYourSticker = findViewById(R.id.your_sticker);
        viewPager = findViewById(R.id.pager_introduction);
        pager_indicator = findViewById(R.id.viewPagerCountDots);


        cardViewAds = findViewById(R.id.card_viewsticker);
        imgCloseAd = findViewById(R.id.img_close);

        imgCloseAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardViewAds.setVisibility(View.GONE);
            }
        });

        txtYourSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MainActivitySecond.class);
                startActivity(intent);
            }
        });

        // Retry hides itself and requests the current page again; a failed first load never
        // reaches page++, so the same page is fetched.
        txtRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtRefresh.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                callApiStart(page);
            }
        });

        // First request; with isLoading false it shows the progress bar, and its response will
        // build the adapter.
        callApiStart(page);

        // The stored value "noads" under update_type suppresses the promoted-app card; any other
        // value loads it.
        if (!BestStiExt.getBstPrefString(this, "update_type").equals("noads")) {
            callAppList();
        }

        // When the stored "ad" flag is "0" and the package stored under package_name is not
        // installed, a promo dialog opens at once. showCustomAd sets the flag to "9", so later
        // launches skip this while the flag stays that way.
        if (BestStiExt.getBstPrefString(this, "ad").equalsIgnoreCase("0")) {
            if (!checkIfAppPresent(BestStiExt.getBstPrefString(this, "package_name"))) {
                showCustomAd(this);
            }
        }
    }

    /**
     * Builds a 50dp-high banner from the com.facebook.ads library with the placement id in
     * banner_ad_fb, adds it to banner_container, and then starts loading it.
     */
    public void loadBannerAd() {
        AdView adView = new AdView(this, getString(R.string.banner_ad_fb), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }

    /**
     * Stores the list, binds a new adapter and registers this activity for page changes. Dots are
     * drawn only for two or more pages; with one page the indicator is hidden.
     */
    public void setPager(final List<ADListData> listAds) {
        listItems = listAds;
        mAdapter = new ViewPagerAdapter(MainActivity.this, listAds);
        viewPager.setAdapter(mAdapter);
        viewPager.setOnPageChangeListener(this);
        if (listItems.size() > 1) {
            setUiPageViewController();
        } else {
            pager_indicator.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one unselected dot per adapter page with 4px side margins, then highlights dot 0
     * because the pager starts at position 0. Example: three ads give three dots, with the first
     * lit.
     */
    private void setUiPageViewController() {
        dotsCount = mAdapter.getCount();
        dots = new ImageView[dotsCount];
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.non_selected_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);
            pager_indicator.addView(dots[i], params);
        }
        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selected_dot));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Resets every dot to unselected and lights the one at the new position; moving from page 0 to
     * page 2 clears dot 0 and lights dot 2.
     */
    @Override
    public void onPageSelected(int pos) {
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.non_selected_dot));
        }
        dots[pos].setImageDrawable(getResources().getDrawable(R.drawable.selected_dot));

    }

    /**
     * Installed once the first page is shown. The list sits inside a NestedScrollView, so the end
     * of the list is detected from the scroll view's position, not from the RecyclerView.
     */
    private void initLoadMore() {

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // The bottom is reached when scrollY is at least the last child's height minus the
                // viewport height; with 3000px of content and a 1200px viewport this fires at
                // scrollY >= 1800.
                if (scrollView.getChildAt(scrollView.getChildCount() - 1) != null && scrollY >= (scrollView.getChildAt(scrollView.getChildCount() - 1).getMeasuredHeight() - scrollView.getMeasuredHeight())) {
                    // Only downward movement counts, so scrolling up near the bottom does not
                    // start a load.
                    if (scrollY > oldScrollY) {
                        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                        if (!isLoading) {
                            // Also requires the last adapter item to be visible. isLoading is set
                            // before loadMore, so further scroll events during the same gesture
                            // are ignored.
                            if (manager != null && manager.findLastVisibleItemPosition() == stickerPackList.size() - 1) {
                                isLoading = true;
                                loadMore();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Adds the null placeholder row and posts its insert notification to run after the current
     * scroll callback, then requests the current page, which is the one after the last merged
     * result.
     */
    private void loadMore() {
        stickerPackList.add(null);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                allStickerPacksListAdapter.notifyItemInserted(stickerPackList.size() - 1);
            }
        });
        callApiStart(page);
    }

    /**
     * Builds a fresh OkHttp client (1-minute connect, 30-second read timeout) and Retrofit
     * instance on every call, then enqueues the category request, whose result comes back to
     * onResponse or onFailure. The progress bar is shown only on first loads, because load-more
     * already shows its placeholder row.
     */
    public void callApiStart(int pageNum) {

        if (!isLoading) {
            progressBar.setVisibility(View.VISIBLE);
        }

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(SplashActivity.MAIN_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();


        final BestStickersAp bestStickers = retrofit.create(BestStickersAp.class);

        // Sends the value from StickerBookBest.getCertiFromLocal, the fixed id "5" and the page
        // number as a string.
        Call<ResponseClass> providerListCall = bestStickers.loadBestAlCategory(StickerBookBest.getCertiFromLocal(this), "5", String.valueOf(pageNum));
        providerListCall.enqueue(this);
    }

    @Override
    public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        try {
            // A null body, for example from an HTTP error, makes getData throw below; the catch
            // then shows retry or ends the load-more.
            ResponseClass responseModel = response.body();

            // During load-more the null placeholder is the last item, so it is removed first, and
            // its index equals the new size: with 10 packs plus the placeholder (size 11), index
            // 10 is removed and reported.
            if (isLoading) {
                stickerPackList.remove(stickerPackList.size() - 1);
                int scrollPosition = stickerPackList.size();
                allStickerPacksListAdapter.notifyItemRemoved(scrollPosition);
            }

            stickerPackList.addAll(responseModel.getData());

            // An empty first response leaves page at 0 and shows a toast. An empty load-more
            // response still advances page, because earlier items keep the list non-empty.
            if (stickerPackList.size() > 0) {

                // A first load builds the adapter, which also installs the scroll listener; later
                // pages refresh the existing adapter and re-enable load-more.
                if (!isLoading) {
                    setList(stickerPackList);

                } else {
                    allStickerPacksListAdapter.notifyDataSetChanged();
                    isLoading = false;
                }

                page++;

            } else {
                if (!isLoading) {
                    Toast.makeText(this, "No Stickers Found, Try Again Later", Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            // After an exception, a first load shows retry, while load-more refreshes the adapter
            // and clears isLoading so scrolling can trigger again.
            if (!isLoading) {
                txtRefresh.setVisibility(View.VISIBLE);
            } else {
                allStickerPacksListAdapter.notifyDataSetChanged();
                isLoading = false;
            }
        }

    }

    /**
     * On network failure a first load shows retry. Load-more removes the placeholder row and
     * clears isLoading, so the next scroll to the bottom asks for the same page again, since page
     * was not incremented.
     */
    @Override
    public void onFailure(Call<ResponseClass> call, Throwable t) {
        t.printStackTrace();
        try {
            if (!isLoading) {
                recyclerView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                txtRefresh.setVisibility(View.VISIBLE);

            } else {
                stickerPackList.remove(stickerPackList.size() - 1);
                int scrollPosition = stickerPackList.size();
                allStickerPacksListAdapter.notifyItemRemoved(scrollPosition);
                isLoading = false;
            }
        } catch (Exception e) {
        }
    }

    public void setList(List<CategAllBestData> stickerPackList) {

        // If the "ad" flag is still "0" and promoted apps have already arrived, the first of them
        // is shown in a dialog before the list appears.
        if (BestStiExt.getBstPrefString(this, "ad").equalsIgnoreCase("0")) {
            if (listItems != null && listItems.size() > 0) {
                showCustomAd(this, listItems.get(0));
            }
        }

        allStickerPacksListAdapter = new AdapterParentBest(stickerPackList);
        recyclerView.setAdapter(allStickerPacksListAdapter);
        // Clearing isLoading here and then attaching the scroll listener makes load-more available
        // from the first page on.
        isLoading = false;
        initLoadMore();
    }

    /**
     * Requests promoted apps for id "5" from APPADS_URL, with a lenient Gson that tolerates
     * loosely formed JSON. Failures and exceptions are ignored, leaving the card as it is.
     */
    public void callAppList() {

        String appId = "5";
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(SplashActivity.APPADS_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();


        final BestStickersAp bestStickers = retrofit.create(BestStickersAp.class);

        Call<ADListMainData> providerListCall = bestStickers.callAdList(appId);
        providerListCall.enqueue(new Callback<ADListMainData>() {
            @Override
            public void onResponse(Call<ADListMainData> call, Response<ADListMainData> response) {
                try {
                    if (response.isSuccessful()) {

                        List<ADListData> listAds;
                        listAds = response.body().getData();
                        List<ADListData> listAdsTemp = new ArrayList<>();

                        // Only advertise apps that are not installed yet
                        for (int i = 0; i < listAds.size(); i++) {
                            // The link value is checked as a package name, matching its use with
                            // rateApp in showCustomAd.
                            if (!checkIfAppPresent(listAds.get(i).getLink())) {
                                listAdsTemp.add(listAds.get(i));
                            }
                        }

                        // The card appears only when at least one promoted app is missing from the
                        // device.
                        if (listAdsTemp.size() > 0) {
                            cardViewAds.setVisibility(View.VISIBLE);
                            setPager(listAdsTemp);
                        }


                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onFailure(Call<ADListMainData> call, Throwable t) {

            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_howto:

                startActivity(new Intent(this, HowToUseBestSti.class));
                return true;

            case R.id.action_privacy:

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/"));
                startActivity(i);
                return true;

            case R.id.action_rate:
                // Opens the store page for this app's own package.
                rateApp(getPackageName(), MainActivity.this);
                return true;

            case R.id.action_search:
                Intent i2 = new Intent(this, SearchStiActivity.class);
                startActivity(i2);
                return true;
            case R.id.action_share:
                shareApp();
                return true;

            case R.id.report_problem:
                reportProblem();
                return true;

            case R.id.req_sticker:
                submitSticker();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI matches only email apps. When none exists,
     * startActivity throws ActivityNotFoundException, which is caught and reported in a toast.
     */
    public void reportProblem() {
        try {
            String[] emailString = {"support@stickerteam.example"};
            Intent i = new Intent(Intent.ACTION_SENDTO);
            i.setData(Uri.parse("mailto:"));
            i.putExtra(Intent.EXTRA_EMAIL, emailString);
            i.putExtra(Intent.EXTRA_SUBJECT, "Contact Animated Sticker Team");
            i.putExtra(Intent.EXTRA_TEXT, "" + "Let Us Know What Kind Of Problems You Are Facing Or Tell Us Any Suggestion/Feature :\n\n\n");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } catch (Exception e) {
            Toast.makeText(this, "There are no email app installed on your device.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same email flow as reportProblem, with a sticker-request subject and a fill-in template
     * body.
     */
    public void submitSticker() {
        try {
            String[] emailString = {"support@stickerteam.example"};
            Intent i = new Intent(Intent.ACTION_SENDTO);
            i.setData(Uri.parse("mailto:"));
            i.putExtra(Intent.EXTRA_EMAIL, emailString);
            i.putExtra(Intent.EXTRA_SUBJECT, "Request Sticker");
            i.putExtra(Intent.EXTRA_TEXT, "" + "Sticker Name :\n\n| Optional Fields |\n\nCountry :\n\nLanguage :\n\nApp : Animated Stickers");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } catch (Exception e) {
            Toast.makeText(this, "There are no email app installed on your device.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares a text message with this package's store link through a chooser; any exception is
     * ignored.
     */
    public void shareApp() {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            String shareMessage = "\nBest Stickers For Whatsapp, Download Now\n\n" + "https://play.google.com/store/apps/details?id=" + getPackageName();
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(sharingIntent, "Choose one"));

        } catch (Exception e) {

        }
    }


    /**
     * Tries the market: scheme first so a store app opens directly, and falls back to the web
     * store page when no activity handles it. The flags open the store as its own task and keep it
     * out of history.
     */
    private static void rateApp(String packageName, Activity activity) {

        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            String url = "http://play.google.com/store/apps/details?id=" + packageName;
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }


    }

    @Override
    public void onBackPressed() {



        // Back leaves the screen only when isTimeForRate returns true; otherwise the rating dialog
        // shows and the activity stays. page is reset so the next visit starts at the first page.
        if (isTimeForRate(MainActivity.this)) {
            page = 0;
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Resets page for the next visit and destroys the shared interstitial held in BestStiExt,
        // if one was created.
        super.onDestroy();
        page = 0;
        // The last dialog holds its activity, so it is let go with this screen.
        alertDialog = null;

        if (BestStiExt.interstitialAd != null) {
            BestStiExt.interstitialAd.destroy();
        }

    }

    /**
     * Returns true, allowing exit, once "dontshowagain" is "true". Otherwise each call adds one to
     * the stored launch_rate counter; from 5 on it shows the rating dialog and returns false.
     * Example: stored 4 becomes 5, and the dialog opens. Exit and No thanks reset the counter to
     * 1, so the dialog comes back after four more back presses.
     */
    public boolean isTimeForRate(Activity activity) {

        if (BestStiExt.getBstPrefString(activity, "dontshowagain").equals("true")) {
            return true;
        }

        long launch_count = BestStiExt.getBstLongCount(activity, "launch_rate");
        launch_count = launch_count + 1;
        BestStiExt.setBstLongCount(activity, launch_count, "launch_rate");
        if (launch_count >= LAUNCHES_COUNT) {
            showRateAlert(activity, true);
            return false;
        }
        return true;
    }

    /**
     * Threshold for the launch_rate counter in isTimeForRate.
     */
    private static int LAUNCHES_COUNT = 5;

    /**
     * Shows a non-cancelable dialog for one promoted app from the server list. It first sets "ad"
     * to "9", so the checks for "0" in onCreate and setList do not show another. Install opens the
     * store page for the entry's link.
     */
    public static void showCustomAd(final Activity mContext, final ADListData data) {

        BestStiExt.setBstPrefString(mContext, "9", "ad");
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View customAdView = inflater.inflate(R.layout.custom_ad, null);
        AlertDialog.Builder build = new AlertDialog.Builder(mContext);
        build.setView(customAdView);

        alertDialog = build.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        AppCompatTextView installButton = customAdView.findViewById(R.id.install);
        AppCompatTextView closeButton = customAdView.findViewById(R.id.btn_close);


        final SimpleDraweeView draweeView = customAdView.findViewById(R.id.sticker_preview);
        final SimpleDraweeView imgIcon = customAdView.findViewById(R.id.imgAppIcon);
        final AppCompatTextView txtTitle = customAdView.findViewById(R.id.appTitle);
        final AppCompatTextView txtDesc = customAdView.findViewById(R.id.appDesc);

        imgIcon.setImageURI(data.getIcon());
        draweeView.setImageURI(data.getCover());
        txtTitle.setText(data.getName());
        txtDesc.setText(data.getDescription());

        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateApp(data.getLink(), mContext);
                alertDialog.dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Same dialog, filled from stored preferences (appicon, coverimage, apptitle, appdescription
     * and package_name) instead of a list entry.
     */
    public static void showCustomAd(final Activity mContext) {

        BestStiExt.setBstPrefString(mContext, "9", "ad");
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View customAdView = inflater.inflate(R.layout.custom_ad, null);
        AlertDialog.Builder build = new AlertDialog.Builder(mContext);
        build.setView(customAdView);

        alertDialog = build.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        AppCompatTextView installButton = customAdView.findViewById(R.id.install);
        AppCompatTextView closeButton = customAdView.findViewById(R.id.btn_close);


        final SimpleDraweeView draweeView = customAdView.findViewById(R.id.sticker_preview);
        final SimpleDraweeView imgIcon = customAdView.findViewById(R.id.imgAppIcon);
        final AppCompatTextView txtTitle = customAdView.findViewById(R.id.appTitle);
        final AppCompatTextView txtDesc = customAdView.findViewById(R.id.appDesc);

        imgIcon.setImageURI(BestStiExt.getBstPrefString(mContext, "appicon"));
        draweeView.setImageURI(BestStiExt.getBstPrefString(mContext, "coverimage"));
        txtTitle.setText(BestStiExt.getBstPrefString(mContext, "apptitle"));
        txtDesc.setText(BestStiExt.getBstPrefString(mContext, "appdescription"));

        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateApp(BestStiExt.getBstPrefString(mContext, "package_name"), mContext);
                alertDialog.dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Shows the non-cancelable rating dialog and stores "false" under israte. Exit is visible only
     * when doFinish is true. Exit and No thanks reset the counter to 1, and Exit also finishes the
     * activity. Already done and Rate set dontshowagain, so isTimeForRate lets back through from
     * then on.
     */
    public static void showRateAlert(final Activity mContext, final boolean doFinish) {
        BestStiExt.setBstPrefString(mContext, "false", "israte");
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View rateUs = inflater.inflate(R.layout.custom_rateus, null);
        AlertDialog.Builder build = new AlertDialog.Builder(mContext);
        build.setView(rateUs);

        alertDialog = build.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        TextView exitButton = rateUs.findViewById(R.id.txtExit);
        TextView noThanksButton = rateUs.findViewById(R.id.txtNoThanks);
        TextView alreadyDoneButton = rateUs.findViewById(R.id.txtAlreadyDone);
        TextView rateButton = rateUs.findViewById(R.id.txtRate);

        if (!doFinish) {
            exitButton.setVisibility(View.GONE);
        }

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BestStiExt.setBstLongCount(mContext, 1, "launch_rate");
                alertDialog.dismiss();
                if (doFinish) {
                    mContext.finish();
                }


            }
        });

        noThanksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BestStiExt.setBstLongCount(mContext, 1, "launch_rate");
                alertDialog.dismiss();
            }
        });

        alreadyDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BestStiExt.setBstPrefString(mContext, "true", "dontshowagain");
                alertDialog.dismiss();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BestStiExt.setBstPrefString(mContext, "true", "dontshowagain");
                rateApp(mContext.getPackageName(), mContext);
                alertDialog.dismiss();

            }
        });

    }

    /**
     * Reports whether a package is installed by asking PackageManager for its info;
     * NameNotFoundException means it is absent.
     */
    private boolean checkIfAppPresent(String packageName) {

        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
