/*
 * Shows a list of search categories and, when one is tapped, requests that category's items and
 * swaps itself for SearchResultsFragment once they arrive. It shares the SearchViewModel held by
 * its activity, so categories, category items and errors flow through LiveData fields of the same
 * instance SearchActivity uses. Observers are registered in onViewCreated against the view
 * lifecycle, and the category request is sent right after.
 */
package com.garrilin.streannott.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.adapter.recycler.SearchCategoriesAdapter;
import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SnackAlerts;

import java.util.List;

public class SearchCategoriesFragment extends Fragment implements SearchCategoriesAdapter.Listener {
    /**
     * Tag under which this fragment is placed in the search container.
     */
    public static String TAG = SearchCategoriesFragment.class.getSimpleName();

    RecyclerView rvSearchCategories;
    ConstraintLayout container;

    SearchViewModel searchViewModel;

    public static SearchCategoriesFragment newInstance() {
        Bundle args = new Bundle();

        SearchCategoriesFragment fragment = new SearchCategoriesFragment();
        fragment.setArguments(args);
        
        return fragment;
    }
    
    /**
     * The field starts as a directly built SearchViewModel; initViewModels replaces it with the
     * activity-scoped one before any request is made.
     */
    public SearchCategoriesFragment() {
        searchViewModel = new SearchViewModel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_search_categories, container, false);

        findViews(root);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Observers are attached first, then the categories are requested.
        initViewModels();

        getCategories();
    }

    private void findViews(View root) {
        container = root.findViewById(R.id.search_categories_wrapper);
        rvSearchCategories = root.findViewById(R.id.search_categories_list);
    }

    private void initViewModels() {
        searchViewModel = new ViewModelProvider(requireActivity()).get(SearchViewModel.class);

        searchViewModel.searchCategoriesState.observe(getViewLifecycleOwner(), searchCategories -> {
            // A null list is ignored, leaving any list already shown in place.
            if(searchCategories != null) {
                setupCategoriesList(searchCategories);
            }
        });

        searchViewModel.searchCategoriesErrorState.observe(getViewLifecycleOwner(), error -> {

        });

        searchViewModel.categoryVodsState.observe(getViewLifecycleOwner(), vods -> {
            // Each loaded set of category items replaces this fragment with a fresh
            // SearchResultsFragment in the activity's search_container, with no lookup by tag
            // first.
            openSearchResultFragment();
        });

        searchViewModel.vodsCategoryErrorState.observe(getViewLifecycleOwner(), (error) -> {
            SnackAlerts.show(requireActivity(), getString(R.string.server_error_try_again));
        });
    }

    private void openSearchResultFragment() {
        SearchResultsFragment resultsFragment = SearchResultsFragment.newInstance();

        requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.search_container, resultsFragment, SearchResultsFragment.TAG).commit();
    }


    private void setupCategoriesList(List<Category> categories) {
        // Each update creates a new adapter and a vertical layout manager.
        SearchCategoriesAdapter adapter = new SearchCategoriesAdapter(categories, this);

        rvSearchCategories.setAdapter(adapter);
        rvSearchCategories.setLayoutManager(new LinearLayoutManager(requireContext(),LinearLayoutManager.VERTICAL, false));
    }

    private void getCategories() {
        searchViewModel.getSearchCategories();
    }


    @Override
    public void onCategoryClick(Category item) {
        // Only the category id is sent; the answer arrives through categoryVodsState or
        // vodsCategoryErrorState.
        Logger.log("click " + item.toString() );
        searchViewModel.getVodsInCategories(item.getId());
    }
}
