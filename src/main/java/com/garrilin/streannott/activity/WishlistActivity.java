/*
 * Shows the wishlist of the last logged-in account profile as a grid. The list is fetched again on
 * every onResume, so the grid reflects changes made on other screens. A tap on a title opens
 * MainLayoutActivity and asks it to show that movie.
 */
package com.garrilin.streannott.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.adapter.normal.SearchContentAdapter;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's wishlist (services/user/wishlists of the chosen account profile); a title opens its movie page.
 */
public class WishlistActivity extends BaseActivity implements SearchContentAdapter.Listener {

    private RecyclerView mRecycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishlist);

        mRecycler = findViewById(R.id.wishlist_gridview);
        // The number of grid columns comes from Helper for this device.
        mRecycler.setLayoutManager(new GridLayoutManager(this, Helper.calculateColumnsLayoutGrid(this)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here, not in onCreate, refreshes the list each time the user comes back to this
        // screen.
        getWishlist();
    }

    @Override
    public void screenEvent() {
        new FirebaseAnalyticsBundleBuilder().sendSegmentScreenVisitedEvent("Wishlist");
    }

    private void getWishlist() {
        showGlobalProgress();
        // Without a stored profile, a null profile id is sent.
        String profileId = SharedPreferencesHelper.getLastLoggedInAccountProfile() != null
                ? SharedPreferencesHelper.getLastLoggedInAccountProfile().getId() : null;
        AppController.getInstance().getApiInterface()
                .getWishListContent(SharedPreferencesHelper.getFullAccessToken(), SharedPreferencesHelper.getXAuthToken(), profileId)
                .enqueue(new Callback<List<FeaturedContentDTO>>() {
                    @Override
                    public void onResponse(Call<List<FeaturedContentDTO>> call, Response<List<FeaturedContentDTO>> response) {
                        hideGlobalProgress();
                        List<FeaturedContentDTO> data = response.body();
                        if (response.isSuccessful() && data != null) {
                            // A new adapter is set on each load. An empty list still sets it, then
                            // shows a message whose OK closes the screen.
                            mRecycler.setAdapter(new SearchContentAdapter(WishlistActivity.this, data, WishlistActivity.this));
                            if (data.isEmpty()) {
                                showSnackbarMessageWithAction(getString(R.string.screens_wishlist_empty), getString(R.string.ok), view -> finish());
                            }
                        } else if (response.code() == 401) {
                            // Only a token refresh is requested; no message is shown, and the grid
                            // keeps whatever it showed before.
                            RetrofitTasks.refreshTokenIfExist("getWishList");
                        } else {
                            showSnackbarMessageWithAction(getString(R.string.server_error_try_again), getString(R.string.ok), view -> finish());
                        }
                    }

                    @Override
                    public void onFailure(Call<List<FeaturedContentDTO>> call, Throwable t) {
                        hideGlobalProgress();
                        showSnackbarMessageWithAction(getString(R.string.server_error_try_again), getString(R.string.ok), view -> finish());
                    }
                });
    }

    @Override
    public void onItemClick(FeaturedContentDTO item) {
        Intent intent = new Intent(this, MainLayoutActivity.class);
        // CLEAR_TOP reuses a MainLayoutActivity already in the task and closes the activities
        // above it, this one included.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The two extras tell MainLayoutActivity to open the movie page for this item's id.
        intent.putExtra("showMovie", true);
        intent.putExtra("intentVodId", item.getId());
        startActivity(intent);
    }
}
