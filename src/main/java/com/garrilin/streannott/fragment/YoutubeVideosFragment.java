/*
 * Shows a reseller's YouTube content in a header grid: first the categories that hold videos, then
 * the videos of a chosen category, a playlist or a set of single videos. Static fields set by
 * newInstance choose the starting screen in onCreateView, and init reads the reseller record from
 * shared preferences. For a category with several entries, playlists and single videos are fetched
 * by separate asynchronous Retrofit calls into the shared youtubeVideosFromWeb list. Two received
 * flags and a response counter make the grid draw only after both sides have answered. A directly
 * opened playlist is paged through the adapter's fetch callback using nextPageToken. Tapping a
 * video opens the standalone player over the whole list, or a web view when the player service is
 * unavailable.
 */
package com.garrilin.streannott.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.WebViewActivity;
import com.garrilin.streannott.adapter.normal.CategoriesAdapter;
import com.garrilin.streannott.adapter.normal.YoutubeAdapter;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.model.reseller.YoutubeVideos;
import com.garrilin.streannott.model.youtube.YoutubeReponse;
import com.garrilin.streannott.model.youtube.YoutubeReponse.Items;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.util.FeatureContentHelper;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.LocaleHelper;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.util.views.HeaderGridView;
import com.garrilin.streannott.util.youtube.YouTubeHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * onBackPressed overrides the base class hook and returns true only after redrawing the categories
 * screen in place.
 */
public class YoutubeVideosFragment extends BackHandledFragment {

    /**
     * Values of screenPosition; SCREEN_POSITION_VIDEOS is also passed to FeatureContentHelper when
     * the featured header is built.
     */
    private final static int SCREEN_POSITION_CATEGORIES = 1;
    private final static int SCREEN_POSITION_VIDEOS = 2;
    /**
     * These three fields are static, so every instance of the fragment shares them and sees the
     * values from the latest newInstance call.
     */
    private static String selectedCategoryId;
    private static String playlistId;
    private static boolean showCategories;
    private HeaderGridView fragment_youtube_grid_gridview;
    private List<Category> youtubeVideosCategories;
    private ArrayList<YoutubeVideos> youtubePlaylists;
    /**
     * Holds the items from every playlist and single-video response, appended by the callbacks.
     * populateYoutubeVideos() loads this list into the adapter, and playYoutubeVideo() turns it
     * into the player's queue.
     */
    private ArrayList<YoutubeReponse.Items> youtubeVideosFromWeb;
    /**
     * Each flag is set false when its request starts and true when that request answers, fails or
     * is not needed. Whichever callback finishes last sees both flags true and draws the grid.
     */
    private boolean playlistYoutubeVideosReceived;
    private boolean singleYoutubeVideosReceived;
    /**
     * Maps a category id to that category's entries, built by YouTubeHelper.splitVodsInCategories.
     * It stays null until first built, and showVideosByCategory uses that null to decide whether
     * to build it.
     */
    private Map<String, List<YoutubeVideos>> finalVideosHasMap;
    private boolean fromTabs;
    private int columns;

    private ResellerDTO mFullReseller;
    /**
     * Starts on the categories screen; onBackPressed reads it to decide whether a back press can
     * return to the categories.
     */
    private int screenPosition = SCREEN_POSITION_CATEGORIES;
    /**
     * Empty means there is no further page. A fresh playlist load resets it, each playlist
     * response stores its token here, and tryFetch only asks for more while it is non-empty.
     */
    private String nextPageToken = "";
    /**
     * The playlist that tryFetch keeps paging, set each time getPlaylistVideos starts a request.
     */
    private String currentPlaylistId;
    /**
     * Counts answered getPlaylists calls, successes and failures alike. It is reset to 0 before
     * each batch and compared with youtubePlaylists.size() to detect the last answer.
     */
    private int playlistResponsesCount;

    /**
     * Stores the arguments in static fields rather than in an arguments bundle, so onCreateView
     * reads whatever the most recent call set. Example: newInstance(true, null, null) with a
     * reseller holding categorised videos opens on the categories screen.
     */
    public static YoutubeVideosFragment newInstance(boolean _showCategories, String categoryId, String playlistId) {
        YoutubeVideosFragment youtubeVideosFragment = new YoutubeVideosFragment();

        YoutubeVideosFragment.showCategories = _showCategories;
        YoutubeVideosFragment.selectedCategoryId = categoryId;
        YoutubeVideosFragment.playlistId = playlistId;

        return youtubeVideosFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.log("YoutubeVideosFragment onCreate ");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_youtube, container, false);

