/*
 * Shows one app layout as pages in a view pager, with tabs or a side drawer to switch pages,
 * featured-content carousels, a top toolbar and overlay screens for sub layouts, "view all" lists
 * and event details. The newInstance factories turn their arguments into JSON strings in the
 * arguments bundle, and onCreate reads them back and then clears the bundle. onCreateView calls
 * init, which finds the views, builds the tabs and drawer through setTabLayoutContent, and applies
 * orientation and colors; each tab selection then drives the toolbar, carousel timer,
 * swipe-refresh and shop button. loadMovie places a nested instance of this class in movie mode
 * and fetches that movie's tab layout, which it hands to the nested instance's reload. The static
 * mMovie is shared by every instance, so setting or clearing it anywhere changes isMovieView and
 * the behaviour of every instance.
 */
package com.garrilin.streannott.application_layout;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.gigamole.infinitecycleviewpager.VerticalInfiniteCycleViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.BaseActivity;
import com.garrilin.streannott.activity.players.LivePlayerWithAdsActivity;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.application_layout.adapter.NavExpandableAdapter;
import com.garrilin.streannott.application_layout.adapter.carousel.CarouselAdapter;
import com.garrilin.streannott.application_layout.adapter.carousel.CarouselInfoAdapter;
import com.garrilin.streannott.application_layout.category_view_all.AppLayoutViewAllFragment;
import com.garrilin.streannott.application_layout.tab_layout.AppLayoutTabLayout;
import com.garrilin.streannott.campaign.inside_ad.model.InsideAd;
import com.garrilin.streannott.dialogs.MaxUsersDialog;
import com.garrilin.streannott.elements.NonSwipeViewPager;
import com.garrilin.streannott.epg.ui.EpgFragment;
import com.garrilin.streannott.events.model.EventDetailsViewBundle;
import com.garrilin.streannott.events.ui.EventsDetailsFragment;
import com.garrilin.streannott.fragment.VodLanguagePickerFragment;
import com.garrilin.streannott.interfaces.OnFragmentLoadedListener;
import com.garrilin.streannott.listener.OnItemClickListener;
import com.garrilin.streannott.model.content.AppLayout;
import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.model.content.TabLayoutContent;
import com.garrilin.streannott.model.content.VideoOnDemand;
import com.garrilin.streannott.model.misc.CategoryViewBundle;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.model.user.Device;
import com.garrilin.streannott.thumbview.ShopThumbView;
import com.garrilin.streannott.util.CategoryUtil;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;
import com.garrilin.streannott.view_models.MainViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AppLayoutFragment extends Fragment {

    private static final String TAG = "AppLayoutFragment";
    /**
     * Default period in milliseconds of the carousel auto-advance timer, used whenever the
     * reseller gives no banner scroll time.
     */
    private static final long SWITCH_DURATION_DEFAULT = 3500l;
    /**
     * Bundle keys shared by the newInstance factories and onCreate; keys 1, 2, 4 and 12 carry Gson
     * JSON strings, 3, 10 and 11 plain strings, and 5, 7, 8 and 9 booleans, with the access code
     * stored under its own key.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";
    private static final String ARG_PARAM6 = "param6";
    private static final String ARG_PARAM7 = "param7";
    private static final String ARG_PARAM8 = "param8";
    private static final String ARG_PARAM9 = "param9";
    private static final String ARG_PARAM10 = "param10";
    private static final String ARG_PARAM11 = "param11";
    private static final String ARG_PARAM12 = "param12";
    private static final String ARG_ACCESS_CODE = "argAccesCode";

    /**
     * Scroll animation lengths in milliseconds for the vertical and horizontal carousels;
     * carousel2SetScroll and carouselSetScroll also use them as the delay before stopAutoScroll,
     * so each step stops after one scroll duration.
     */
    private static final int SCROLL2_TIME = 80;
    private static final int SCROLL_TIME = 600;

    // the fragment initialization parameters
    private TabLayoutContent mTabLayoutContent;
    /**
     * Pending deep link into a category, with an optional item to open in it; setCategory consumes
     * the two values once and then sets both to null.
     */
    private FeaturedContentDTO mVod;
    private String mCategoryId;
    /**
     * Time in milliseconds of the last carousel step; CarouselTimer advances only once
     * switchDuration has passed since this time, so a manual D-pad step postpones the next
     * automatic one.
     */
    private long mLastChange;
    /**
     * True while a finger is down on a carousel, as reported by OnSwipeListener; CarouselTimer
     * does nothing while it is set.
     */
    private boolean mCarouselSwiping;
    /**
     * Recomputed in setCarousel and setCarousel2 from the reseller's banner scroll time in
     * seconds; setToolbar passes the value current at that moment to scheduleAtFixedRate, and
     * CarouselTimer also reads it on every tick.
     */
    private long switchDuration = SWITCH_DURATION_DEFAULT;

    /**
     * Either the top or the bottom tab view, chosen in init; movie mode always uses the bottom
     * one.
     */
    private AppLayoutTabLayout mTabLayout;
    private OnItemClickListener mOnItemClickListener;
    private NonSwipeViewPager mViewPager;
    private HorizontalInfiniteCycleViewPager mCarousel;
    private VerticalInfiniteCycleViewPager mCarousel2;
    private OnSwipeListener mSwipeListener;
    private Timer mTimer;
    private OnFragmentLoadedListener mOnFragmentLoadedListener;
    private SwipeRefreshLayout mSwipeRefresh;
    private TabLayoutToolbar mTabLayoutToolbar;
    private ResellerDTO mResellerDTO;
    private View mPagerProgress;
    private Toolbar mAppLayoutToolbar;
    /**
     * Static, so every instance sees the same movie; a non-null value puts instances into movie
     * mode, which changes the tab view chosen, toolbar handling, swipe-refresh and canShowToolbar.
     */
    public static VideoOnDemand mMovie;
    /**
     * Nested instance created by loadMovie and shown in mAppLayoutContainer; closeMovie removes it
     * and sets this field back to null.
     */
    private AppLayoutFragment mMovieFragment;
    private MovieToolbarView mMovieToolbarView;
    private AppBarLayout mAppBar;
    private FrameLayout mPartToolbarWrapper;
    private DrawerLayout mDrawer;
    private NavigationView mNavigationView;
    private NavExpandableAdapter mExpandableAdapter;
    private TextView mPartToolbarTitle;
    private ImageButton mPartToolbarMenuBtn;
    private ExpandableListView mExpandableLv;
    /**
     * Holds the pager; setTooblarScrollType attaches or removes its CoordinatorLayout scrolling
     * behaviour.
     */
    private ViewGroup mViewPagerWrapper;
    /**
     * Hosts the nested movie fragment and, above it, the VOD language picker.
     */
    private View mAppLayoutContainer;
    /**
     * Hosts the sub layout, "view all" and event detail screens, which all go on the child back
     * stack.
     */
    private FrameLayout mAppSubLayoutContainer;
    /**
     * Static text of the last tab selected in any instance, returned by getLayoutName.
     */
    public static String selectedTabName = "";

    /**
     * Page to restore when the tabs are rebuilt; -1 means none, and reload copies it from
     * AppController.
     */
    private int lastSelectedTabPosition = -1;
    /**
     * One-based counter of drawer groups; setTabLayoutContent resets it to 1 and
     * addInNavigationView stores each group at the counter minus one.
     */
    private int menuPositionIndex;
    /**
     * Counts failed loads of the tab layout; it is only ever incremented, so the limit of ten
     * covers the whole life of the fragment.
     */
    private int loadTabLayoutExceptionCounter = 0;
    private String loadMovieFromLayout, loadMovieFromCategory;
    private int accessCode = 0;
    private InsideAd prerollAd;

    public AppLayoutFragment() {
        // Required empty public constructor
    }

    /**
     * Factory for a layout that opens a featured item or a category; the optional values are
     * stored only when non-null, so onCreate's containsKey checks leave mVod and mCategoryId null
     * otherwise.
     */
    public static AppLayoutFragment newInstance(TabLayoutContent param1, FeaturedContentDTO param2, String param3) {
        AppLayoutFragment fragment = new AppLayoutFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, new Gson().toJson(param1));
        if (param2 != null) args.putString(ARG_PARAM2, new Gson().toJson(param2));
        if (param3 != null) args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for opening a profile category; onCreate only checks whether ARG_PARAM9 is present,
     * not what value it holds.
     */
    public static AppLayoutFragment newInstance(TabLayoutContent param1, String param3, boolean openProfileCategory) {
        AppLayoutFragment fragment = new AppLayoutFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, new Gson().toJson(param1));
        if (param3 != null) args.putString(ARG_PARAM3, param3);
        args.putBoolean(ARG_PARAM9, true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for the movie-mode instance used by loadMovie; Gson writes a null preroll ad as the
     * JSON text null, which reads back as a null InsideAd.
     */
    public static AppLayoutFragment newInstance(TabLayoutContent param1, VideoOnDemand param4, boolean param5, int accessCode, String loadMovieFromLayout, String loadMovieFromCategory, boolean param7, boolean param8, InsideAd prerollAd) {
        AppLayoutFragment fragment = new AppLayoutFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, new Gson().toJson(param1));
        if (param4 != null) args.putString(ARG_PARAM4, new Gson().toJson(param4));
        args.putBoolean(ARG_PARAM5, param5);
        args.putInt(ARG_ACCESS_CODE, accessCode);
        args.putString(ARG_PARAM10, loadMovieFromLayout);
        args.putString(ARG_PARAM11, loadMovieFromCategory);
        args.putString(ARG_PARAM12, new Gson().toJson(prerollAd));
        args.putBoolean(ARG_PARAM7, param7);
        args.putBoolean(ARG_PARAM8, param8);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the static mMovie, so it reports movie mode for whichever instance set it.
     */
    public static boolean isMovieView() {
        return mMovie != null;
    }

    public static AppLayout appLayoutName() {
        return new AppLayout();
    }

    private boolean hasAccess = true;
    private boolean hasInWishlist = false;
    private boolean openProfileCategory;

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Disposes the API subscriptions from loadMovie so that no response is handled after
     * destruction; loadMovie creates a new container if this one is already disposed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mCompositeDisposable.dispose();
    }

    /**
     * The vertical carousel shows only on set-top boxes in landscape, and the horizontal carousel
     * is rebuilt because setCarousel picks the portrait or landscape featured list from the
     * current orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mCarousel2 != null) {
            mCarousel2.setVisibility(Helper.checkIfSTB(getContext()) && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ?
                    View.VISIBLE : View.GONE);
        }
        if (mCarousel != null) {
            setCarousel();

        }
    }

    /**
     * True from onCreate until the first onResume, which uses it to skip the movie toolbar access
     * refresh on the first resume.
     */
    private boolean mFromCreate;
    private MainViewModel viewModel;

    /**
     * Decodes each argument only when its key is present, so missing values keep the field
     * defaults such as hasAccess true and accessCode 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFromCreate = true;

        if (getArguments() != null) {
            mTabLayoutContent = new Gson().fromJson(getArguments().getString(ARG_PARAM1),
                    new TypeToken<TabLayoutContent>() {
                    }.getType());
            if (getArguments().containsKey(ARG_PARAM2)) {
                mVod = new Gson().fromJson(getArguments().getString(ARG_PARAM2), FeaturedContentDTO.class);
            }
            if (getArguments().containsKey(ARG_PARAM3)) {
                mCategoryId = getArguments().getString(ARG_PARAM3);
            }
            if (getArguments().containsKey(ARG_PARAM9)) {
                openProfileCategory = true;
            }
            if (getArguments().containsKey(ARG_PARAM4)) {
                // Writes the static movie, switching every instance into movie mode, not just this
                // one.
                mMovie = new Gson().fromJson(getArguments().getString(ARG_PARAM4), VideoOnDemand.class);
            }
            if (getArguments().containsKey(ARG_PARAM5)) {
                hasAccess = getArguments().getBoolean(ARG_PARAM5);
            }
            if (getArguments().containsKey(ARG_ACCESS_CODE)) {
                accessCode = getArguments().getInt(ARG_ACCESS_CODE);
            }
            if (getArguments().containsKey(ARG_PARAM10)) {
                loadMovieFromLayout = getArguments().getString(ARG_PARAM10);
            }
            if (getArguments().containsKey(ARG_PARAM11)) {
                loadMovieFromCategory = getArguments().getString(ARG_PARAM11);
            }
            if (getArguments().containsKey(ARG_PARAM12)) {
                prerollAd = new Gson().fromJson(getArguments().getString(ARG_PARAM12), InsideAd.class);
            }
            if (getArguments().containsKey(ARG_PARAM7)) {
                hasInWishlist = getArguments().getBoolean(ARG_PARAM7);
            }
            if (getArguments().containsKey(ARG_PARAM6)) {
            }

            // Removes every key once decoded, so an instance recreated later from the same bundle
            // finds no arguments and keeps its defaults.
            getArguments().clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_application_layout, container, false);
        // Copies the configuration's layout direction, so right-to-left locales mirror the layout.
        v.setLayoutDirection(getResources().getConfiguration().getLayoutDirection());

        // init runs before onViewCreated, so viewModel is still null during init; only
        // closeVodLanguagePickerFragment needs it.
        init(v);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViewModels();
    }

    private void setupViewModels() {
        viewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
    }

    /**
     * Swipe-to-refresh asks the host, through mOnItemClickListener set in onAttach, to refresh.
     * The offset listener disables refresh when the app bar is fully collapsed, e.g. offset -300
     * with a scroll range of 300 gives 300 - 300 = 0, and otherwise re-enables it one second
     * later.
     */
    private void optimizeSwipes() {
        mSwipeRefresh.setColorSchemeColors(
                getResources().getColor(R.color.default_theme_color),
                getResources().getColor(R.color.default_theme_dark_color));
        mSwipeRefresh.setOnRefreshListener(() -> mOnItemClickListener.refresh());
        // The app bar is looked up in init before this call, so the listener is added only when
        // the layout contains it.
        if( mAppBar != null )
        mAppBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, i) -> {
            if (Math.abs(i) - appBarLayout.getTotalScrollRange() == 0)
                //Collapsed
                setSwipeRefreshEnabled(false);
            else {
                //Expanded
                mAppBar.postDelayed(() -> setSwipeRefreshEnabled(true), 1000);
            }
        });
    }

    /**
     * Rebuilds the tabs, pager pages and drawer groups from mTabLayoutContent; reload calls it
     * again with new content.
     */
    private void setTabLayoutContent() {

        if (mTabLayoutContent != null) {
            // A layout without a left drawer keeps the drawer locked closed, so it cannot be
            // swiped open.
            if (!mTabLayoutContent.getHasLeftNavigationDrawer())
                mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        //remove all previously created tab fragments
        mTabLayout.destroyFragments();

        expandableLvSetAdapter();

        // Restarting at 1 makes the first drawer group index 0, matching pager page 0.
        menuPositionIndex = 1;

        if (mTabLayoutContent != null) {
            if (mTabLayoutContent.getHasLeftNavigationDrawer()) {
                mTabLayout.setVisibility(View.GONE);
                mPartToolbarWrapper.setVisibility(View.VISIBLE);
            } else {
                mTabLayout.setVisibility(View.VISIBLE);
                mPartToolbarWrapper.setVisibility(View.GONE);
            }

            if (mTabLayoutContent.getLayouts() != null) {

                // Adding one group per layout in tab order makes the drawer group position equal
                // the pager page index, which the drawer click listeners rely on.
                for (int i = 0; i < mTabLayoutContent.getLayouts().size(); i++) {
                    addInNavigationView(mTabLayoutContent.getLayouts().get(i));
                }

                loadTabLayout(mTabLayoutContent.getLayouts());

                if (mTabLayoutContent.getLayouts().size() > 0) {

                    // A saved position is used only if it is in range: with 5 layouts a saved 3
                    // gives page 3, while a saved 7 or -1 keeps the pager's current item.
                    int tabPosition = lastSelectedTabPosition != -1 && lastSelectedTabPosition < mTabLayoutContent.getLayouts().size() ?
                            lastSelectedTabPosition : mViewPager.getCurrentItem();

                    // A pending deep link takes precedence over restoring the saved page; the
                    // plain page switch is posted 200 ms later on the pager's queue, after
                    // loadTabLayout has run.
                    if (mVod != null || mCategoryId != null) {
                        findCategory();
                    } else
                        mViewPager.postDelayed(() -> mViewPager.setCurrentItem(tabPosition, false), 200);

                }
            }
        }
    }

    /**
     * The drawer item color comes from the layout's tab font color; a null or unparsable value
     * makes parseColor throw, and the catch keeps white.
     */
    private void expandableLvSetAdapter() {
        int itemTextColor = Color.WHITE;
        try {
            itemTextColor = Color.parseColor(mTabLayoutContent.getFontTabColor());
        } catch (Exception e) {
            // keep default color
        }

        mExpandableAdapter = new NavExpandableAdapter(getContext(), new ArrayList<>(), new SparseArray<>(), itemTextColor);
        mExpandableLv.setAdapter(mExpandableAdapter);
        // Group index i is the pager page and child index i1 is the sub tab inside an
        // AppLayoutContentWrapperFragment. closeDrawer throws IllegalArgumentException when no
        // drawer has the given gravity, so the END attempt falls back to START.
        mExpandableLv.setOnChildClickListener((expandableListView, view, i, i1, l) -> {
            mViewPager.setCurrentItem(i);
            mPartToolbarTitle.setText((String) mExpandableAdapter.getGroup(i));
            //find child fragment and set the desired tab selected
            if (mTabLayout.getFragmentAtPosition(i) instanceof AppLayoutContentWrapperFragment) {
                ((AppLayoutContentWrapperFragment) mTabLayout.getFragmentAtPosition(i)).setSubTabPosition(i1);
            }

            try {
                mDrawer.closeDrawer(GravityCompat.END);
            } catch (Exception e) {
                mDrawer.closeDrawer(GravityCompat.START);
            }
            return false;
        });

        // Only groups without children navigate and close the drawer; groups with children just
        // set the title and, because false is returned, expand or collapse as usual.
        mExpandableLv.setOnGroupClickListener((parent, v, groupPosition, id) -> {

            mPartToolbarTitle.setText((String) mExpandableAdapter.getGroup(groupPosition));

            if (mExpandableAdapter.getChildrenCount(groupPosition) == 0) {
                mViewPager.setCurrentItem(groupPosition);
                mDrawer.closeDrawer(GravityCompat.START);
            }

            return false;
        });

        // Runs the adapter's collapse 100 ms later on the row view found at that index among the
        // list's current children.
        mExpandableLv.setOnGroupCollapseListener(groupPosition ->
                mExpandableLv.postDelayed(() ->
                        mExpandableAdapter.collapse(groupPosition, mExpandableLv.getChildAt(groupPosition)), 100));

        // Keeps one group open at a time: the previously expanded group is collapsed before the
        // new position is stored and its expand runs 100 ms later.
        mExpandableLv.setOnGroupExpandListener(groupPosition -> {
            if (mExpandableAdapter.getLastExpandedPosition() != -1 && groupPosition != mExpandableAdapter.getLastExpandedPosition())
                mExpandableLv.collapseGroup(mExpandableAdapter.getLastExpandedPosition());
            mExpandableAdapter.setLastExpandedPosition(groupPosition);
            mExpandableLv.postDelayed(() -> mExpandableAdapter.expand(groupPosition, mExpandableLv.getChildAt(groupPosition)), 100);
        });
    }

    /**
     * Each layout becomes a drawer group titled with its English name; its children are the first
     * category info name of each dropdown category, or null when it has none. A null layout adds
     * no group and does not advance the counter.
     */
    private void addInNavigationView(AppLayout appLayout) {
        List<String> menu = new LinkedList<>();
        String title;

        if (appLayout != null) {

            if (appLayout.getDropdownCategories() != null && appLayout.getDropdownCategories().size() > 0) {
                title = appLayout.getNameEn();

                for (Category child : appLayout.getDropdownCategories()) {
                    menu.add(child.getCategoryInfos().get(0).getName());
                }
            } else {
                title = appLayout.getNameEn();
                menu = null;
            }

            mExpandableAdapter.addItem(title, menu, menuPositionIndex - 1);
            menuPositionIndex++;
        }
    }

    /**
     * getChildFragmentManager needs the fragment to be added, so until then the load is re-posted
     * every 250 ms. A failing load is retried after wait(250), which needs the object's monitor
     * and so sits in a synchronized block; failures one to nine retry, and the tenth shows an
     * error toast and finishes the activity.
     */
    private void loadTabLayout(List<AppLayout> layouts) {

        if (mViewPager != null) {
            if (!isAdded()) {
                mViewPager.postDelayed(() -> loadTabLayout(layouts), 250);
                return;
            }
            try {
                mTabLayout.load(getChildFragmentManager(), layouts, mViewPager, mTabLayoutContent.getName());
            } catch (Exception e) {
                Log.e(TAG, "loadTabLayout: ", e);
                if (++loadTabLayoutExceptionCounter < 10) {
                    synchronized (this) {
                        try {
                            wait(250);
                        } catch (InterruptedException e1) {
                        } finally {
                            loadTabLayout(layouts);
                        }
                    }
                } else if(getActivity() != null) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
            }
            // Titles the drawer-mode toolbar with the first page's title.
            if (mViewPager.getAdapter() != null) {
                mPartToolbarTitle.setText(mViewPager.getAdapter().getPageTitle(0));
            }
        }
    }


    /**
     * Finds the views, sizes the carousels, wires the tab, drawer and menu listeners, and then
     * builds the content; setTabLayoutContent runs before setOrientation because setOrientation
     * reads the selected tab that loading creates.
     */
    private void init(View v) {
        mResellerDTO = SharedPreferencesHelper.getFullReseller();
        mCarousel = v.findViewById(R.id.carousel);
        mViewPager = v.findViewById(R.id.app_layout_pager);
        mCarousel2 = v.findViewById(R.id.vertical_carousel);
        mSwipeRefresh = v.findViewById(R.id.swipeRefresh);
        mTabLayoutToolbar = v.findViewById(R.id.tab_layout_toolbar);
        mPagerProgress = v.findViewById(R.id.pagerProgress);
        mAppLayoutToolbar = v.findViewById(R.id.app_layout_toolbar);
        mAppSubLayoutContainer = v.findViewById(R.id.appSubLayoutContainer);
        if (mMovie == null) {
            // The bottom tab view is used only when the layout's menu bar position is the string
            // "below".
            if (mTabLayoutContent == null || !mTabLayoutContent.getMenuBarPosition().equals("below"))
                mTabLayout = v.findViewById(R.id.app_layout_tab);
            else
                mTabLayout = v.findViewById(R.id.app_layout_tab_bottom);
        } else {
            mTabLayout = v.findViewById(R.id.app_layout_tab_bottom);
        }
        // In movie mode the progress view shows until loadMovie's response arrives, and the
        // toolbar gets only the scroll flag, so it scrolls off with the content.
        if (mMovie != null) {
            mPagerProgress.setVisibility(View.VISIBLE);
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mAppLayoutToolbar.getLayoutParams();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        }

        mMovieToolbarView = v.findViewById(R.id.movieToolbarView);
        mTabLayout.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mAppBar = v.findViewById(R.id.appbar);
        mAppBar.setLayoutDirection(getResources().getConfiguration().getLayoutDirection());
        mPartToolbarWrapper = v.findViewById(R.id.part_toolbar_wrapper);
        mPartToolbarTitle = v.findViewById(R.id.part_toolbar_title);
        mPartToolbarMenuBtn = v.findViewById(R.id.part_toolbar_menu);
        mDrawer = v.findViewById(R.id.drawer_layout);
        mNavigationView = v.findViewById(R.id.nav_view);
        mExpandableLv = mNavigationView.findViewById(R.id.nav_expandable_lv);
        mViewPagerWrapper = v.findViewById(R.id.view_pager_wrapper);
        mAppLayoutContainer = v.findViewById(R.id.appLayoutContainer);

        mSwipeListener = new OnSwipeListener();
        // Both the carousel and the featured toolbar get half the shorter screen side, e.g. 1080
        // by 1920 pixels gives 1080 / 2 = 540 pixels, so the height is the same in either
        // orientation.
        int height = displayMetrics.widthPixels > displayMetrics.heightPixels ? displayMetrics.heightPixels : displayMetrics.widthPixels;
        mCarousel.getLayoutParams().height = height / 2;
        mTabLayoutToolbar.getLayoutParams().height = height / 2;

        optimizeSwipes();

        ShopThumbView shopThumbView = v.findViewById(R.id.shop_thumbView);
        shopThumbView.init(getContext());

        // On each tab selection the listener logs the screen, sets the toolbar for movie, featured
        // or plain mode, syncs the pager, and stores the position in AppController for reload. It
        // also turns swipe-refresh off for tabs with dropdown categories and updates the shop
        // button.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getText() != null) {
                    selectedTabName = tab.getText().toString();
                    String layoutName = "";
                    if (mTabLayoutContent != null) {
                        layoutName = mTabLayoutContent.getName();
                    }
                    new FirebaseAnalyticsBundleBuilder().
                            appendUserId(SharedPreferencesHelper.getUserId()).
                            appendScreen("MainLayout", layoutName + " - " + tab.getText().toString())
                            .buildAndSend("OpenScreen");

                    new FirebaseAnalyticsBundleBuilder().sendSegmentScreenVisitedEvent("Main");
                }

                // A layout without pages leaves the pager and the toolbars unchanged.
                if (mTabLayoutContent.getLayouts() == null)
                    return;

                if (mMovie != null) {
                    setToolbar(false);
                    setCarousel();
                } else if (mTabLayoutContent.getHasFeaturedContent()
                        && mTabLayoutContent.getLayouts().get(tab.getPosition()).isHasFeaturedContent()) {
                    setToolbar(true);
                    setOrientation();
                } else {
                    if (mTabLayoutToolbar != null) mTabLayoutToolbar.setVisibility(View.GONE);
                    if (mAppLayoutToolbar != null) {
                        mAppLayoutToolbar.setVisibility(View.GONE);
                        mAppBar.setExpanded(true, false);
                    }
                }
                mViewPager.setCurrentItem(tab.getPosition());
                AppController.lastSelectedTabPosition = tab.getPosition();

                if (mTabLayoutContent.getLayouts().get(tab.getPosition()).getDropdownCategories() != null
                        && mTabLayoutContent.getLayouts().get(tab.getPosition()).getDropdownCategories().size() > 0) {
                    setSwipeRefreshEnabled(false);
                } else setSwipeRefreshEnabled(true);

                // The shop button's visibility changes only when it differs from the page's
                // setting.
                if (mTabLayoutContent.getLayouts().get(tab.getPosition()).getShowShopButton() && shopThumbView.getVisibility() != View.VISIBLE) {
                    shopThumbView.setVisibility(View.VISIBLE);
                } else if (!mTabLayoutContent.getLayouts().get(tab.getPosition()).getShowShopButton() && shopThumbView.getVisibility() != View.GONE) {
                    shopThumbView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        // The vertical carousel stays only on a device whose kind is "stb" and that is in
        // landscape; any other case hides it.
        if (getContext() != null && (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || !Helper.getDeviceKind(getContext()).equals("stb"))) {
            if (mCarousel2 != null) {
                mCarousel2.setVisibility(View.GONE);
            }
        }

        // Tabs and drawer first, then the orientation for the selected tab, then the colors, which
        // read the same mTabLayoutContent.
        setTabLayoutContent();

        setOrientation();

        setTabLayoutColors();

        // Menu ids are one-based: a group id above zero is the page plus one and the item id
        // becomes the sub tab, so group 2 item 3 opens page 1 with sub tab 3, while group 0 item 4
        // opens page 3.
        mNavigationView.setNavigationItemSelectedListener(menuItem -> {
            int position = menuItem.getItemId() - 1;

            if (menuItem.getGroupId() > 0) {
                mViewPager.setCurrentItem(menuItem.getGroupId() - 1);
                //find child fragment and set the desired tab selected
                if (mTabLayout.getFragmentAtPosition(menuItem.getGroupId() - 1) instanceof AppLayoutContentWrapperFragment) {
                    ((AppLayoutContentWrapperFragment) mTabLayout.getFragmentAtPosition(menuItem.getGroupId() - 1)).setSubTabPosition(menuItem.getItemId());
                }
            } else {
                mViewPager.setCurrentItem(position);
            }

            mDrawer.closeDrawer(GravityCompat.END);

            return false;

        });

        // The menu button closes an END drawer if one is open and otherwise opens the START
        // drawer.
        mPartToolbarMenuBtn.setOnClickListener(view -> {
            if (mDrawer.isDrawerOpen(GravityCompat.END))
                mDrawer.closeDrawer(GravityCompat.END);
            else
                mDrawer.openDrawer(GravityCompat.START);
        });

        // Applies the toolbar behaviour for the initial page; in movie mode canShowToolbar returns
        // true.
        setTooblarScrollType(canShowToolbar());

        // Movie mode starts with pull-to-refresh off; other modes start with it on.
        if (mMovie == null)
            mSwipeRefresh.setEnabled(true);
        else
            mSwipeRefresh.setEnabled(false);
    }

    /**
     * A null tab number leaves the pager untouched and the deep link pending.
     */
    private void findCategory() {
        Integer categoryTab = Util.findCategoryTabNumber(mTabLayoutContent, mCategoryId);
        if (categoryTab != null)
            setCategory(categoryTab);
    }

    /**
     * After 200 ms the page is selected, and a mixed content page then either shows a matching
     * profile category built into a FeaturedContentDTO or opens mCategoryId with mVod. Both fields
     * are cleared afterwards, so the link is handled once even if the page is another type.
     */
    private void setCategory(int categoryTab) {
        mViewPager.postDelayed(() -> {
            mViewPager.setCurrentItem(categoryTab);
            Fragment fragment = mTabLayout.getFragmentAtPosition(categoryTab);
            if (fragment instanceof AppLayoutMixedContentFragment) {
                if (openProfileCategory) {
                    // Compares each profile category's id with mCategoryId and calls
                    // populateCategory once for every match.
                    for (Category category : mTabLayoutContent.getLayouts().get(categoryTab).getProfileCategories()) {
                        if (category.getId().equals(mCategoryId)) {
                            FeaturedContentDTO featured = new FeaturedContentDTO();
                            featured.setId(category.getId());
                            featured.setName(CategoryUtil.getTitle(getContext(),category));
                            featured.setImage(category.getImage());
                            featured.setType(category.getType());
                            featured.setDetailScreenImage(category.getDetailScreenImage());
                            ((AppLayoutMixedContentFragment) fragment).populateCategory(featured);
                        }
                    }
                } else ((AppLayoutMixedContentFragment) fragment).openVodInCategory(mCategoryId, mVod);
            }
            mCategoryId = null;
            mVod = null;
        }, 200);
    }

    /**
     * Each color group sits in its own try, so one bad or missing color string skips only that
     * group: the selector falls back to the theme color, and the tab texts to gray inactive and
     * white selected.
     */
    private void setTabLayoutColors() {

        if (mTabLayoutContent == null) {
            return;
        }

        try {
            Log.d(TAG, "setTabLayoutColors: " + mTabLayoutContent.getMainSelectorColor());

            if (!TextUtils.isEmpty(mTabLayoutContent.getMainSelectorColor())) {
                mTabLayout.setSelectedTabIndicatorColor(Color.parseColor(mTabLayoutContent.getMainSelectorColor()));
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (getContext() != null)
                mTabLayout.setSelectedTabIndicatorColor(getContext().getResources().getColor(R.color.default_theme_selector_color));
        }

        try {
            mPartToolbarTitle.setTextColor(Color.parseColor(mTabLayoutContent.getFontTabColor()));
            ((TextView) mNavigationView.findViewById(R.id.nav_header_title)).setTextColor(Color.parseColor(mTabLayoutContent.getFontTabColor()));

            mTabLayout.setTabTextColors(
                    Color.parseColor(mTabLayoutContent.getInactiveTabFontColor()),
                    Color.parseColor(mTabLayoutContent.getFontTabColor()));

            mPartToolbarMenuBtn.setColorFilter(new PorterDuffColorFilter(Color.parseColor(mTabLayoutContent.getFontTabColor()), PorterDuff.Mode.SRC_IN));
        } catch (Exception e) {
            // setting default color
            mTabLayout.setTabTextColors(Color.GRAY, Color.WHITE);
        }

        try {
            // With the featured toolbar present it gets the featured color; otherwise the tab
            // toolbar and the carousel get it.
            if (mAppLayoutToolbar != null) {
                mAppLayoutToolbar.setBackgroundColor(Color.parseColor(mTabLayoutContent.getFeaturedContentColor()));

            } else {
                mTabLayoutToolbar.setBackgroundColor(Color.parseColor(mTabLayoutContent.getFeaturedContentColor()));
                mCarousel.setBackgroundColor(Color.parseColor(mTabLayoutContent.getFeaturedContentColor()));
            }
        } catch (Exception e) {

        }

        try {
            mTabLayout.setBackgroundColor(Color.parseColor(mTabLayoutContent.getTabBackgroundColor()));
            mPartToolbarWrapper.setBackgroundColor(Color.parseColor(mTabLayoutContent.getTabBackgroundColor()));
        } catch (Exception e) {

        }

        // The drawer background runs from the featured color through the value
        // Util.interpolateColor returns for the two colors to the tab background color; each end
        // falls back to gray or dark gray when it fails to parse.
        int startColor = Color.GRAY, endColor = Color.DKGRAY;
        try {
            startColor = Color.parseColor(mTabLayoutContent.getFeaturedContentColor());
        } catch (Exception e) {

        }

        try {
            endColor = Color.parseColor(mTabLayoutContent.getTabBackgroundColor());
        } catch (Exception e) {

        }

        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                new int[]{startColor, Util.interpolateColor(startColor, endColor), endColor});
        mNavigationView.setBackground(drawable);


    }


    /**
     * Maps the selected page's orientation value 0 to portrait and 1 to landscape. -1, any other
     * value, no selected tab (-1) or missing layouts leave UNSPECIFIED, so a page with orientation
     * 1 locks landscape and switching to one with -1 releases the lock.
     */
    public void setOrientation() {
        int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        if (mTabLayoutContent != null
                && mTabLayoutContent.getLayouts() != null
                && mTabLayout.getSelectedTabPosition() >= 0
                && mTabLayoutContent.getLayouts().get(mTabLayout.getSelectedTabPosition()) != null &&
                mTabLayoutContent.getLayouts().get(mTabLayout.getSelectedTabPosition()).getOrientation() != -1) {
            // layout orientation: 0 portrait, 1 landscape, anything else unspecified
            switch (mTabLayoutContent.getLayouts().get(mTabLayout.getSelectedTabPosition()).getOrientation()) {
                case 0:
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case 1:
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        if (getActivity() != null) getActivity().setRequestedOrientation(requestedOrientation);
    }

    /**
     * Chooses one of four states: movie toolbar, 3D carousel, flat featured toolbar or nothing.
     * isSelectedNotSwiped true also loads the movie into the toolbar, so the tab listener passing
     * false in movie mode only changes visibility. Movie mode returns early, before the side
     * carousel and the timer.
     */
    private void setToolbar(boolean isSelectedNotSwiped) {
        // in case of vod details screen the same toolbar is used
        if (mMovie != null) {
            if (mTabLayoutToolbar != null) mTabLayoutToolbar.setVisibility(View.GONE);
            if (mAppLayoutToolbar != null) mAppLayoutToolbar.setVisibility(View.VISIBLE);

            if (mCarousel != null) mCarousel.setVisibility(View.GONE);
            if (mMovieToolbarView != null) {
                mMovieToolbarView.setVisibility(View.VISIBLE);
                if (isSelectedNotSwiped) {
                    setMovieToolbarMaxDevicesListener();
                    // Shows the movie with its access, wishlist and preroll data taken from the
                    // arguments, after the max-devices dialog handler is set.
                    mMovieToolbarView.showView(mMovie, getFragmentManager(), hasAccess, accessCode, loadMovieFromLayout, loadMovieFromCategory, hasInWishlist, prerollAd);
                }
            }

            return;
        }

        if (mTabLayoutContent != null
                && mTabLayoutContent.getFeaturedContentType() != null
                && mTabLayoutContent.getHasFeaturedContent()
                && mTabLayoutContent.getFeaturedContentType().toLowerCase().equals("3d")) {

            setCarousel();
            if (mMovieToolbarView != null) mMovieToolbarView.setVisibility(View.INVISIBLE);

            if (mTabLayoutToolbar != null) mTabLayoutToolbar.setVisibility(View.INVISIBLE);
            if (mAppLayoutToolbar != null) mAppLayoutToolbar.setVisibility(View.VISIBLE);
            if (mCarousel != null) mCarousel.setVisibility(View.VISIBLE);

        } else if (mTabLayoutContent != null
                && mTabLayoutContent.getFeaturedContentType() != null
                && mTabLayoutContent.getHasFeaturedContent()) {

            mCarousel.setVisibility(View.GONE);

            if (mAppLayoutToolbar != null) {
                mAppLayoutToolbar.setVisibility(View.VISIBLE);
                mAppLayoutToolbar.requestLayout();
            }

            if (mTabLayoutToolbar != null) {
                mTabLayoutToolbar.setVisibility(View.VISIBLE);
                mTabLayoutToolbar.setFeaturedContent(mTabLayoutContent, mOnItemClickListener);
                mTabLayoutToolbar.requestLayout();
            }

            if (mMovieToolbarView != null) mMovieToolbarView.setVisibility(View.INVISIBLE);

        } else {

            if (mCarousel != null) mCarousel.setVisibility(View.GONE);
            if (mTabLayoutToolbar != null) mTabLayoutToolbar.setVisibility(View.GONE);
            if (mAppLayoutToolbar != null) mAppLayoutToolbar.setVisibility(View.GONE);
            if (mMovieToolbarView != null) mMovieToolbarView.setVisibility(View.GONE);
        }

        // The vertical carousel needs a set-top box plus side featured content with at least one
        // item.
        if (!Helper.checkIfSTB(getContext())
                || mTabLayoutContent == null
                || !mTabLayoutContent.getHasSideFeaturedContent()
                || mTabLayoutContent.getSideFeaturedContent() == null
                || mTabLayoutContent.getSideFeaturedContent().size() <= 0) {

            if (mCarousel2 != null) mCarousel2.setVisibility(View.GONE);

        } else setCarousel2();

        if (mTabLayoutContent == null) {
            return;
        }

        // A cancelled Timer cannot be scheduled again, so the old one is cancelled and a new one
        // starts its first tick after 1 s, then repeats every switchDuration ms.
        if (mTabLayoutContent.getHasSideFeaturedContent() || mTabLayoutContent.getHasFeaturedContent()) {

            //reset timer
            if (mTimer != null) {
                try {
                    mTimer.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            TimerTask timerTask = new CarouselTimer();
            mTimer = new Timer();
            mTimer.scheduleAtFixedRate(timerTask, 1000, switchDuration);
        }

    }

    /**
     * A new adapter is set on each call; when one existed before, notifyDataSetChanged makes the
     * pager redraw with the new items.
     */
    private void setCarousel2() {
        mCarousel2.setOnTouchListener(mSwipeListener);

        CarouselInfoAdapter adapter = new CarouselInfoAdapter(getContext(), mTabLayoutContent.getSideFeaturedContent(), mOnItemClickListener);
        boolean isVaccum = false;
        if (mCarousel2.getAdapter() != null) {
            isVaccum = true;
        }

        //add adapter
        mCarousel2.setAdapter(adapter);

        //update in case data is changed
        if (isVaccum) {
            mCarousel2.notifyDataSetChanged();
        }

        // set scroll duration
        mCarousel2.setScrollDuration(SCROLL2_TIME);
        // set scale of the center page
        mCarousel2.setMaxPageScale(1f);
        // set scale of side pages
        mCarousel2.setMinPageScale(0.75f);
        // set scale offset of center page
        mCarousel2.setCenterPageScaleOffset(60f);
        // set scale offset of side pages
        mCarousel2.setMinPageScaleOffset(20f);
        // set medium page scale state
        mCarousel2.setMediumScaled(false);

        // The reseller value is in seconds, e.g. 4 gives 4 * 1000 = 4000 ms; 0 or no reseller
        // gives the 3500 ms default.
        if (mResellerDTO != null && mResellerDTO.getBannerScrollTimeBetweenItems() != 0)
            switchDuration = mResellerDTO.getBannerScrollTimeBetweenItems() * 1000;
        else switchDuration = SWITCH_DURATION_DEFAULT;
    }

    /**
     * Portrait prefers the portrait featured list and falls back to the landscape one, and
     * landscape does the reverse. When both are empty it returns before touching the carousel or
     * switchDuration.
     */
    private void setCarousel() {
        List<FeaturedContentDTO> featuredContent = null;

        if (mTabLayoutContent != null) {

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                featuredContent = mTabLayoutContent.getFeaturedContent();
                if (featuredContent == null || featuredContent.size() == 0)
                    featuredContent = mTabLayoutContent.getLandscapeFeaturedContent();
            } else {
                featuredContent = mTabLayoutContent.getLandscapeFeaturedContent();
                if (featuredContent == null || featuredContent.size() == 0)
                    featuredContent = mTabLayoutContent.getFeaturedContent();
            }
        } else return;

        if (featuredContent == null || featuredContent.size() == 0) {
            return;
        }

        mCarousel.setOnTouchListener(mSwipeListener);

        CarouselAdapter adapter = new CarouselAdapter(getContext(), featuredContent, mOnItemClickListener);

        boolean isVaccum = false;
        if (mCarousel.getAdapter() != null) {
            isVaccum = true;
        }

        //add adapter
        mCarousel.setAdapter(adapter);

        //update in case data is changed
        if (isVaccum) {
            mCarousel.notifyDataSetChanged();
        }

        // set scroll duration
        mCarousel.setScrollDuration(SCROLL_TIME);
        // set scale of the center page
        mCarousel.setMaxPageScale(0.9f);
        // set scale of side pages
        mCarousel.setMinPageScale(0.7f);
        // set scale offset of center page
        mCarousel.setCenterPageScaleOffset(60f);
        // set scale offset of side pages
        mCarousel.setMinPageScaleOffset(20f);
        // set medium page scale state
        mCarousel.setMediumScaled(false);

        // Same conversion as in setCarousel2: seconds times 1000, with 3500 ms when the reseller
        // gives 0.
        if (mResellerDTO != null && mResellerDTO.getBannerScrollTimeBetweenItems() != 0)
            switchDuration = mResellerDTO.getBannerScrollTimeBetweenItems() * 1000;
        else switchDuration = SWITCH_DURATION_DEFAULT;
    }

    /**
     * The host, read through getContext, must implement both OnItemClickListener and
     * OnFragmentLoadedListener, or these casts throw ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        context = Helper.changeLocale(context, SharedPreferencesHelper.getSelectedLanguage(context));

        super.onAttach(context);

        mOnItemClickListener = (OnItemClickListener) getContext();
        mOnFragmentLoadedListener = (OnFragmentLoadedListener) getContext();
    }

    /**
     * Stops the auto-advance so no tick runs after detach; cancelling a Timer again later in
     * setToolbar has no effect.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mTimer != null) {
            try {
                mTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns true only when the key moved a carousel, so the caller handles every other key. A
     * focused view tagged "CarouselInfoAdapter" steps the vertical carousel on both up and down;
     * one tagged "PagerAdapter" steps the horizontal one left or right.
     */
    public boolean keyPressed(int keyCode) {
        if (getActivity() == null)
            return false;

        View view = getActivity().getCurrentFocus();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (view != null && view.getTag() != null && view.getTag().equals("CarouselInfoAdapter")) {
                    carousel2SetScroll(false);
                } else return false;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (view != null && view.getTag() != null && view.getTag().equals("PagerAdapter")) {
                    carouselSetScroll(false);
                } else return false;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (view != null && view.getTag() != null && view.getTag().equals("CarouselInfoAdapter")) {
                    carousel2SetScroll(false);
                } else return false;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (view != null && view.getTag() != null && view.getTag().equals("PagerAdapter")) {
                    carouselSetScroll(true);
                } else return false;
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Records the step time so the timer waits a full switchDuration, then stops the auto scroll
     * after one scroll duration.
     */
    private void carousel2SetScroll(boolean isScrollRight) {
        if (mCarousel2 == null)
            return;
        mLastChange = System.currentTimeMillis();
        mCarousel2.startAutoScroll(isScrollRight);
        mCarousel2.postDelayed(() -> mCarousel2.stopAutoScroll(), SCROLL2_TIME);
    }

    /**
     * Also called from CarouselTimer on the Timer thread; it records the step time and stops the
     * auto scroll after SCROLL_TIME.
     */
    private void carouselSetScroll(boolean isScrollRight) {
        mLastChange = System.currentTimeMillis();
        mCarousel.startAutoScroll(isScrollRight);
        mCarousel.postDelayed(() -> mCarousel.stopAutoScroll(), SCROLL_TIME);
    }

    /**
     * Shows the sub container and replaces whatever screen is in it with event details, on the
     * child back stack under its tag so that hasBackStack and popBackStack find it.
     */
    public void loadEventDetails(EventDetailsViewBundle bundle) {

        mAppSubLayoutContainer.setVisibility(View.VISIBLE);

        EventsDetailsFragment fragment = EventsDetailsFragment.newInstance(bundle);
        getChildFragmentManager().beginTransaction().replace(mAppSubLayoutContainer.getId(), fragment, EventsDetailsFragment.TAG)
                .addToBackStack(EventsDetailsFragment.TAG).setTransition(FragmentTransaction.TRANSIT_NONE).commitAllowingStateLoss();
    }

    /**
     * Same pattern as loadEventDetails, for a category's "view all" list.
     */
    public void loadViewAllCategory(CategoryViewBundle bundle) {
        mAppSubLayoutContainer.setVisibility(View.VISIBLE);

        AppLayoutViewAllFragment fragment = AppLayoutViewAllFragment.newInstance(bundle);
        getChildFragmentManager().beginTransaction().replace(mAppSubLayoutContainer.getId(), fragment, AppLayoutViewAllFragment.TAG)
                .addToBackStack(AppLayoutViewAllFragment.TAG).setTransition(FragmentTransaction.TRANSIT_NONE).commitAllowingStateLoss();
    }

    /**
     * Same pattern, for a sub layout; closeSubLayout finds it by TAG_SUB_FRAGMENT.
     */
    public void loadSubLayout(AppLayout appLayout) {
        mAppSubLayoutContainer.setVisibility(View.VISIBLE);

        AppLayoutSubFragment fragment = AppLayoutSubFragment.newInstance(appLayout);

        getChildFragmentManager().beginTransaction().replace(mAppSubLayoutContainer.getId(), fragment, AppLayoutSubFragment.TAG_SUB_FRAGMENT)
                .addToBackStack(AppLayoutSubFragment.TAG_SUB_FRAGMENT).setTransition(FragmentTransaction.TRANSIT_NONE).commitAllowingStateLoss();
    }

    /**
     * Hides the container and removes only the sub layout fragment; other screens on the back
     * stack are not popped.
     */
    public void closeSubLayout() {
        mAppSubLayoutContainer.setVisibility(View.GONE);

        Fragment subFragment = getChildFragmentManager().findFragmentByTag(AppLayoutSubFragment.TAG_SUB_FRAGMENT);

        if (subFragment != null) {
            getChildFragmentManager().beginTransaction().remove(subFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * popBackStack only queues the pop, so the count read right after still includes the entry
     * being popped: with one screen open the count is 1, the container is hidden and 1 is
     * returned.
     */
    public int popBackStack() {
        getChildFragmentManager().popBackStack();
        if (getChildFragmentManager().getBackStackEntryCount() == 1) {
            //close sub category fragment
            mAppSubLayoutContainer.setVisibility(View.GONE);
        }

        return getChildFragmentManager().getBackStackEntryCount();
    }

    /**
     * True while any of the three sub screens is found by its tag.
     */
    public boolean hasBackStack() {
        return getChildFragmentManager().findFragmentByTag(AppLayoutSubFragment.TAG_SUB_FRAGMENT) != null || getChildFragmentManager().findFragmentByTag(AppLayoutViewAllFragment.TAG) != null ||
                getChildFragmentManager().findFragmentByTag(EventsDetailsFragment.TAG) != null;
    }

    /**
     * Shows the nested movie instance at once with a progress view, then fetches the movie's tab
     * layout from the API on an IO thread and handles it on the main thread. A 204 answer keeps
     * the movie with no new content, any other empty answer or error closes the movie, and a full
     * answer reloads the nested instance.
     */
    public void loadMovie(TabLayoutContent content, VideoOnDemand movie, boolean hasAccess, int accessCode, String loadMovieFromLayout, String loadMovieFromCategory, boolean hasWishlist, boolean hasSubscription, InsideAd prerollAd) {
        mMovie = movie;
        this.loadMovieFromLayout = loadMovieFromLayout;
        this.loadMovieFromCategory = loadMovieFromCategory;
        this.prerollAd = prerollAd;
        mAppLayoutContainer.setVisibility(View.VISIBLE);

        mMovieFragment = newInstance(content, mMovie, hasAccess, accessCode, this.loadMovieFromLayout, this.loadMovieFromCategory, hasWishlist, hasSubscription, prerollAd);
        if (!mMovieFragment.isAdded())
            getChildFragmentManager().beginTransaction().replace(mAppLayoutContainer.getId(), mMovieFragment)
                    .setTransition(FragmentTransaction.TRANSIT_NONE).commitAllowingStateLoss();

        String profileId = null;
        if (SharedPreferencesHelper.getLastLoggedInAccountProfile() != null)
            profileId = SharedPreferencesHelper.getLastLoggedInAccountProfile().getId();

        Device device = SharedPreferencesHelper.getDevice();

        // A disposed CompositeDisposable disposes anything added to it, so after closeMovie or
        // onDestroy a new one is needed.
        if (mCompositeDisposable.isDisposed())
            mCompositeDisposable = new CompositeDisposable();

        mCompositeDisposable.add(AppController.getInstance().getApiInterface().getMovieTabLayout(
                SharedPreferencesHelper.getFullAccessToken(),
                mMovie.getId(),
                device.getKind(),
                device.getId(),
                profileId,
                true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {

                    if (mMovieFragment == null || result == null || result.body() == null || result.body().getVodInTabLayout() == null) {

                        // 204 is HTTP No Content: the nested instance reloads with null, keeping
                        // its own content, and its progress view is hidden.
                        if (result != null && result.code() == 204) {
                            mMovieFragment.reload(null);
                            mMovieFragment.mPagerProgress.setVisibility(View.GONE);
                        } else closeMovie();

                    } else {
                        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams)
                                mMovieFragment.mAppLayoutToolbar.getLayoutParams();
                        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);

                        mMovieFragment.mPagerProgress.setVisibility(View.GONE);

                        if (result.body().getVodInTabLayout().getLayouts() != null)
                            for (int i = 0; i < result.body().getVodInTabLayout().getLayouts().size(); i++) {
                                // Each returned layout is marked as not extracted from a tab
                                // layout before the nested instance receives it.
                                result.body().getVodInTabLayout().getLayouts().get(i).setFromTabLayoutExtracted(false);
                            }

                        mMovieFragment.reload(result.body().getVodInTabLayout());

                    }
                    // Runs after every non-error answer so that picking a stream in the nested
                    // movie toolbar opens the language picker in this fragment.
                    setMovieToolbarStreamOptionListener();
                }, throwable -> closeMovie()));

    }

    private void setMovieToolbarStreamOptionListener() {
        mMovieFragment.mMovieToolbarView.setInteractor((content, seasonName, categoryId, preAd) -> {
            openVodLanguagePickerFragment(content, seasonName, categoryId, preAd);
        });
    }

    /**
     * The tag check keeps repeated detections from showing the max-users dialog more than once.
     */
    private void setMovieToolbarMaxDevicesListener() {
        mMovieToolbarView.setMaxDevicesDetector(() -> {
            if (getChildFragmentManager().findFragmentByTag(MaxUsersDialog.TAG) == null)
                new MaxUsersDialog().show(getChildFragmentManager(), MaxUsersDialog.TAG);
        });
    }

    /**
     * The picker is added over the movie, not in its place, so the movie stays below. On a choice
     * it stores the stream's language code, logs the view, starts the player and then closes the
     * picker if it is still found.
     */
    public void openVodLanguagePickerFragment(VideoOnDemand content, String seasonName, String categoryId, InsideAd preAd) {
        VodLanguagePickerFragment vodLanguagePickerFragment = VodLanguagePickerFragment.newInstance(
                content.getStreams());
        getChildFragmentManager().beginTransaction().add(mAppLayoutContainer.getId(),
                vodLanguagePickerFragment, VodLanguagePickerFragment.TAG).setTransition(FragmentTransaction.TRANSIT_NONE).commitAllowingStateLoss();
        vodLanguagePickerFragment.setStreamLanguageCallback(streamLanguageOption -> {
            content.setLangCodeX(streamLanguageOption.getStream().getLanguageCode());
            new FirebaseAnalyticsBundleBuilder()
                            .sendSegmentContentViewed(content.getId(),
                                    seasonName,
                                    AppController.lastPlayedFromCategory,
                                    content.getAnalyticsX().getSeriesName(),
                                    content.getAnalyticsX().getSeriesId(),
                                    content.getAnalyticsX().getSeasonName(),
                                    content.getAnalyticsX().getSeasonId(),
                                    content.getAnalyticsX().getTitle(),
                                    "vod",
                                    0);
            requireActivity().startActivity(LivePlayerWithAdsActivity.getIntent(requireContext(), content, seasonName, categoryId, preAd));
            if (hasVodLanguagePicker()) {
                closeVodLanguagePickerFragment();
            }
        });
    }

    /**
     * Looks the picker up by its tag in this fragment's child manager.
     */
    public boolean hasVodLanguagePicker() {
        return getChildFragmentManager().findFragmentByTag(VodLanguagePickerFragment.TAG) != null;
    }

    /**
     * Expects a picker to be present, so callers check hasVodLanguagePicker first; it also
     * restores the search and menu icons through the activity's view model.
     */
    public void closeVodLanguagePickerFragment() {
        getChildFragmentManager().beginTransaction().remove(
                getChildFragmentManager().findFragmentByTag(VodLanguagePickerFragment.TAG))
                .setTransition(FragmentTransaction.TRANSIT_NONE).commitAllowingStateLoss();
        viewModel.updateSearchIconVisibility(true);
        viewModel.updateMenuIconVisibility(true);
    }

    /**
     * Resets the shared tab state, clears the static movie and cancels pending requests so that no
     * late response reopens it. The action bar is changed only when no sub screen is open, the
     * nested instance is removed (a failure, e.g. when there is none, is ignored), and the
     * containers are hidden.
     */
    public void closeMovie() {
        AppLayoutContentWrapperFragment.resetSubTabPosition();
        AppController.lastSelectedTabPosition = 0;
        mMovie = null;

        //stop observers so there aren't multiple calls
        mCompositeDisposable.dispose();

        if (!hasBackStack()) {
            try {
                ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setDisplayShowTitleEnabled(false);
                    actionBar.setDisplayShowCustomEnabled(true);
                    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                    actionBar.setDisplayShowCustomEnabled(true);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        try {
            getChildFragmentManager().beginTransaction().remove(mMovieFragment).commitAllowingStateLoss();
        } catch (Exception e) {

        }
        mMovieFragment = null;
        if (mAppLayoutContainer != null) mAppLayoutContainer.setVisibility(View.GONE);
        if (mPagerProgress != null) mPagerProgress.setVisibility(View.GONE);
        if(getActivity() instanceof BaseActivity){
            ((BaseActivity) getActivity()).showWhatsAppWidget();
        }
    }


    /**
     * Drops the content and deep link arguments, reads the shared last tab and sub tab, rebuilds
     * the tabs only when new content is given, and then reapplies toolbar, orientation and colors
     * and stops the refresh spinner.
     */
    public void reload(TabLayoutContent tabLayoutContent) {
        if (getArguments() != null) {
            getArguments().remove(ARG_PARAM1);
            getArguments().remove(ARG_PARAM2);
            getArguments().remove(ARG_PARAM3);
        }

        mCategoryId = null;

        int lastSelectedTabPosition = 0, subTabPosition = 0;
        try {

            if (mViewPager != null) {
                lastSelectedTabPosition = AppController.lastSelectedTabPosition;
                this.lastSelectedTabPosition = lastSelectedTabPosition;

                mTabLayout.getFragmentAtPosition(lastSelectedTabPosition);
                //try to apply last subcategory item selected
                if (mTabLayout != null) {
                    subTabPosition = AppLayoutContentWrapperFragment.getSubTabPosition();
                }
            }

        } catch (Exception ex) {

        }

        if (tabLayoutContent != null) {
            mTabLayoutContent = tabLayoutContent;

            setTabLayoutContent();
        }

        setToolbar(true);


        setOrientation();

        setTabLayoutColors();
        mSwipeRefresh.setRefreshing(false);

        // Allows a saved position equal to the page count: with 3 pages and position 3 the check
        // passes, and ViewPager clamps the item to page 2.
        if (mViewPager != null && mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() >= lastSelectedTabPosition) {
            mViewPager.setCurrentItem(lastSelectedTabPosition);

            mViewPager.canScrollHorizontally(1);

            int finalLastSelectedTabPosition = lastSelectedTabPosition;
            int finalSubTabPosition = subTabPosition;
            // Applies the sub tab 500 ms later, after the page fragment exists; any failure leaves
            // the sub tab as it is.
            mViewPager.postDelayed(() -> {
                try {
                    Fragment child = mTabLayout.getFragmentAtPosition(finalLastSelectedTabPosition);
                    if (mTabLayout != null && child instanceof AppLayoutContentWrapperFragment) {
                        ((AppLayoutContentWrapperFragment) child).setSubTabPosition(finalSubTabPosition);
                    }
                } catch (Exception e) {

                }
            }, 500);

        }
    }

    /** The inline player of the category shown, while one plays. */
    public PartAppLayoutPlayerFragment getInlinePlayer() {
        // Searches the child managers of this fragment's own children and returns the first player
        // found.
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof AppLayoutMixedContentFragment) {
                Fragment player = child.getChildFragmentManager().findFragmentByTag(PartAppLayoutPlayerFragment.TAG);
                if (player != null) {
                    return (PartAppLayoutPlayerFragment) player;
                }
            }
        }
        return null;
    }

    /**
     * Passes the position to every mixed content child, not just the one on screen.
     */
    public void onPositionReturned(int position, String result) {
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        for (int i = 0; i < childFragments.size(); i++) {
            if (childFragments.get(i) instanceof AppLayoutMixedContentFragment) {
                ((AppLayoutMixedContentFragment) childFragments.get(i)).setPosition(position, result);
            }
        }
    }

    /**
     * The first mixed content child alone decides, and its result is returned even when false;
     * with no such child, or when not added, it returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.isAdded()) {
            List<Fragment> childFragments = this.getChildFragmentManager().getFragments();
            for (int i = 0; i < childFragments.size(); i++) {
                if (childFragments.get(i) instanceof AppLayoutMixedContentFragment) {
                    return ((AppLayoutMixedContentFragment) childFragments.get(i)).onKeyDown(keyCode, event);
                }
            }
        }
        return false;
    }

    /**
     * The page on screen decides: an open category or a content wrapper turns refresh off through
     * enableSwipeRefresh, and an EPG page turns it off directly. Other pages pass isEnabled
     * through, which changes nothing outside movie mode, e.g. enabling it for a plain page with no
     * movie has no effect.
     */
    private void setSwipeRefreshEnabled(boolean isEnabled) {
        if (mSwipeRefresh != null) {
            if (mTabLayout.getFragmentAtPosition(mViewPager.getCurrentItem()) != null) {
                Fragment child = mTabLayout.getFragmentAtPosition(mViewPager.getCurrentItem());
                if (child instanceof AppLayoutMixedContentFragment && AppLayoutMixedContentFragment.isCategoryOpen()) {
                    enableSwipeRefresh(false, true);
                    return;
                } else if (child instanceof AppLayoutContentWrapperFragment) {
                    enableSwipeRefresh(false, false);
                    return;
                } else if (child instanceof EpgFragment) {
                    mSwipeRefresh.setEnabled(false);
                    return;
                }
            }

            enableSwipeRefresh(isEnabled, false);
        }
    }

    /**
     * Changes the refresh state only in movie mode or when asked from a category, and only when
     * the state differs from the current one.
     */
    public void enableSwipeRefresh(boolean isEnabled, boolean isFromCategory) {
        // called on each layout of the app bar: disabling it again resets it, which lays it out again
        if ((mMovie != null || isFromCategory) && mSwipeRefresh.isEnabled() != isEnabled) {
            mSwipeRefresh.setEnabled(isEnabled);
        }
    }

    /**
     * Runs on the Timer's own thread; exceptions are caught because an uncaught one would end that
     * thread and stop all later ticks. With a 3500 ms period and a manual step at 1000 ms, a tick
     * at 4500 ms skips because 1000 + 3500 is not less than 4500.
     */
    class CarouselTimer extends TimerTask {
        @Override
        public void run() {
            if (mCarouselSwiping) {
                return;
            }
            try {
                if (mLastChange + switchDuration < System.currentTimeMillis()) {
                    carouselSetScroll(true);
                    if (mCarousel2 != null)
                        carousel2SetScroll(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any touch action other than ACTION_UP marks the carousel as being swiped; returning false
     * leaves the event to the carousel itself.
     */
    class OnSwipeListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mCarouselSwiping = event.getAction() != MotionEvent.ACTION_UP;
            return false;
        }
    }


    /**
     * Looks only in this fragment's child manager, unlike getInlinePlayer. It uses commit, which
     * throws IllegalStateException after the state has been saved, so it must be called before
     * that.
     */
    public void closePlayer() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(PartAppLayoutPlayerFragment.TAG);

        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment)
                    .commit();
        }
    }

    /**
     * Expands or collapses the app bar with animation, then sets the toolbar's visibility and the
     * pager wrapper's ScrollingViewBehavior, which places the wrapper below the app bar and links
     * their scrolling. Showing applies after 1 ms and hiding after 251 ms.
     */
    public void setTooblarScrollType(boolean flag) {

        if (mAppBar == null) return;

        mAppBar.setExpanded(flag && canShowToolbar(), true);

        mAppBar.postDelayed(() -> {

            mAppLayoutToolbar.setVisibility(flag && canShowToolbar() ? View.VISIBLE : View.GONE);

            AppBarLayout.ScrollingViewBehavior behavior =
                    new AppBarLayout.ScrollingViewBehavior(mAppBar.getContext(), null);

            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams)
                    mViewPagerWrapper.getLayoutParams();

            layoutParams.setBehavior(flag && canShowToolbar() ? behavior : null);

            mViewPagerWrapper.setLayoutParams(layoutParams);
        }, flag && canShowToolbar() ? 1 : 251);
    }

    /**
     * Movie mode always shows the toolbar. Otherwise it needs featured content, at least one
     * layout and a featured current page, and none of this applies while a category is open on a
     * mixed content page; null content gives false.
     */
    private boolean canShowToolbar() {
        boolean showToolbarExtraCondition = false;

        if (mTabLayoutContent != null) {

            if (mMovie != null)
                return true;

            showToolbarExtraCondition = (mTabLayoutContent.getFeaturedContent() != null
                    && mTabLayoutContent.getFeaturedContent().size() > 0
                    && mTabLayoutContent.getLayouts() != null
                    && mTabLayoutContent.getLayouts().size() > 0
                    && mTabLayoutContent.getLayouts().get(mViewPager.getCurrentItem()).isHasFeaturedContent());

            if (showToolbarExtraCondition && mTabLayout.getFragmentAtPosition(mViewPager.getCurrentItem()) != null
                    && mTabLayout.getFragmentAtPosition(mViewPager.getCurrentItem()) instanceof AppLayoutMixedContentFragment) {
                // the toolbar is hidden while a category is open in the mixed content fragment
                showToolbarExtraCondition = !AppLayoutMixedContentFragment.isCategoryOpen();
            }
        }
        return showToolbarExtraCondition;
    }

    /**
     * Only valid in movie mode; with no movie set, mMovie is null and this call throws.
     */
    public String getMovieId(){
        return mMovie.getId();
    }

    /**
     * Returns the static name, so it is the last tab selected in any instance.
     */
    public String getLayoutName(){
        return selectedTabName;
    }

    /**
     * Tells the host the fragment has loaded; on every resume after the first, the movie toolbar
     * also refreshes the access state.
     */
    @Override
    public void onResume() {
        super.onResume();

        mOnFragmentLoadedListener.loaded();

        if( mMovieToolbarView != null && !mFromCreate ){
            mMovieToolbarView.updateAccess();
        } else if( mFromCreate ){
            mFromCreate = false;
        }
    }
}
