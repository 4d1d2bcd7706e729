/*
 * Shows search results as a grid and routes a tap on a result to the screen for its type. Results
 * arrive through the activity-scoped SearchViewModel's search list, which is observed once the
 * view exists. A null list is treated as a server error and an empty one as nothing found. Taps on
 * live items (channel, radio, triton, youtube) first ask the view model to check access. The
 * answer comes back through a second observed LiveData, which opens the player, a subscription
 * dialog or a max-users dialog. VOD, news and category taps start their activities directly, with
 * no access check.
 */
package com.garrilin.streannott.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.InsideNewsActivity;
import com.garrilin.streannott.activity.MainLayoutActivity;
import com.garrilin.streannott.activity.WebViewActivity;
import com.garrilin.streannott.activity.players.LivePlayerWithAdsActivity;
import com.garrilin.streannott.adapter.normal.SearchContentAdapter;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.campaign.inside_ad.model.InsideAd;
import com.garrilin.streannott.dialogs.MaxUsersDialog;
import com.garrilin.streannott.dialogs.SubscriptionDialog;
import com.garrilin.streannott.model.content.Channel;
import com.garrilin.streannott.model.content.Radio;
import com.garrilin.streannott.model.content.Triton;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.JsonParser;
import com.garrilin.streannott.util.SnackAlerts;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the adapter's listener, so every grid tap ends up in onItemClick.
 */
public class SearchResultsFragment extends Fragment implements SearchContentAdapter.Listener {

    public static final String TAG = SearchResultsFragment.class.getSimpleName();

    private RecyclerView rvSearchResults;
    private SearchViewModel viewModel;

    /**
     * The arguments bundle is empty, and nothing in this fragment reads it.
     */
    public static SearchResultsFragment newInstance() {
        Bundle args = new Bundle();
        SearchResultsFragment fragment = new SearchResultsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the grid is looked up here; observers are attached in onViewCreated, where
        // getViewLifecycleOwner is available.
        View view = inflater.inflate(R.layout.fragment_search_results, container, false);
        findViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewModels();
    }

    private void initViewModels() {
        // Clears this fragment's own store; the search view model on the next line comes from the
        // activity's store instead.
        getViewModelStore().clear();
        // Scoped to the activity, so the same instance and its last posted values are shared with
        // other fragments of that activity, and a list requested elsewhere in the activity shows
        // up here.
        viewModel = new ViewModelProvider(requireActivity()).get(SearchViewModel.class);

        // Both observers are tied to the view lifecycle, so they detach when the view is destroyed
        // and are added again on the next onViewCreated.
        viewModel.getSearchList().observe(getViewLifecycleOwner(), this::processSearchList);
        viewModel.checkAccessResponseState.observe(getViewLifecycleOwner(), this::processCheckAccessResponse);
    }

    private void findViews(View view) {
        rvSearchResults = view.findViewById(R.id.search_results_grid);
    }

    /**
     * Null and empty are handled differently: null shows a server-error snack, empty shows a
     * nothing-found snack, and both empty the grid.
     */
    private void processSearchList(List<FeaturedContentDTO> featuredContentDTOS) {
        if (featuredContentDTOS != null) {
            if (featuredContentDTOS.size() != 0) {
                setupSearchResultsGrid(featuredContentDTOS);
            } else {
                clearSearchResultsGrid();
                SnackAlerts.show(requireActivity(), getString(R.string.nothing_found));
            }
        } else {
            clearSearchResultsGrid();
            SnackAlerts.show(requireActivity(), getString(R.string.server_error_try_again));
        }
    }

    /**
     * Clears by installing a fresh adapter over an empty list rather than changing the old
     * adapter.
     */
    private void clearSearchResultsGrid() {
        ArrayList<FeaturedContentDTO> emptyList = new ArrayList<>();
        setupSearchResultsGrid(emptyList);
    }

