/*
 * Lists search categories as tappable titles and forwards the tapped Category to a Listener. Each
 * bind sets the row's text and a click handler that captures that row's category, so a recycled
 * row reports the category it currently shows.
 */
package com.garrilin.streannott.adapter.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.model.content.Category;

import java.util.List;

public class SearchCategoriesAdapter extends RecyclerView.Adapter<SearchCategoriesAdapter.ViewHolder> {

    private List<Category> searchCategories;
    /**
     * May be null; taps are then ignored.
     */
    private Listener listener;

    public SearchCategoriesAdapter(List<Category> searchCategories, Listener listener) {
        this.searchCategories = searchCategories;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        setupTitle(searchCategories.get(position), holder.searchCategoryTv);
    }

    @Override
    public int getItemCount() {
        return searchCategories.size();
    }

    private void setupTitle(Category category, TextView categoryTitleTv) {
        // Uses the name from getCategoryInfo() only when getCategoryInfos() is non-null and
        // non-empty; otherwise the title is set empty, so a recycled row never keeps an old title.
        String categoryTitle = category.getCategoryInfos() != null && category.getCategoryInfos().size() != 0 ? category.getCategoryInfo().getName() : "";
        categoryTitleTv.setText(categoryTitle);
        // Set on every bind so the handler refers to the category now shown.
        categoryTitleTv.setOnClickListener(v -> clickOnCategory(category));
    }

    private void clickOnCategory(Category category) {
        if (listener != null) {
            listener.onCategoryClick(category);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView searchCategoryTv;

        public ViewHolder(View view){
            super(view);

            searchCategoryTv = view.findViewById(R.id.item_search_category_title);

        }

    }

    public interface Listener {
        void onCategoryClick(Category category);
    }
}
