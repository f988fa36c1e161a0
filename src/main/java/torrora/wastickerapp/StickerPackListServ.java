package torrora.wastickerapp;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import torrora.wastickerapp.modpi.BestStickersAp;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shows the sub-categories of one category, named by the "id" extra, as a three-column grid
 * fetched from the server. onCreate hides the grid, shows a banner ad and starts the request.
 * Retrofit then calls onResponse or onFailure, which hide the progress bar and either fill the
 * grid or show the retry text. Tapping the retry text hides it, shows the progress bar and repeats
 * the request, so the user can retry any number of times.
 */
public class StickerPackListServ extends BaseActivity implements Callback<ResponseClass>{
    private AdapterStickerPackListServer allStickerPacksListAdapter;
    private RecyclerView packRecyclerView;
    private LinearLayoutManager packLayoutManager;
    private List<ModelBestSubCat> stickerPackList;
    ProgressBar progressBar;
    TextView txtRefresh;
    /**
     * Category id from the launching Intent. It is null when the extra is absent, and it is sent
     * as is with each request.
     */
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_packlist);

        id = getIntent().getStringExtra("id");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        loadBannerAd();
        packRecyclerView = findViewById(R.id.sticker_pack_list);
        packRecyclerView.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progressbar);

        txtRefresh = findViewById(R.id.try_again);
        callPackList();

        txtRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtRefresh.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                callPackList();
            }
        });
    }

    /**
     * Builds an Audience Network banner 50 dp tall using the placement id from resources, adds it
     * to banner_container, then requests an ad.
     */
    public void loadBannerAd() {

        AdView adView = new AdView(this, getString(R.string.banner_ad_fb), AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = findViewById(R.id.banner_container);

        adContainer.addView(adView);

        adView.loadAd();
    }

    public void callPackList() {

        // A new client and Retrofit instance are built on every call, retries included. Each
        // timeout is 1000 seconds, so a stalled connection keeps the progress bar showing for that
        // long before onFailure runs.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(1000, TimeUnit.SECONDS)
                .readTimeout(1000, TimeUnit.SECONDS)
                .writeTimeout(1000, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(SplashActivity.MAIN_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        BestStickersAp best = retrofit.create(BestStickersAp.class);
        // The signing certificate's fingerprint, the fixed application id "5" and the category id
        // go out together. The result arrives on onResponse or onFailure.
        best.loadBestAfterMain(StickerBookBest.getCertiFromLocal(StickerPackListServ.this), "5", id).enqueue(StickerPackListServ.this);
    }

    @Override
    public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
        progressBar.setVisibility(View.GONE);
        packRecyclerView.setVisibility(View.VISIBLE);
        try {
            // A null body or an empty data list throws here. The catch turns either into the retry
            // button.
            stickerPackList = response.body().getData().get(0).getSub_categories();
            // An empty sub-category list leaves the grid empty and shows a toast, but does not
            // show the retry text.
            if (stickerPackList.size() > 0) {
                showGmstStickerPackList(stickerPackList);
            } else {
                Toast.makeText(StickerPackListServ.this, "No Stickers Found, Please Try Again Later", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ed) {
            // Retry is offered only here and in onFailure.
            txtRefresh.setVisibility(View.VISIBLE);
            Toast.makeText(StickerPackListServ.this, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<ResponseClass> call, Throwable t) {
        t.printStackTrace();
        Toast.makeText(StickerPackListServ.this, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
        txtRefresh.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        packRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Attaches a new adapter for the fetched list; the RecyclerView lays the items out with a
     * GridLayoutManager of three columns per row.
     */
    private void showGmstStickerPackList(List<ModelBestSubCat> stickerPackList) {
        allStickerPacksListAdapter = new AdapterStickerPackListServer(stickerPackList);
        packRecyclerView.setAdapter(allStickerPacksListAdapter);
        packLayoutManager = new LinearLayoutManager(this);
        packLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        progressBar = findViewById(R.id.progressbar);
        packRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }
}
