/*
 * Builds the vertical category list: each row shows a category name, a nested horizontal
 * RecyclerView of its sub-categories, and a "see all" link. A null entry in the list is drawn as a
 * loading row with a progress bar instead, so callers can append null to show paging progress.
 * getItemViewType chooses the row type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills only the category rows.
 */
package torrora.wastickerapp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class AdapterParentBest extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type codes returned by getItemViewType and checked in onCreateViewHolder.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private List<CategAllBestData> categoryAllData;

    AdapterParentBest(List<CategAllBestData> categoryAllData) {
        this.categoryAllData = categoryAllData;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView, textViewSeeAll;
        RecyclerView recyclerView;

        ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            textViewSeeAll = itemView.findViewById(R.id.textView_seeall);
            recyclerView = itemView.findViewById(R.id.rv_child);
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == VIEW_TYPE_ITEM) {
            View view = inflater.inflate(R.layout.parent_raw_item, viewGroup, false);
            return new ViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_loading, viewGroup, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int itemPosition) {
        if (holder instanceof ViewHolder) {
            final CategAllBestData child = categoryAllData.get(itemPosition);
            ((ViewHolder) holder).textView.setText(child.category_name);
            // A recycled row may still hold the adapter of another category, so a null
            // sub-category list clears it rather than leaving stale packs visible.
            if (child.sub_categories != null) {
                ((ViewHolder) holder).recyclerView.setAdapter(new AdapterChildBest(child.sub_categories));
            } else {
                ((ViewHolder) holder).recyclerView.setAdapter(null);
            }
            // A fresh horizontal layout manager is set on every bind, after the adapter.
            LinearLayoutManager layoutManager = new LinearLayoutManager(((ViewHolder) holder).recyclerView.getContext(), RecyclerView.HORIZONTAL, false);
            ((ViewHolder) holder).recyclerView.setLayoutManager(layoutManager);

            ((ViewHolder) holder).textViewSeeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // StickerPackListServ gets only the category id, under the key "id".
                    Intent intent = new Intent(view.getContext(), StickerPackListServ.class);
                    intent.putExtra("id", child.category_id);
                    view.getContext().startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        try {
            // A null list counts as empty, giving zero rows.
            return categoryAllData == null ? 0 : categoryAllData.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, the list [A, B, null] gives types 0, 0, 1, so the third row shows the
        // progress bar.
        return categoryAllData.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

}