    /**
     * Rebuilds both the layout manager and the adapter on every call, with the column count
     * recomputed from the activity, so each result list starts from a fresh grid.
     */
    private void setupSearchResultsGrid(List<FeaturedContentDTO> featuredContentDTOS) {
        int columns = Helper.calculateColumnsLayoutGrid(requireActivity());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), columns);
        rvSearchResults.setLayoutManager(gridLayoutManager);
        SearchContentAdapter adapter = new SearchContentAdapter(requireContext(), featuredContentDTOS, this);
        rvSearchResults.setAdapter(adapter);
    }

    /**
     * Needs a non-null response with a "type" field, otherwise a server-error snack is shown. With
     * access it opens the content. Without access, a code of 627 from JsonParser.getCodeParam
     * shows the max-users dialog and any other code shows the subscription dialog.
     */
    private void processCheckAccessResponse(JsonObject response) {
        if (response != null && response.get("type") != null) {
            boolean hasAccess = response.get("hasAccess").getAsBoolean();
            if (hasAccess) {
                openContent(response);
            }
            else {
                int code = JsonParser.getCodeParam(response);
                if (code == 627) {
                    showMaxUsersDialog();
                } else showSubscribeDialog();
            }
        } else SnackAlerts.show(requireActivity(), getString(R.string.server_error_try_again));

    }

    @Override
    public void onItemClick(FeaturedContentDTO item) {
        // Types not listed here match no case and the tap does nothing. Live types wait for the
        // access-check result, while the other types open at once.
        switch (item.getType()) {
            case "channel":
            case "radio":
            case "triton":
            case "youtube":
                handleContentAccess(item);
                break;
            case "vod":
                handleVodClick(item);
                break;
            case "inside_news":
                handleNewsClick(item);
                break;
            case "category":
                handleCategoryClick(item);
                break;
        }
    }

    private void handleContentAccess(FeaturedContentDTO item) {
        // Asks as a non-guest; the answer arrives later in processCheckAccessResponse through
        // checkAccessResponseState.
        viewModel.checkAccess(item.getId(), item.getType(), false);
    }

    private void handleVodClick(FeaturedContentDTO item) {
        Intent intent = new Intent(requireContext(), MainLayoutActivity.class);
        // Clear-top plus new-task brings MainLayoutActivity forward and drops the activities above
        // it; the extras tell it to open the movie with this id.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showMovie", true);
        intent.putExtra("intentVodId", item.getId());
        startActivity(intent);
    }

    private void handleNewsClick(FeaturedContentDTO item) {
        startActivity(InsideNewsActivity.getIntent(requireContext(), item));
    }

    private void handleYoutubeContent(String videoId) {
        // When the YouTube service check returns SUCCESS the standalone player is launched; any
        // other result falls back to the watch page in WebViewActivity.
        YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(requireContext());
        if (result.equals(YouTubeInitializationResult.SUCCESS)) {
            // Initializing video player with developer key
            String apiKey = AppController.getGoogleCloudDeveloperK();
            // Starts at 0 ms with autoplay on and lightbox mode off.
            Intent player = YouTubeStandalonePlayer.createVideoIntent(requireActivity(), apiKey, videoId, 0, true, false);
            startActivity(player);
        } else {
            String url = "https://www.youtube.com/watch?v=" + videoId;
            Intent webView = WebViewActivity.createIntent(requireActivity(), url);
            startActivity(webView);
        }
    }

    private void handleCategoryClick(FeaturedContentDTO item) {
        Intent intent = new Intent(requireContext(), MainLayoutActivity.class);
        intent.putExtra("categoryId", item.getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openContent(JsonObject response) {
        // The preroll ad is parsed for every type, but only channel and radio pass it on to the
        // player.
        InsideAd insideAd = new Gson().fromJson(response.get("preroll"), InsideAd.class);
        JsonElement content = response.get("content");
        String type = response.get("type").getAsString();
        // Each handled type finishes the hosting activity right after starting its player, so back
        // does not return to search. An unknown type does nothing and leaves the activity open.
        switch (type) {
            case "channel": {
                openChannelInPlayer(content, insideAd);
                requireActivity().finish();
                break;
            }
            case "radio": {
                openRadioInPlayer(content, insideAd);
                requireActivity().finish();
                break;
            }
            case "youtube": {
                // YouTube needs only the id string from the content object.
                JsonElement id = response.get("content").getAsJsonObject().get("id");
                handleYoutubeContent(id.getAsString());
                requireActivity().finish();
                break;
            }
            case "triton": {
                openTritonInPlayer(content);
                requireActivity().finish();
                break;
            }
        }
    }

    private void openTritonInPlayer(JsonElement content) {
        Triton triton = new Gson().fromJson(content, Triton.class);
        Intent intent = LivePlayerWithAdsActivity.getIntent(requireContext(), triton);
        startActivity(intent);
    }

    private void openChannelInPlayer(JsonElement content, InsideAd insideAd) {
        Channel channel = new Gson().fromJson(content, Channel.class);
        // Channel and radio use the same player overload, with two empty strings and the preroll
        // ad; triton uses an overload without the ad.
        Intent inty = LivePlayerWithAdsActivity.getIntent(requireContext(), channel, "", "", insideAd);
        startActivity(inty);
    }

    private void openRadioInPlayer(JsonElement content, InsideAd insideAd) {
        Radio radio = new Gson().fromJson(content, Radio.class);
        Intent inty = LivePlayerWithAdsActivity.getIntent(requireContext(), radio, "", "", insideAd);
        startActivity(inty);
    }

    private void showSubscribeDialog() {
        // Shown on the child fragment manager, so the dialog belongs to this fragment.
        SubscriptionDialog subscriptionDialog = new SubscriptionDialog();
        subscriptionDialog.show(getChildFragmentManager(), SubscriptionDialog.TAG);
    }

    private void showMaxUsersDialog() {
        MaxUsersDialog dialog = new MaxUsersDialog();
        dialog.show(getChildFragmentManager(), MaxUsersDialog.TAG);
    }
}
