/*
 * Shows a grid of show categories built from the VODs cached in shared preferences. populateShows
 * reads that list on an io thread, then on the main thread groups the VODs by show category into
 * vodsInCategories. It fills the grid with the distinct show categories sorted by order, and
 * tapping one opens the first VOD stored for it. Pull-to-refresh requests the user's services and
 * reruns populateShows after a delay. Every subscription goes into one CompositeDisposable, which
 * onDestroy disposes.
 */
package com.garrilin.streannott.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.MainLayoutActivity;
import com.garrilin.streannott.adapter.normal.ShowCategoriesAdapter;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.model.content.VideoOnDemand;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.util.views.HeaderGridView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ShowsCategoriesFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Inflated once and reused if onCreateView runs again on the same instance; init and
     * populateShows still run every time.
     */
    private View rootView;
    private HeaderGridView shows_gridview;
    private SwipeRefreshLayout swipe_refresh_show_layout;
    private boolean fromTabs;
    /**
     * Maps a category id to its VODs, with default-language categories first. It is replaced on
     * each load and read by the grid's click listener.
     */
    private Map<String, List<VideoOnDemand>> vodsInCategories;
    /**
     * Once it is disposed in onDestroy, anything added later is disposed at once, so loads started
     * after that deliver nothing.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public ShowsCategoriesFragment() {
    }

    public static ShowsCategoriesFragment newInstance() {
        Logger.log("ShowsCategoriesFragment newInstance");
        ShowsCategoriesFragment fragment = new ShowsCategoriesFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_show_categories, container, false);
        }

        // Reset before reading arguments, so a missing "from_tab" key means false.
        fromTabs = false;
        Bundle args = getArguments();
        if(args != null) {
            if(args.containsKey("from_tab")) {
                fromTabs = args.getBoolean("from_tab");
            }
        }
        init(rootView);

        populateShows();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCompositeDisposable.dispose();
    }

    private void init(View rootView) {
        shows_gridview = (HeaderGridView) rootView.findViewById(R.id.shows_gridview);
        swipe_refresh_show_layout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_show_layout);
        swipe_refresh_show_layout.setOnRefreshListener(this);

        shows_gridview.setNumColumns(Helper.calculateColumnsLayoutGrid(getActivity()));
    }

    private void populateShows() {
        // getServicesVods runs on the io scheduler, and the result is handled on the main thread
        // because it touches views.
        mCompositeDisposable.add(Single.fromCallable(() -> SharedPreferencesHelper.getServicesVods(false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(vods -> {
                    vodsInCategories = splitVodsInCategories(vods);
                    ShowCategoriesAdapter adapter = new ShowCategoriesAdapter(getActivity());
                    adapter.addAll(getShowsCategories(vods));
                    shows_gridview.setAdapter(adapter);
                    // a series opens on its first episode, whose page lists the others
                    shows_gridview.setOnItemClickListener((parent, view, position, id) -> {
                        // Looks up the group by the clicked Category's id. A category with no
                        // group, for example one whose category infos were missing, or with an
                        // empty group opens nothing.
                        List<VideoOnDemand> categoryVods = vodsInCategories
                                .get(((Category) parent.getItemAtPosition(position)).getId());
                        if (categoryVods != null && !categoryVods.isEmpty()) {
                            startActivity(new Intent(getActivity(), MainLayoutActivity.class)
                                    .putExtra("showMovie", true).putExtra("intentVodId", categoryVods.get(0).getId()));
                        }
                    });
                    // Success and error both stop the spinner that onRefresh turned on.
                    swipe_refresh_show_layout.setRefreshing(false);
                }, throwable -> swipe_refresh_show_layout.setRefreshing(false)));
    }

    /**
     * @param vods videos showed
     *
     * @return list of categories
     */
    private List<Category> getShowsCategories(List<VideoOnDemand> vods) {
        // Collects each distinct category of type "show" across all VODs, keeping the first
        // Category object seen for each id. It then sorts them by ascending getOrder, so orders 3,
        // 1, 2 become 1, 2, 3. VODs with null categories are skipped.
        List<Category> result = new ArrayList<Category>();
        List<String> existingCategoryIds = new ArrayList<String>();
        for (VideoOnDemand video : vods) {
            List<Category> videoCategories =
               video.getCategories();
            if(videoCategories != null){
                for (Category category : videoCategories) {
                    Logger.log("category getType " + category.getType());
                    // getType must be non-null, because equals is called on it.
                    if (category.getType().equals("show") && !existingCategoryIds
                            .contains(category.getId())) {
                        result.add(category);
                        existingCategoryIds.add(category.getId());
                    }
                }
            }
        }

        if (result.size() > 0) {
            Collections.sort(result, new Comparator<Category>() {
                @Override
                public int compare(Category lhs, Category rhs) {
                    return lhs.getOrder() - rhs.getOrder();
                }
            });
        }
        return result;
    }

    /**
     * Groups VODs by the id of each "show" category they carry, wrapping each VOD and category
     * pair in a new VideoOnDemand. A VOD in two show categories therefore lands in both groups.
     * Groups whose category language matches the selected language, ignoring case, come first and
     * the rest follow. Within each part the TreeMap sorts by id as a string, so "a10" precedes
     * "a2".
     */
    private Map<String, List<VideoOnDemand>> splitVodsInCategories(List<VideoOnDemand> result) {
        Map<String, List<VideoOnDemand>> orderedShows = new LinkedHashMap<String, List<VideoOnDemand>>();
        Map<String, List<VideoOnDemand>> defaultLanguageShows = new TreeMap<String, List<VideoOnDemand>>();
        Map<String, List<VideoOnDemand>> otherLanguageShows = new TreeMap<String, List<VideoOnDemand>>();

        for (VideoOnDemand vod : result) {
            if (vod.getCategories() != null) {
                Logger.log(
                        "category.getCategories size " + vod.getCategories().size());
                List<Category> categories =
                        vod.getCategories();
                for (Category category : categories) {
                    if (category.getType().equals("show")) {
                        Logger.log("category.getType " + category.getType());
                        VideoOnDemand video = new VideoOnDemand(vod, category,true);

                        // Categories without a non-null first category info are left out of the
                        // map.
                        if (video.getCategory() != null
                                && video.getCategory().getCategoryInfos() != null
                                && !video.getCategory().getCategoryInfos().isEmpty()
                                && video.getCategory().getCategoryInfos().get(0) != null) {
                            String categoryId = video.getCategory().getId();
                            String categoryDefaultLang = video.getCategory().getDefaultLanguageCode();

                            // Only the first VOD seen for an id decides which language map it goes
                            // into. Later VODs join whichever map already holds the id, so an id
                            // is never in both.
                            if (defaultLanguageShows.containsKey(categoryId)) {

                                defaultLanguageShows.get(categoryId).add(video);
                            } else if (otherLanguageShows.containsKey(categoryId)){
                                otherLanguageShows.get(categoryId).add(video);
                            } else {
                                List<VideoOnDemand> vods = new ArrayList<VideoOnDemand>();
                                vods.add(video);
                                Logger.log("categoryDefaultLang " + categoryDefaultLang);
                                Logger.log("categoryDefaultLang SH " + SharedPreferencesHelper
                                        .getSelectedLanguage());
                                if(categoryDefaultLang != null && categoryDefaultLang.equalsIgnoreCase(SharedPreferencesHelper.getSelectedLanguage())) {
                                    defaultLanguageShows.put(categoryId, vods);
                                } else {
                                    otherLanguageShows.put(categoryId, vods);
                                }
                            }
                        }
                    }
                }
            }
        }

        // LinkedHashMap keeps insertion order, so the two sorted parts stay one after the other.
        orderedShows.putAll(defaultLanguageShows);
        orderedShows.putAll(otherLanguageShows);
        return orderedShows;
    }

    @Override
    public void onRefresh() {
        // The list is reread from shared preferences after a fixed 2000 ms delay, not on any
        // completion signal from this call.
        RetrofitTasks.getOnlyUserServices(getActivity());
        swipe_refresh_show_layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipe_refresh_show_layout.setRefreshing(true);
                populateShows();
            }
        }, 2000);
    }
}