        // Must run before the branches below, because they read mFullReseller and add to
        // youtubeVideosFromWeb.
        init(v);
        fromTabs = false;
        // The optional "from_tab" argument decides whether the featured-content header is placed
        // above the grid.
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromTabs = bundle.getBoolean("from_tab", false);
        }

        Logger.log("YoutubeVideosFragment onCreateView selectedCategoryId=" + selectedCategoryId + ", playlistId=" + playlistId + ", resellerDTO: " + mFullReseller);
        //check for playlist id => if no shows categories
        //playlist id and category id are mutually exclusive (should have only one)
        if (selectedCategoryId != null) {
            // On a new instance finalVideosHasMap is still null, so this call takes the branch
            // that builds the map and draws from the reseller's whole list.
            showVideosByCategory(selectedCategoryId);
        } else if (playlistId != null) {
            // A playlist id alone loads its first page; the null callback makes the response
            // replace youtubeVideosFromWeb and draw the grid.
            getPlaylistVideos(playlistId, null);
        } else if (mFullReseller != null) {
            Logger.log("YoutubeVideosFragment " + mFullReseller.getYoutubeVideos());
            // The reseller must have at least one YouTube entry; otherwise the dialog in the else
            // branch explains that the list is empty.
            if (mFullReseller.getYoutubeVideos() != null && mFullReseller.getYoutubeVideos().size() > 0) {
                Logger.log("YoutubeVideosFragment " + mFullReseller.getYoutubeVideos().size());
                Logger.log("YoutubeVideosFragment showCategories " + showCategories);
                if (showCategories) {
                    // Groups the entries by category id. If none of the reseller's categories has
                    // entries, the flat list is shown instead of the categories screen.
                    finalVideosHasMap = YouTubeHelper.splitVodsInCategories(mFullReseller, mFullReseller.getYoutubeVideos());
                    youtubeVideosCategories = categoriesWithVideos();
                    //show the categories that hold videos, if any
                    if (youtubeVideosCategories != null && youtubeVideosCategories.size() > 0) {
                        populateYoutubeCategories(youtubeVideosCategories);
                    } else {
                        //get the list of youtube videos returned by backend
                        populateYoutubeVideos(mFullReseller.getYoutubeVideos());
                    }
                } else if (selectedCategoryId != null) {
                    youtubeVideosFromWeb = new ArrayList<>();
                    youtubePlaylists = new ArrayList<>();
                    showVideosByCategory(selectedCategoryId);
                }
            } else {
                // The dialog is built here rather than with Helper.showAlert so its OK button can
                // also run onBackPressed. Any exception while building or showing it is only
                // logged.
                final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                try {
                    // Setting Dialog Title
                    alertDialog.setTitle(getString(R.string.youtube_list_empty_title));

                    // Setting Dialog Message
                    alertDialog.setMessage(getString(R.string.youtube_list_empty_text));
                    // Setting OK Button
                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), (dialog, which) -> {
                        alertDialog.dismiss();
                        onBackPressed();
                    });

                    // Showing Alert Message
                    alertDialog.show();
                } catch (Exception e) {
                    Logger.logError("showAlert ", e);
                }

            }
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * @param categories use to populate the grid view with categories
     */
    private void populateYoutubeCategories(List<Category> categories) {
        Logger.log("populateYoutubeCategories 1 ");
        // The reseller's category view setting picks the column count: the value "grid" uses the
        // grid calculation and any other value uses the list calculation.
        if (mFullReseller.getYoutubeCategoryView().equals("grid"))
            columns = Helper.calculateColumnsLayoutGrid(getActivity());
        else
            columns = Helper.calculateColumnsLayoutList(getActivity());
        fragment_youtube_grid_gridview.setNumColumns(columns);
        Logger.log("populateYoutubeCategories" + categories.size());
        screenPosition = SCREEN_POSITION_CATEGORIES;
        //adapter holding the categories to display
        CategoriesAdapter adapter = new CategoriesAdapter(getActivity());
        adapter.addAll(categories);

        // The featured-content header is added only when the fragment was opened from tabs and the
        // reseller enables featured content. The adapter is detached first, and the header count
        // check keeps a redraw from adding a second header.
        if (mFullReseller != null && mFullReseller.isEnableFeaturedContentScroll() && mFullReseller.getFeaturedContents() != null ) {
            if (fromTabs) {
                fragment_youtube_grid_gridview.setAdapter(null);
                if (fragment_youtube_grid_gridview.getHeaderViewCount() < 1) {
                    fragment_youtube_grid_gridview.addHeaderView(FeatureContentHelper.createFeatureContent(getActivity(), mFullReseller, SCREEN_POSITION_VIDEOS));
                }
            }
        }
        fragment_youtube_grid_gridview.setAdapter(adapter);

        fragment_youtube_grid_gridview.setOnItemClickListener((parent, v, position, id) -> {
            //clear the arraylist with videos, so there are no duplicated items

            youtubeVideosFromWeb = new ArrayList<>();
            youtubePlaylists = new ArrayList<>();
            // The grid holds Category objects from the CategoriesAdapter set above, hence the
            // cast.
            final Category selectedCategory = (Category) parent.getItemAtPosition(position);
            Logger.log("fragment_youtube_grid_gridview item click: " + selectedCategory);

            // Categories are keyed by id, so the id is passed even though the parameter is named
            // categoryName. The map is already built at this point, so the matching entry's videos
            // are shown.
            showVideosByCategory(selectedCategory.getId());
        });
    }

    /**
     * @return the reseller's categories that hold videos (the keys of finalVideosHasMap), in the reseller's order
     */
    private List<Category> categoriesWithVideos() {
        List<Category> categories = new ArrayList<>();
        // Returns an empty list, never null, when the reseller has no categories or none of them
        // has a key in the map. finalVideosHasMap must be built before this is called.
        if (mFullReseller.getCategories() != null) {
            for (Category category : mFullReseller.getCategories()) {
                if (finalVideosHasMap.containsKey(category.getId())) {
                    categories.add(category);
                }
            }
        }
        return categories;
    }

    /**
     * Show the videos from a category
     * @param categoryName
     */
    private void showVideosByCategory(String categoryName) {
        Logger.log("showVideosByCategory " + categoryName + ", finalVideosHasMap: " + finalVideosHasMap);
        // With the map built, the first entry whose key equals the argument is shown. Both flags
        // are reset first, so the fetches started from populateYoutubeVideos wait for each other.
        // If no key matches, the screen stays as it is.
        if (finalVideosHasMap != null) {
            singleYoutubeVideosReceived = false;
            playlistYoutubeVideosReceived = false;
            for (Map.Entry<String, List<YoutubeVideos>> categoryEntry : finalVideosHasMap.entrySet()) {
                if (categoryEntry.getKey().equals(categoryName)) {
                    List<YoutubeVideos> allMovies = categoryEntry.getValue();
                    Logger.log("showVideosByCategory videos.size " + allMovies.size());
                    populateYoutubeVideos(allMovies);
                    return;
                }
            }
        } else {
            // Without a map, it is built now and the categories screen is drawn instead of a
            // single category. A reseller with no matching categories gets its whole list.
            finalVideosHasMap = YouTubeHelper.splitVodsInCategories(mFullReseller, mFullReseller.getYoutubeVideos());
            youtubeVideosCategories = categoriesWithVideos();
            Logger.log("YoutubeVideosFragment finalVideosHasMap.size " + finalVideosHasMap.size());
            Logger.log("YoutubeVideosFragment youtubeVideosCategories.size " + (youtubeVideosCategories != null ? youtubeVideosCategories.size() : 0));
            if (youtubeVideosCategories != null && youtubeVideosCategories.size() > 0) {
                populateYoutubeCategories(youtubeVideosCategories);
            } else {
                //get the list of youtube videos from the api call returned by backend
                populateYoutubeVideos(mFullReseller.getYoutubeVideos());
            }
        }

    }

    /**
     * @param response use the list of youtube videos
     *                 * create a list with the playlists using the ones received in the response
     *                 * group the other videos into a string separated with , to be used in another api call
     */
    private void populateYoutubeVideos(List<YoutubeVideos> response) {
        //show error popup if the response is empty
        if (response.size() == 0) {
            // An empty list only raises the alert in the selected language; the grid and
            // screenPosition stay unchanged.
            Helper.showAlert(
                    getActivity(),
                    LocaleHelper.getStringWithLocaleById(R.string.youtube_list_empty_title, SharedPreferencesHelper.getSelectedLanguage(), getActivity()),
                    LocaleHelper.getStringWithLocaleById(R.string.youtube_list_empty_text, SharedPreferencesHelper.getSelectedLanguage(), getActivity()),
                    LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), getActivity())
            );
        } else {


            // A lone entry is fetched directly, without the playlist batch or the comma-joined id
            // string.
            if (response.size() == 1) {
                Logger.log("populateYoutubeVideos: " + response.get(0).getType());
                //get playlist videos
                if (response.get(0).getType().equals("playlist")) {
                    // getPlaylistVideos replaces the list and draws the grid by itself, and this
                    // playlist becomes the one that tryFetch pages.
                    getPlaylistVideos(response.get(0).getYoutubeId(), null);
                }
                //get single video
                else {
                    // The playlist side is marked done before the request, so the single-video
                    // callback can draw the grid alone.
                    playlistYoutubeVideosReceived = true;
                    getSingleYoutubeVideo(response.get(0).getYoutubeId());
                }
            } else {
                //init list
                if (youtubePlaylists == null) {
                    youtubePlaylists = new ArrayList<>();
                }
                //init keys string
                String singleVideoIds = "";
                // Entries whose type is null or neither value are skipped. Example: playlist P,
                // singleVideo A and singleVideo B give youtubePlaylists [P] and the string "A,B,".
                for (YoutubeVideos videos : response) {
                    if (videos.getType() != null) {
                        //add all playlist ids in a list
                        if (videos.getType().equals("playlist")) {
                            youtubePlaylists.add(videos);
                        }
                        //add all ids separated by comma
                        else if (videos.getType().equals("singleVideo")) {
                            singleVideoIds += videos.getYoutubeId() + ",";
                        }
                    }
                }


                //no single video ids means there are only playlists to show
                if (singleVideoIds.length() > 0) {
                    // Drops the trailing comma, so "A,B," becomes "A,B", and one request fetches
                    // every single video.
                    singleVideoIds = singleVideoIds.substring(0, singleVideoIds.length() - 1);
                    // On Android, Retrofit delivers enqueued callbacks on the main thread, so both
                    // requests start and both flags are cleared before either callback runs.
                    getSingleYoutubeVideo(singleVideoIds);
                } else {

                    // There is no single-video request to wait for, so the playlist callbacks may
                    // draw the grid as soon as they finish.
                    singleYoutubeVideosReceived = true;
                }
                //use the list with the ids of playlists to make separated api calls with each playlist id
                if (youtubePlaylists != null && youtubePlaylists.size() > 0) {
                    // The counter is reset before the loop. Each call gets its backend entry,
                    // whose name and image are copied onto the returned items.
                    playlistResponsesCount = 0;
                    for (int i = 0; i < youtubePlaylists.size(); i++) {
                        getPlaylists(youtubePlaylists.get(i).getYoutubeId(), i, youtubePlaylists.get(i));
                    }
                } else {
                    // With no playlists, the single-video callback alone decides when to draw.
                    playlistYoutubeVideosReceived = true;
                }

                // Set now, although the grid is redrawn later when the callbacks finish.
                screenPosition = SCREEN_POSITION_VIDEOS;
            }
        }
    }

    /**
     * Loads the reseller from preferences if it is not set yet. Only when an app setting named
     * "shop" exists does it show the no-access alert, with the reseller's voucher message flag.
     */
    private void prepareVoucherCode() {
        if (mFullReseller == null) {
            mFullReseller = SharedPreferencesHelper.getFullReseller();
        }

        if (mFullReseller == null) {
            return;
        }
        if (AppDatabaseProvider.provideAppSettingsDataSource().getAppSetting("shop") == null) {
            return;
        }
        Helper.showAlertNoAccess(AppController.getInstance(), getString(R.string.no_access_title), mFullReseller.isShowMessageForVaucher(), true);

    }

    /**
     * Runs on every view creation, so the reseller is reread from preferences and the result list
     * starts empty.
     */
    private void init(View rootView) {
        fragment_youtube_grid_gridview = rootView.findViewById(R.id.fragment_youtube_grid_gridview);
        youtubeVideosFromWeb = new ArrayList<>();
        mFullReseller = SharedPreferencesHelper.getFullReseller();
    }

    /**
     * Requests one playlist's snippet part, up to 50 items, filtered to title, thumbnails and id.
     * Each returned item is typed "playlist", and its title and medium thumbnail are replaced by
     * the backend entry's non-blank name and by an image that contains "http".
     */
    private void getPlaylists(String playlistId, final int i, final YoutubeVideos videos) {
        playlistYoutubeVideosReceived = false;
        Logger.log("getPlaylist " + playlistId);
        AppController.getInstance().getApiYoutubeInterface()
                .getPlaylists(
                        "snippet",
                        "50",
                        playlistId,
                        "items/snippet/title, items/snippet/thumbnails/default/url, items/snippet/thumbnails/medium/url, items/id",
                        AppController.getGoogleCloudDeveloperBrowserK()
                )
                .enqueue(new retrofit2.Callback<YoutubeReponse>() {
                    @Override
                    public void onResponse(Call<YoutubeReponse> call, Response<YoutubeReponse> response) {
                        // An empty body leaves no items, but the answer still counts toward the
                        // total below.
                        List<Items> items = new ArrayList<>();
                        if (response.body() != null) {
                            items.addAll(response.body().getItems());
                        }

                        //update the item's name & image for Youtube Playlist
                        for (int m = 0; m < items.size(); m++) {
                            items.get(m).setType("playlist");
                            if (videos != null) {
                                //set the image and name
                                if (videos.getName() != null && !videos.getName().trim().isEmpty()) {
                                    items.get(m).getSnippet().setTitle(videos.getName());
                                }
                                if (videos.getImage() != null && videos.getImage().contains("http")) {
                                    items.get(m).getSnippet().getThumbnails().getMedium().setUrl(videos.getImage());
                                }
                            }

                        }
                        youtubeVideosFromWeb.addAll(items);
                        //update  youtube videos variable when all api calls return
                        if (++playlistResponsesCount == youtubePlaylists.size()) {

                            playlistYoutubeVideosReceived = true;
                            if (singleYoutubeVideosReceived) {
                                populateYoutubeVideos();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<YoutubeReponse> call, Throwable t) {
                        Logger.log("getPlaylists onFailure " + t.getMessage());
                        if (++playlistResponsesCount == youtubePlaylists.size()) {
                            playlistYoutubeVideosReceived = true;
                            if (singleYoutubeVideosReceived) {
                                populateYoutubeVideos();
                            }
                        }
                    }
                });
    }


    /**
     * A null callback means a fresh load: the page token is cleared, and the response replaces
     * youtubeVideosFromWeb and redraws the grid. A non-null callback requests the page after
     * nextPageToken and hands only the new items to the callback.
     */
    private void getPlaylistVideos(String playlistId, final Callback callback) {

        playlistYoutubeVideosReceived = false;
        currentPlaylistId = playlistId;
        if (callback == null) {
            nextPageToken = "";
        }

        Logger.log("getPlaylistVideos " + playlistId);
        AppController.getInstance().getApiYoutubeInterface()
                .getPlaylistVideos(
                        "snippet",
                        "50", //get max. number f videos for each playlist
                        playlistId,
                        AppController.getGoogleCloudDeveloperBrowserK(),
                        nextPageToken
                )
                .enqueue(new retrofit2.Callback<YoutubeReponse>() {
                    @Override
                    public void onResponse(Call<YoutubeReponse> call, Response<YoutubeReponse> response) {

                        if (callback == null) {
                            // A fresh load replaces whatever category or playlist was listed
                            // before.
                            youtubeVideosFromWeb.clear();
                        }
                        if (response.isSuccessful() && response.body() != null) {
                            List<Items> items = new ArrayList<>(response.body().getItems());

                            youtubeVideosFromWeb.addAll(items);

                            //set next playlist page token
                            String previousNextPageToken = nextPageToken;
                            // The last page has no token; it is stored as empty so tryFetch stops
                            // asking for more.
                            nextPageToken = response.body().getNextPageToken();

                            if (nextPageToken == null) {
                                nextPageToken = "";
                            }

                            if (callback == null) {
                                populateYoutubeVideos();
                            } else {
                                // previous next page token is not same as current next page token
                                if (!previousNextPageToken.equals(nextPageToken)) {
                                    callback.onDataReceived(items);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<YoutubeReponse> call, Throwable t) {

                    }
                });

    }

    /**
     * Populate the view with the list of youtubeVideosFromWeb that was build based
     * on the playlists and single videos from backend
     */
    private void populateYoutubeVideos() {

        //prevent error when returning to videos and the activity has finished
        if (getActivity() == null) {
            return;
        }

        //show the grid list with no of columns based of the category
        if (mFullReseller.getYoutubeCategoryView().equals("grid"))
            columns = Helper.calculateColumnsLayoutGrid(getActivity());
        else
            columns = Helper.calculateColumnsLayoutList(getActivity());

        if (mFullReseller != null && mFullReseller.isEnableFeaturedContentScroll() && mFullReseller.getFeaturedContents() != null ) {
            if (fromTabs) {
                fragment_youtube_grid_gridview.setAdapter(null);
                if (fragment_youtube_grid_gridview.getHeaderViewCount() < 1) {
                    fragment_youtube_grid_gridview.addHeaderView(FeatureContentHelper.createFeatureContent(getActivity(), mFullReseller, SCREEN_POSITION_VIDEOS));
                }
            }
        }

        // Columns are set after any header is added and before the new adapter is attached.
        fragment_youtube_grid_gridview.setNumColumns(columns);

        //set the list adapter that holds the list of videos
        YoutubeAdapter adapter = new YoutubeAdapter(getActivity(), new YoutubeAdapter.FetchCallback() {
            @Override
            public void tryFetch() {
                if (!TextUtils.isEmpty(nextPageToken)) {
                    getPlaylistVideos(currentPlaylistId, new Callback() {
                        @Override
                        public void onDataReceived(List<Items> items) {
                            // The instanceof check covers the grid having switched to the
                            // categories adapter before the page arrived.
                            if (fragment_youtube_grid_gridview.getAdapter() instanceof YoutubeAdapter) {
                                ((YoutubeAdapter) fragment_youtube_grid_gridview.getAdapter()).addAll(items);
                                ((YoutubeAdapter) fragment_youtube_grid_gridview.getAdapter()).notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
        // The adapter gets every item gathered so far, in the order the responses arrived.
        adapter.addAll(youtubeVideosFromWeb);
        fragment_youtube_grid_gridview.setAdapter(adapter);

        fragment_youtube_grid_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Items selectedItem = (Items) parent.getItemAtPosition(position);
                Logger.log("populateYoutubeVideos onItemClick " + selectedItem);
                if (selectedItem.getType() == "playlist") {
                    getPlaylistVideos(selectedItem.getId(), null);
                } else {
                    // playYoutubeVideo queues every item of youtubeVideosFromWeb and starts at the
                    // tapped one.
                    playYoutubeVideo(selectedItem);
                }
            }
        });


        screenPosition = SCREEN_POSITION_VIDEOS;
    }

    /**
     * Receives only the items of a further playlist page, so tryFetch can append them without
     * rebuilding the adapter.
     */
    private interface Callback {
        void onDataReceived(List<YoutubeReponse.Items> items);
    }

    /**
     * Get youtube videos as list of items and populate the view with the list of youtube videos
     *
     * @param videoIds send as string with , between ids
     */
    private void getSingleYoutubeVideo(String videoIds) {

        // Sends all the comma-separated ids in one request, with the same field filter as
        // getPlaylists; every returned item is typed "video".
        singleYoutubeVideosReceived = false;
        Logger.log("getSingleYoutubeVideo " + videoIds);
        AppController.getInstance().getApiYoutubeInterface()
                .getSingleVideo(
                        "snippet",
                        videoIds,
                        "items/snippet/title, items/snippet/thumbnails/default/url, items/snippet/thumbnails/medium/url, items/id",
                        AppController.getGoogleCloudDeveloperBrowserK()
                )
                .enqueue(new retrofit2.Callback<YoutubeReponse>() {
                    @Override
                    public void onResponse(Call<YoutubeReponse> call, Response<YoutubeReponse> response) {
                        List<Items> items = new ArrayList<>();
                        if (response.body() != null) {
                            items.addAll(response.body().getItems());
                        }
                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).setType("video");
                        }
                        youtubeVideosFromWeb.addAll(items);
                        Logger.log("getSingleYoutubeVideo youtubeVideosFromWeb " + youtubeVideosFromWeb);
                        Logger.log("getSingleYoutubeVideo playlistYoutubeVideosReceived " + playlistYoutubeVideosReceived);

                        //need to wait for both responses to return before populate the view with youtubeVideosFromWeb
                        singleYoutubeVideosReceived = true;
                        if (playlistYoutubeVideosReceived) {
                            populateYoutubeVideos();
                        }
                    }


                    @Override
                    public void onFailure(Call<YoutubeReponse> call, Throwable t) {
                        Logger.log("getSingleYoutubeVideo onFailure " + t.getMessage());
                        // A failure still marks this side done, so a finished playlist side can
                        // draw whatever it has gathered.
                        singleYoutubeVideosReceived = true;
                        if (playlistYoutubeVideosReceived) {
                            populateYoutubeVideos();
                        }
                    }
                });

    }


    /**
     * starts the youtube player activity given the id of the playing video
     */
    public void playYoutubeVideo(YoutubeReponse.Items voucherYoutubeVideo) {
        FirebaseAnalyticsBundleBuilder firebaseBundleBuilder = null;
        String videoId = voucherYoutubeVideo.getId();
        // When the snippet has a resource id, its video id is used instead of the item's own id;
        // the queue below uses the same rule.
        if (voucherYoutubeVideo.getSnippet().getResourceId() != null) {
            videoId = voucherYoutubeVideo.getSnippet().getResourceId().getVideoId();
        }
        String videoTitle = "";
        if (voucherYoutubeVideo.getSnippet() != null)
            videoTitle = voucherYoutubeVideo.getSnippet().getTitle();
        //Firebase event for starting playing youtube content
        firebaseBundleBuilder = new FirebaseAnalyticsBundleBuilder()
                .appendUserId(SharedPreferencesHelper.getUserId())
                .appendAction("Request");
        // Logs a "PlayYoutube" analytics event with the user id, the "Request" action and the
        // video's id, title and type.
        firebaseBundleBuilder.appendContentID(videoId);
        firebaseBundleBuilder.appendContentName(videoTitle);
        firebaseBundleBuilder.appendContentType("Youtube");
        firebaseBundleBuilder.buildAndSend("PlayYoutube");

        // When the YouTube player service is available, the standalone player gets the whole list
        // as a queue; otherwise the single video opens in WebViewActivity.
        if (YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(getActivity()).equals(YouTubeInitializationResult.SUCCESS)) {
            List<String> videoId_list = new LinkedList<String>();
            if (youtubeVideosFromWeb != null && youtubeVideosFromWeb.size() > 0) {
                for (Items items : youtubeVideosFromWeb) {
                    if (items != null && items.getSnippet() != null && items.getSnippet().getResourceId() != null)
                        videoId_list.add(items.getSnippet().getResourceId().getVideoId());
                    else if (items != null)
                        videoId_list.add(items.getId());
                }
            }
            // An empty result list still plays the selected video on its own.
            if (videoId_list.size() == 0) {
                videoId_list.add(videoId);
            }
            // Finds the selected video's position in the queue. Example: a list [a, b, c] with
            // videoId b gives index 1; with videoId d it gives 3, which is then reset to 0.
            int index = 0;
            for (String item : videoId_list) {
                if (item.equals(videoId))
                    break;
                index++;
            }
            //start from the first video when the selected one is not in the list
            if (index == videoId_list.size()) {
                index = 0;
            }
            // The arguments are the developer key, the queue, the start index, a start time of 0
            // ms, autoplay on and lightbox mode off.
            Intent intent = YouTubeStandalonePlayer.createVideosIntent(getActivity(), AppController.getGoogleCloudDeveloperK(), videoId_list, index, 0, true, false);

            //keep the player out of the activity history
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        } else {

            // The fallback builds the video's watch page from its id and shows it in the app's web
            // view.
            String youtubeURL = "https://www.youtube.com/watch?v=" + videoId;
            startActivity(WebViewActivity.createIntent(getActivity(), youtubeURL));
        }

    }


    /**
     * Consumes the press only when categories are enabled, the videos screen is showing and there
     * are categories to return to; otherwise it returns false and leaves the press to the caller.
     */
    @Override
    public boolean onBackPressed() {
        Logger.log("onBP youFrag " + screenPosition);
        if (showCategories && screenPosition == SCREEN_POSITION_VIDEOS && youtubeVideosCategories != null && youtubeVideosCategories.size() > 0) {
            populateYoutubeCategories(youtubeVideosCategories);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getTagText() {
        return null;
    }
}
