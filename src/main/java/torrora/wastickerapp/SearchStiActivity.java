/*
 * Keeps the search state in fields shared by the scroll listener, the Retrofit callback and the
 * adapter: searchText and page choose each request, while isLoading and hasMorePages decide
 * whether another may start. search resets that state and asks for page 0; each non-empty answer
 * appends its rows and advances page, and an empty or missing answer ends paging. The activity is
 * the Callback for every request, so the first page and later pages go through the same onResponse
 * and onFailure.
 */
package torrora.wastickerapp;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import torrora.wastickerapp.modpi.BestStickersAp;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Searches the server's packs by name. Results come a page at a time: scrolling to the last row
 * asks for the next page, with a loading row (a null entry) meanwhile, until a page comes back
 * empty.
 */
public class SearchStiActivity extends BaseActivity implements Callback<ResponseClass> {

    /**
     * The adapter is given this same list, which holds one trailing null only while isLoading is
     * true.
     */
    final List<CategAllBestData> stickerPackList = new ArrayList<>();
    private AdapterStickerPackListSearch searchAdapter;
    private LinearLayoutManager layoutManager;
    ProgressBar progressBar;
    String searchText = "";
    /**
     * Zero-based number of the page the next request asks for; it advances only after a non-empty
     * page arrives.
     */
    int page = 0;
    boolean isLoading = false;
    /**
     * False until the first search, so scrolling before any search asks for nothing.
     */
    boolean hasMorePages = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressBar = findViewById(R.id.progressbar);
        RecyclerView recyclerView = findViewById(R.id.search_list);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        searchAdapter = new AdapterStickerPackListSearch(stickerPackList);
        recyclerView.setAdapter(searchAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // An empty list (a new search) asks for no more pages.
                if (!isLoading && hasMorePages && !stickerPackList.isEmpty() && layoutManager.findLastVisibleItemPosition() == stickerPackList.size() - 1) {
                    // Fires when the last row, index size - 1, is visible: with 20 results, seeing
                    // row 19 asks for page 1.
                    loadMore(recyclerView);
                }
            }
        });

        EditText searchField = findViewById(R.id.search_text);
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimmed, so a query of only spaces is ignored by search.
                    search(view.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    /** Starts a new search from its first page. An empty text asks for nothing. */
    public void search(String text) {
        if (text.isEmpty()) {
            return;
        }
        searchText = text;
        // Back to 0 so the request asks for the first page and an empty answer shows the
        // no-results toast.
        page = 0;
        hasMorePages = true;
        stickerPackList.clear();
        searchAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.VISIBLE);
        callSearch();
    }

    private void loadMore(RecyclerView recyclerView) {
        isLoading = true;
        // The null entry is the loading row; endLoading removes the last entry on the basis that
        // it is this one.
        stickerPackList.add(null);
        // Posted: this runs from the scroll callback, where RecyclerView refuses adapter changes.
        recyclerView.post(() -> searchAdapter.notifyItemInserted(stickerPackList.size() - 1));
        callSearch();
    }

    private void callSearch() {
        // A new Retrofit client is built for every request, against the base URL SplashActivity
        // holds at that moment.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(SplashActivity.MAIN_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit.create(BestStickersAp.class)
                .loadBestSearch(StickerBookBest.getCertiFromLocal(this), "5", searchText, String.valueOf(page))
                .enqueue(this);
    }

    /** Drops the loading row that loadMore added. */
    private void endLoading() {
        progressBar.setVisibility(View.GONE);
        // Only a loadMore request added a loading row; the first page of a search used just the
        // progress bar, so nothing is removed then.
        if (isLoading) {
            stickerPackList.remove(stickerPackList.size() - 1);
            // After the removal, size() equals the old index of the null row: 21 entries with the
            // null at 20 become 20, and index 20 is reported removed.
            searchAdapter.notifyItemRemoved(stickerPackList.size());
            isLoading = false;
        }
    }

    @Override
    public void onResponse(Call<ResponseClass> call, Response<ResponseClass> response) {
        // The loading row goes first, so the new page is appended after the real rows and not
        // after the null.
        endLoading();
        List<CategAllBestData> found = response.body() == null ? null : response.body().getData();
        if (found == null || found.isEmpty()) {
            hasMorePages = false;
            // Only an empty first page shows the toast; an empty later page just stops paging.
            if (page == 0) {
                Toast.makeText(this, "No Stickers Found", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        stickerPackList.addAll(found);
        searchAdapter.notifyDataSetChanged();
        // page moves on only here, so after a failed request hasMorePages is still true and
        // reaching the last row again retries the same page.
        page++;
    }

    @Override
    public void onFailure(Call<ResponseClass> call, Throwable t) {
        endLoading();
        // isLoading is cleared by endLoading, which lets the scroll listener try again.
        Toast.makeText(this, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
    }
}
