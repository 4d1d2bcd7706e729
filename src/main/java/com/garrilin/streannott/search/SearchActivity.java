/*
 * Runs a search screen: it reads start options from the intent, shows an optional background
 * bitmap, and drives an action-bar SearchView whose submissions go to the activity-scoped
 * SearchViewModel. LiveData from that view model decides what is shown: a query result brings in
 * SearchResultsFragment, a query error shows a snackbar, and either one reloads the history that
 * feeds the suggestion list. The nested Bundle packs the start options for createIntent, and
 * collapsing the search field ends the screen with an OK result.
 */
package com.garrilin.streannott.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.BaseActivity;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.analytics.JumpkitAnalytics;
import com.garrilin.streannott.model.content.TabLayoutContent;
import com.garrilin.streannott.model.misc.ListCursor;
import com.garrilin.streannott.storage.app.ResellerProvider;
import com.garrilin.streannott.util.BitmapOperations;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.util.SnackAlerts;

public class SearchActivity extends BaseActivity implements CustomSearchViewListener {

    /**
     * Extra keys; the values are written by createIntent and read back in initIntentParams.
     */
    public static String ARG_BACKGROUND = "backgroundByteBitmapArg";
    public static String ARG_SEARCH_QUERY = "querySearchArg";
    public static String ARG_SHOW_CATEGORIES = "showCategoriesSearchArg";

    /**
     * Sent back as the value of the "result" extra when the search field is collapsed.
     */
    public static int RESULT_CODE = 155;


    FrameLayout container; 
    CustomSearchView searchView;

    SearchViewModel viewModel;
    /**
     * Encoded background image passed in by the caller; null or empty means no background is
     * drawn.
     */
    byte[] backgroundByteArray;
    private String searchQuery;
    private boolean showCategoriesFist = false;
    /**
     * Last text seen by onQueryTextChange, submitted when the custom search icon is tapped; null
     * until the text first changes.
     */
    String currentQuery;

    /**
     * Copies the three options of a SearchActivity.Bundle into extras, so the bundle must not be
     * null. A null query or byte array is still stored under its key, so hasExtra is true on the
     * reading side and the getter returns null.
     */
    public static Intent createIntent(Context context, Bundle bundle){
        Intent intent = new Intent(context, SearchActivity.class);

        intent.putExtra(ARG_BACKGROUND, bundle.getBackgroundByteArray());
        intent.putExtra(ARG_SHOW_CATEGORIES, bundle.isShowCategoriesFist());
        intent.putExtra(ARG_SEARCH_QUERY, bundle.getQuery());
        return intent;
    }

    /**
     * Order matters: observers are attached first, intent values are read before setupBackground
     * and determineFlow use them, and findViews must run before setupBackground because the
     * background is set on the container.
     */
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViewModels();
        initIntentParams();
        findViews();
        setupBackground();
        determineFlow();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // setSearchMenuView expects the menu to hold the action_search item once the superclass
        // call returns; the superclass result is passed through unchanged.
        boolean superCall = super.onCreateOptionsMenu(menu);

        setSearchMenuView(menu);

