/*
 * Lists VODs as rows, one for each active category of type "vod", each showing the category title
 * and its VODs. populateVods reads the cached VODs on a plain background thread and groups them
 * with splitVodsInCategories. It then posts to the RecyclerView to install an
 * AppLayoutWrapperAdapter, and tapping an item opens it in MainLayoutActivity. Pull-to-refresh
 * requests the user's services and reruns populateVods after 2000 ms. A shop button appears when
 * the stored reseller enables it.
 */
package com.garrilin.streannott.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.MainLayoutActivity;
import com.garrilin.streannott.activity.ShopActivity;
import com.garrilin.streannott.application_layout.adapter.AppLayoutWrapperAdapter;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.listener.OnItemClickListener;
import com.garrilin.streannott.model.content.AppLayout;
import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.model.content.CategoryInfo;
import com.garrilin.streannott.model.content.VideoOnDemand;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class VodFragment extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener{

    private boolean fromTabs;
    /**
     * Holds the latest loader thread for onDestroy. Each refresh starts a new thread and
     * overwrites this reference.
     */
    private Thread populateVodsThread;

    private ViewGroup vod_fragment_wrapper;

    private RecyclerView wrapperListView;
    private long featuredContentPosition;

    private long featuredContentOffset;

    private SwipeRefreshLayout swipe_refresh_vod_layout;
    /**
     * currentX and fcPosition come from the "offset" and "position" arguments when present, and
     * are otherwise 0.
     */
    private int currentX;
    private int fcPosition;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();


    private ResellerDTO mFullReseller;

    public static VodFragment newInstance() {
        Logger.log("VodFragment newInstance");
        VodFragment fragment = new VodFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vod, container, false);

        fromTabs = false;
        Bundle args = getArguments();
        if(args != null) {
            if(args.containsKey("from_tab")) {
                fromTabs = args.getBoolean("from_tab");
            }
            if(args.containsKey("offset")) {
                currentX = args.getInt("offset");
            }
            if(args.containsKey("position")) {
                fcPosition = args.getInt("position");
            }

        }

        // Read before init, which uses it to decide whether to show the shop button.
        mFullReseller = SharedPreferencesHelper.getFullReseller();
        init(rootView);
        populateVods();

        return rootView;
    }

    private void populateVods(){
        // Runs on a new thread, so the shared-preferences read and the grouping stay off the main
        // thread; only the view work is posted back.
        populateVodsThread = new Thread(() -> {
            // a row per category: its name and its VODs
            List<Category> categories = new ArrayList<>();
            for (List<VideoOnDemand> vods : splitVodsInCategories(SharedPreferencesHelper.getServicesVods(false)).values()) {
                List<FeaturedContentDTO> items = new ArrayList<>();
                for (VideoOnDemand vod : vods) {
                    items.add(new FeaturedContentDTO(vod));
                }
                // Every group holds at least one VOD, so get(0) exists. That VOD's category
                // becomes the row, with the group's items attached as its content.
                vods.get(0).getCategory().setContent(items);
                categories.add(vods.get(0).getCategory());
            }
            AppLayout layout = new AppLayout();
            layout.setShowTitles(true);
            layout.setShowInfoForLikes(false);
            layout.setShowInfoForActiveUsers(false);
            // post runs the block on the main thread once grouping is done, and each load installs
            // a new adapter and layout manager.
            wrapperListView.post(() -> {
                wrapperListView.setLayoutManager(new LinearLayoutManager(getContext()));
                wrapperListView.setAdapter(new AppLayoutWrapperAdapter(getContext(), categories, layout, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object item, int position, List<?> dataItems, AppLayout appLayout, String category, Boolean isVod, Boolean isAudio) {
                        startActivity(new Intent(getActivity(), MainLayoutActivity.class).putExtra("showMovie", true)
                                .putExtra("intentVodId", ((FeaturedContentDTO) item).getId()));
                    }

                    @Override
                    public void refresh() {
                    }

                    @Override
                    public void profileChangedReloadContent() {
                    }
                }, null));
                swipe_refresh_vod_layout.setRefreshing(false);
            });
        });
        populateVodsThread.start();
    }

    @Override
    public void onDestroy() {
        // Interrupts the loader if one was started, and drops the reference.
        if(populateVodsThread != null) {
            populateVodsThread.interrupt();
            populateVodsThread = null;
        }
        mCompositeDisposable.dispose();
        super.onDestroy();
    }

    public int getFeaturedContentPosition() {
        return (int) featuredContentPosition;
    }

    public int getFeaturedContentOffset() {
        return (int)featuredContentOffset;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void init(View v) {

        wrapperListView = (RecyclerView) v.findViewById(R.id.vod_lv_wrapper);
        swipe_refresh_vod_layout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_vod_layout);
        swipe_refresh_vod_layout.setOnRefreshListener(this);
        vod_fragment_wrapper = (ViewGroup)v.findViewById(R.id.vod_fragment_wrapper);

        // The shop button shows only when a reseller is stored and it enables the button;
        // otherwise the wrapper keeps the visibility set in the layout.
        if (mFullReseller != null && mFullReseller.isShowShopButtonInVods()) {
            RelativeLayout vod_top_shop_wrapper = v.findViewById(R.id.vod_top_shop_wrapper);
            Button btnTopShop = v.findViewById(R.id.vod_top_shop_btn);

            vod_top_shop_wrapper.setVisibility(View.VISIBLE);

            btnTopShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ShopActivity.class));
                }
            });
        }
    }

    /**
     * Groups VODs under keys of the form "order-name", where name is the first category info's
     * name, for each active category of type "vod". Groups in the selected language, ignoring
     * case, come first and the rest follow. Each part is sorted with compareCategoryKeys. A VOD in
     * several such categories joins each of their groups.
     */
    private Map<String, List<VideoOnDemand>> splitVodsInCategories(List<VideoOnDemand> vods) {
        Map<String, List<VideoOnDemand>> orderedVods = new LinkedHashMap<String, List<VideoOnDemand>>();
        Map<String, List<VideoOnDemand>> activeVodsDefaultLanguage = new TreeMap<String, List<VideoOnDemand>>(VodFragment::compareCategoryKeys);
        Map<String, List<VideoOnDemand>> activeVodsOtherLanguage = new TreeMap<String, List<VideoOnDemand>>(VodFragment::compareCategoryKeys);

        for (VideoOnDemand vod : vods) {
            List<Category> vc = vod.getCategories();
            if(vc != null) {
                for (Category category : vc) {
                    // Inactive categories are skipped before their type is checked.
                    if (category.isActive()) {
                        VideoOnDemand video = new VideoOnDemand(vod, category,true);

                        if (video.getCategory() != null
                                && video.getCategory().getType().equals("vod")
                                && video.getCategory().getCategoryInfos() != null
                                && !video.getCategory().getCategoryInfos().isEmpty()
                                && video.getCategory().getCategoryInfos().get(0) != null) {
                            String categoryId = ((CategoryInfo) video.getCategory().getCategoryInfos()
                                    .get(0))
                                    .getName();
                            int categoryOrder = video.getCategory().getOrder();
                            String categoryDefaultLang = video.getCategory().getDefaultLanguageCode();
                            // The first VOD seen for a key decides its language map. Later VODs
                            // join the map that already holds the key, so a key is never in both.
                            if (activeVodsDefaultLanguage.containsKey(categoryOrder + "-" + categoryId)) {

                                activeVodsDefaultLanguage.get(categoryOrder + "-" + categoryId).add(video);
                            } else if (activeVodsOtherLanguage.containsKey(categoryOrder + "-" + categoryId)) {
                                activeVodsOtherLanguage.get(categoryOrder + "-" + categoryId).add(video);
                            } else {
                                List<VideoOnDemand> vodsList = new ArrayList<VideoOnDemand>();
                                vodsList.add(video);
                                if(categoryDefaultLang != null && categoryDefaultLang.equalsIgnoreCase(SharedPreferencesHelper.getSelectedLanguage())){
                                    activeVodsDefaultLanguage.put(categoryOrder + "-" + categoryId, vodsList);
                                } else {
                                    activeVodsOtherLanguage.put(categoryOrder + "-" + categoryId, vodsList);
                                }
                            }
                        }
                    }
                }
            }
        }

        orderedVods.putAll(activeVodsDefaultLanguage);
        orderedVods.putAll(activeVodsOtherLanguage);
        return orderedVods;
    }

    /**
     * Orders keys by their numeric prefix, then by the whole string. Searching for '-' from index
     * 1 lets a negative order keep its sign, so "-3-News" parses as -3. "2-Drama" sorts before
     * "10-Action" because 2 < 10, although plain string order would put "10-Action" first. A key
     * with no '-' after index 0 throws.
     */
    private static int compareCategoryKeys(String a, String b) {
        int orderA = Integer.parseInt(a.substring(0, a.indexOf('-', 1)));
        int orderB = Integer.parseInt(b.substring(0, b.indexOf('-', 1)));
        return orderA != orderB ? Integer.compare(orderA, orderB) : a.compareTo(b);
    }

    /**
     * Requests the user's services, then after 2000 ms turns on the spinner and starts a new
     * loader thread through populateVods.
     */
    public void onRefresh() {
        RetrofitTasks.getOnlyUserServices(getActivity());
        swipe_refresh_vod_layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipe_refresh_vod_layout.setRefreshing(true);
                populateVods();
            }
        }, 2000);
    }
}