        return superCall;
    }

    @Override
    public void screenEvent() {
        new FirebaseAnalyticsBundleBuilder().sendSegmentScreenVisitedEvent("Search");

    }

    private void findViews() {
        container =  (FrameLayout) findViewById(R.id.search_container);
    }

    private void initViewModels() {
        // ViewModelProvider(this) scopes the view model to this activity, so
        // SearchCategoriesFragment, which asks through its activity, gets the same instance and
        // LiveData.
        viewModel = new ViewModelProvider(this).get(SearchViewModel.class);

        // A query result opens the results fragment if it is not shown yet and reloads the
        // history.
        viewModel.searchQueryState.observe(this, vods -> {
            openSearchResultFragment();
            viewModel.getSearchHistory();
        } );

        viewModel.searchQueryErorState.observe(this, error -> {
            SnackAlerts.show(this, getString(R.string.server_error_try_again));
            viewModel.getSearchHistory();
        } );

        // Every history update builds a new suggestions adapter from the cursor.
        viewModel.searchHistoryState.observe(this, cursor -> setSearchViewSuggestionsAdapter( cursor ));
    }

    /**
     * Absent extras leave the fields at their defaults: no background, no query, and categories
     * not shown first.
     */
    private void initIntentParams() {
        Intent intent = getIntent();
        if(intent != null) {
            if(intent.hasExtra(ARG_BACKGROUND)) {
                this.backgroundByteArray = intent.getByteArrayExtra(ARG_BACKGROUND);
            }

            if(intent.hasExtra(ARG_SEARCH_QUERY)) {
                this.searchQuery = intent.getStringExtra(ARG_SEARCH_QUERY);
            }


            this.showCategoriesFist = intent.getBooleanExtra(ARG_SHOW_CATEGORIES, false);
        }
    }

    /**
     * Only the categories path puts a fragment in place at start; otherwise the container stays
     * empty until a query result arrives and openSearchResultFragment runs.
     */
    private void determineFlow() {
        if(showCategoriesFist) {
            openSearchListFragment();
        }
    }

    private void openSearchResultFragment() {
        // Looks the fragment up by tag, so later results keep the one already shown instead of
        // replacing it again.
        Fragment resultFragment = getSupportFragmentManager().findFragmentByTag(SearchResultsFragment.TAG);
        if(resultFragment == null) {
            SearchResultsFragment fragment = SearchResultsFragment.newInstance();

            getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment, SearchResultsFragment.TAG).commit();
        }
    }

    private void openSearchListFragment() {
        // Replaces whatever the container holds with a new categories fragment.
        SearchCategoriesFragment fragment = SearchCategoriesFragment.newInstance();

        getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment, SearchCategoriesFragment.TAG).commit();
    }

    private void setupBackground() {
        // Skipped when no bytes were passed; otherwise decoding is handed to BitmapOperations with
        // the container, and the bitmap from its callback becomes the container background.
        if(backgroundByteArray != null && backgroundByteArray.length != 0) {
            BitmapOperations.decodeByteArrayToBitmap(backgroundByteArray, container, bitmap -> {

                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                container.setBackground(drawable);
            });
        }

    }

    /**
     * Sets up the action-bar search: optional full-width styling, listener wiring, expansion, an
     * optional initial query and the first history load.
     */
    private void setSearchMenuView(Menu menu) {
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (CustomSearchView) searchMenuItem.getActionView();

        // With the full search layout the field gets the expanded background, unlimited width, the
        // trailing search icon and a hidden close button.
        if(ResellerProvider.showFullSearchOnMain()) {
            searchView.setSearchBackground(R.drawable.search_expanded_bg);
            searchView.setMaxWidth(Integer.MAX_VALUE);
            searchView.addSearchIcon();
            searchView.removeXIcon();

        }

        searchView.setListener(this);

        setupSearchMenuItem(searchMenuItem);
        setupSearchView(searchView);


        // Expanding calls handleSearchExpand through the listener set by setupSearchMenuItem just
        // above, which colours the action bar.
        searchMenuItem.expandActionView();

        // In the compact layout focus is dropped when categories are shown first, so the field
        // does not start in editing state.
        if(showCategoriesFist && !ResellerProvider.showFullSearchOnMain()) {
            searchView.clearFocus();
        }

        // Submitting here goes through the query listener registered in setupSearchView, so that
        // setup must come first; a passed query such as "news" reaches submitSearchQuery and the
        // view model at once.
        if(!TextUtils.isEmpty(searchQuery)) {
            searchView.setQuery(searchQuery, true);
            searchView.clearFocus();
        }

        viewModel.getSearchHistory();
    }

    private void setupSearchView(SearchView searchView) {
        searchView.setLayoutParams(new ActionBar.LayoutParams(1));
        setDefaultSearchHint();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                currentQuery = query;
                if (searchView.getSuggestionsAdapter() != null) {
                    searchView.getSuggestionsAdapter().getFilter().filter(query, count -> {});
                }
                
                return true;
            }

            // Returning false lets SearchView carry on with its own submit handling after the view
            // model request is made.
            @Override public boolean onQueryTextSubmit(String query) {
                return submitSearchQuery(query);
            }
        });
        
        
        AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        // Sets the typed-character threshold for showing suggestions to its lowest value.
        searchTextView.setThreshold(0);



        // Both callbacks return false, leaving SearchView's default suggestion handling in place;
        // history picks reach the activity through the SearchViewCursorInteractor handed to the
        // adapter.
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {

                return false;
            }
        });
    }

    private void setSearchViewSuggestionsAdapter(ListCursor searchListCursor) {
        // Stays null when no tab layout content is stored, and is then passed to the adapter as
        // null.
        String topBarColor = null;

        if(SharedPreferencesHelper.getTabLayoutContent() != null) {
            topBarColor = SharedPreferencesHelper.getTabLayoutContent().getTopBarColor();
        }

        SearchViewCursorInteractor interactor = new SearchViewCursorInteractor() {
            @Override
            public void onSuggestionClick(String history) {
                // Submitting the picked entry runs the normal query path, as if it had been typed.
                searchView.setQuery(history, true);
            }
        };

        SearchViewCursorAdapter adapter = new SearchViewCursorAdapter(this, searchListCursor, true, topBarColor, interactor);
        adapter.getFilterQueryProvider();
        
        
        searchView.setSuggestionsAdapter(adapter);
    }

    private void setDefaultSearchHint() {
        searchView.setQueryHint(getString(R.string.search));
    }

    /**
     * Logs the query for analytics, hides the keyboard and asks the view model for results, which
     * come back through searchQueryState or searchQueryErorState. On the icon path the query is
     * null if the text never changed.
     */
    private boolean submitSearchQuery(String query) {
        JumpkitAnalytics.search(query);
        Helper.hideKeyboard(this, findViewById(android.R.id.content));

        viewModel.getSearchQueryResults(query);
        return false;
    }

    private void setupSearchMenuItem(MenuItem searchMenuItem) {
        searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return handleSearchExpand();
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                return handleSearchCollapse();
            }
        });
    }

    /**
     * Returning true lets the field expand. Color.parseColor throws IllegalArgumentException if
     * the stored colour is not a valid colour string.
     */
    private boolean handleSearchExpand() {
        TabLayoutContent tabLayoutContent = SharedPreferencesHelper.getTabLayoutContent();

        if(getSupportActionBar() != null && tabLayoutContent != null && !TextUtils.isEmpty(tabLayoutContent.getTopBarColor())) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(tabLayoutContent.getTopBarColor())));
        }

        return true;
    }

    /**
     * Collapsing ends the screen: after restoring the bar colour it sets RESULT_OK with the result
     * extra and finishes. Returning false keeps the action view from collapsing while the activity
     * closes.
     */
    private boolean handleSearchCollapse() {
        TabLayoutContent tabLayoutContent = SharedPreferencesHelper.getTabLayoutContent();

        if(getSupportActionBar() != null && tabLayoutContent != null && !TextUtils.isEmpty(tabLayoutContent.getTopBarColor())) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(tabLayoutContent.getTopBarColor())));
        }

        Intent intent = new Intent();
        intent.putExtra("result", RESULT_CODE);
        setResult(Activity.RESULT_OK, intent);
        finish();

        return false;
    }

    @Override
    public void onSearchIconClicked() {
        // Runs the same submit path as the keyboard, using the last text seen.
        submitSearchQuery(currentQuery);
    }

    /**
     * Plain options holder for createIntent, not android.os.Bundle; the name clash is why onCreate
     * spells out android.os.Bundle in full.
     */
    public static class Bundle
    {
        private boolean showCategoriesFist = false;
        private String query = null;
        byte[] backgroundByteArray = null;
        public boolean isShowCategoriesFist() {
            return showCategoriesFist;
        }

        public void setShowCategoriesFist(boolean showCategoriesFist) {
            this.showCategoriesFist = showCategoriesFist;
        }

        public byte[] getBackgroundByteArray() {
            return backgroundByteArray;
        }

        public void setBackgroundByteArray(byte[] backgroundByteArray) {
            this.backgroundByteArray = backgroundByteArray;
        }

        public String getQuery() {
            return query;
        }

        public void setQuery(String query) {
            this.query = query;
        }
    }

}
