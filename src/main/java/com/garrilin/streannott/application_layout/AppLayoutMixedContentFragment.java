/*
 * Shows an app layout's rows in one RecyclerView, as a staggered grid when the layout is mixed or
 * as a weighted grid otherwise, and lets the user drill into a category and then into playback.
 * Opening a category puts a category child fragment in the container and swaps the list for that
 * category's items, which are cached or fetched from the API. Playing an item replaces the child
 * with a player fragment and a player adapter. destroy() unwinds one level at a time: from the
 * player to the category, and from the category to the root list. The static mSelectedCategory and
 * mCategoryContent hold the open category and its items across instances, and static helpers read
 * them. While the fragment is resumed, a realtime database listener rebuilds the root list
 * whenever no category is open.
 */
package com.garrilin.streannott.application_layout;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Explode;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.BaseActivity;
import com.garrilin.streannott.analytics.FirebaseAnalyticsBundleBuilder;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.application_layout.adapter.AppLayoutMixedContentAdapter;
import com.garrilin.streannott.application_layout.adapter.AppLayoutPlayAdapter;
import com.garrilin.streannott.application_layout.adapter.AppLayoutPlayerAdapter;
import com.garrilin.streannott.dialogs.MaxUsersDialog;
import com.garrilin.streannott.listener.OnItemClickListener;
import com.garrilin.streannott.model.content.AppLayout;
import com.garrilin.streannott.model.content.PollDatabase;
import com.garrilin.streannott.model.reseller.AppSetting;
import com.garrilin.streannott.model.reseller.FeaturedContentDTO;
import com.garrilin.streannott.model.reseller.ResellerDTO;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.storage.firebase.RealtimeDatabase;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.JsonParser;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppLayoutMixedContentFragment extends Fragment implements PartAppLayoutCategoryFragment.OnFragmentInteractionListener,
        PartAppLayoutPlayerFragment.OnFragmentInteractionListener, AppLayoutMixedContentAdapter.OnAdapterInteractionListener,
        AppLayoutPlayAdapter.OnAdapterInteractionListener, AppLayoutPlayerAdapter.OnAdapterInteractionListener, ValueEventListener {

    public static final String TAG = AppLayoutMixedContentFragment.class.getSimpleName();
    /**
     * Argument keys written by newInstance and read once in onCreate, which then clears the
     * bundle.
     */
    private static final String ARG_PARAM2 = "param2";
    private static final String TYPE = "type";

    private RecyclerView mRecyclerView;
    private ProgressBar mProgressBar;
    private ViewGroup mContainer;
    private LinearLayout mWrapper;
    private SwipeRefreshLayout mSwipeRefresh;

    private OnItemClickListener onItemClickListener;
    /**
     * Static cache of the open category's items; null means populateCategory must fetch them
     * instead of redrawing from the cache.
     */
    public static List<FeaturedContentDTO> mCategoryContent;
    /**
     * Static marker of the open category; null means the root list is showing. populateCategory
     * sets it, and destroy, onDetach and closeCategoryOnBackPressed clear it.
     */
    private static FeaturedContentDTO mSelectedCategory;
    /**
     * Non-null while a player child fragment is showing; destroy clears this first, so a close
     * from the player returns to the category rather than the root.
     */
    private FeaturedContentDTO mPlayingContent;
    private MainLayoutCallback mMainLayoutCallback;
    private AppLayoutMixedContentAdapter adapter;
    private List<Object> content;
    private AppLayout appLayout;
    /**
     * True selects a staggered grid sized by the layout's columns and hides the continue-watching
     * row; false selects a 4- or 8-span grid with per-item weights.
     */
    private boolean mixed;
    /**
     * Item waiting to be played once its category is drawn; drawCategory checks access for it and
     * clears it after a successful play.
     */
    private FeaturedContentDTO mVod;
    private ResellerDTO mFullReseller;
    private int spanCount;
    /**
     * Root list's layout manager, captured by setLayoutManager before the first category layout
     * replaces it, so that setRecycler can restore it.
     */
    private RecyclerView.LayoutManager mRootLayoutManager = null;
    /**
     * Holds the access-check subscriptions; onDetach disposes it, which also cancels checks still
     * in flight.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Poll entries keyed by poll id, rebuilt from scratch on each realtime snapshot.
     */
    private Map<String, PollDatabase> mPollLiveMap;

    public static AppLayoutMixedContentFragment newInstance(AppLayout appLayout, boolean mixed) {
        Fragment fragment = new AppLayoutMixedContentFragment();
        Bundle args = new Bundle();
        args.putBoolean(TYPE, mixed);
        args.putSerializable(ARG_PARAM2, appLayout);
        fragment.setArguments(args);
        return (AppLayoutMixedContentFragment) fragment;
    }

    /**
     * Because the field is static, this reports the category last opened by any instance of this
     * fragment.
     */
    public static boolean isCategoryOpen() {
        return mSelectedCategory != null;
    }

    public static void setCategoryOpen(FeaturedContentDTO category) {
        mSelectedCategory = category;
    }

    /**
     * Only clears the marker; the views are not changed here.
     */
    public static void closeCategoryOnBackPressed() {
        mSelectedCategory = null;
    }

    public static List<FeaturedContentDTO> getmCategoryContent() {
        return mCategoryContent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops child fragments restored by the system, so the fragment starts from the root list;
        // commitAllowingStateLoss avoids an exception if state was already saved.
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        if (getArguments() != null) {
            mixed = getArguments().getBoolean(TYPE);
            appLayout = (AppLayout) getArguments().getSerializable(ARG_PARAM2);
            // After this the bundle is empty, so the values live only in these two fields.
            getArguments().clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_application_layout_mixed_content, container, false);
        init(view);
        // Read after init; only later category drawing and the no-access dialog use it.
        mFullReseller = SharedPreferencesHelper.getFullReseller();
        return view;
    }

    private void init(View view) {
        mContainer = view.findViewById(R.id.category_container);
        mWrapper = view.findViewById(R.id.mixed_content_wrapper);
        mRecyclerView = view.findViewById(R.id.app_layout_mixed_rv);
        mSwipeRefresh = view.findViewById(R.id.app_layout_mixed_swipe_refresh);
        mProgressBar = view.findViewById(R.id.app_layout_mixed_pb);
        setRecyclerView();
        setSwipeRefresh();
        try {
            // parseColor throws on a malformed color string, and a null appLayout throws here too;
            // both are caught and the default background stays.
            mWrapper.setBackgroundColor(Color.parseColor(appLayout.getMainBackgroundColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // setOrientation also builds the layout manager and the root adapter, so without layout
        // content the list stays empty.
        if (appLayout != null && appLayout.getContent() != null) {
            setOrientation(getResources().getConfiguration());
        }
    }

    private void setRecyclerView() {
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

                // A touch during a fling stops the scroll instead of being swallowed
                boolean recyclerScroll = rv.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING;
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN && recyclerScroll) {
                    // Lets ancestors intercept touches again. Returning false below hands the
                    // event on to normal RecyclerView handling.
                    rv.getParent().requestDisallowInterceptTouchEvent(false);
                    rv.stopScroll();
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Positive dy (finger moving up) stores 0; any other dy, including 0, stores 1.
                if (dy > 0) {
                    if (adapter != null) {
                        adapter.scrollDirection = 0;
                    }
                } else {
                    if (adapter != null) {
                        adapter.scrollDirection = 1;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Puts the category container and the list side by side only in landscape, with layout
     * orientation 1 or 2, and with a category open. Weight 1 on both splits the width evenly;
     * weight 0 stacks them. It then rebuilds the recycler and the root adapter, and reopens the
     * open category if the new root content contains it.
     */
    private void setOrientation(Configuration configuration) {
        int weight = 0;
        if (appLayout != null) {
            int appLayoutOrientation = appLayout.getOrientation();
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE &&
                    (appLayoutOrientation == 1 || appLayoutOrientation == 2) &&
                    mSelectedCategory != null) {
                mWrapper.setOrientation(LinearLayout.HORIZONTAL);
                weight = 1;

            } else {
                mWrapper.setOrientation(LinearLayout.VERTICAL);
                weight = 0;
            }
            // Movie view forces a vertical stack but keeps the weight chosen above. For example,
            // landscape with orientation 1 and an open category gives vertical with weight 1 on
            // both views.
            if (AppLayoutFragment.isMovieView()) {
                mWrapper.setOrientation(LinearLayout.VERTICAL);
            }
            setWeight(mContainer, weight);
            setWeight(mSwipeRefresh, weight);
            setRecycler();
            setAdapter();
            // content was rebuilt by setAdapter just above, so this checks the fresh list;
            // contains compares with equals.
            if (mSelectedCategory != null && content.contains(mSelectedCategory) && !AppLayoutFragment.isMovieView()) {
                populateCategory(mSelectedCategory);
            }
        }
    }


    /**
     * Assumes the view's parent is a LinearLayout, since existing params are cast. Missing params
     * get MATCH_PARENT width and WRAP_CONTENT height.
     */
    private void setWeight(View view, int weight) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (params == null) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.weight = weight;
        view.setLayoutParams(params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setOrientation(newConfig);
    }

    private void setSwipeRefresh() {
        mSwipeRefresh.setColorSchemeColors(
                getResources().getColor(R.color.default_theme_color),
                getResources().getColor(R.color.default_theme_dark_color));
        // Clearing the cache makes populateCategory refetch the open category instead of redrawing
        // the cached list.
        mSwipeRefresh.setOnRefreshListener(() -> {
            mCategoryContent = null;
            AppLayoutMixedContentFragment.this.populateCategory(mSelectedCategory);
        });
        // Disabled until drawCategory enables it, so pull-to-refresh works only while a category's
        // items are shown.
        mSwipeRefresh.setEnabled(false);
    }

    @Override
    public void destroy(View viewToTransform, Fragment fragment) {
        // Clears the cache, so returning to a category below always fetches its items again.
        mCategoryContent = null;
        final Rect viewRect = new Rect();
        viewToTransform.getGlobalVisibleRect(viewRect);

        // The explode animation, hiding the progress bar and reopening the toolbar run only on
        // Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition explode = new Explode();
            explode.setEpicenterCallback(new Transition.EpicenterCallback() {
                @Override
                public Rect onGetEpicenter(Transition transition) {
                    return viewRect;
                }
            });
            explode.setDuration(getResources().getInteger(R.integer.explode_duration));
            TransitionManager.beginDelayedTransition(mRecyclerView, explode);
            // Removing the adapter inside the delayed transition is what makes the items explode
            // away from the tapped view's rectangle.
            mRecyclerView.setAdapter(null);

            // Slides the tapped view up by 1.5 times its height over the same duration.
            viewToTransform.animate()
                    .translationY(-(float) (viewToTransform.getMeasuredHeight() * 1.5))
                    .setDuration(getResources().getInteger(R.integer.explode_duration)).start();
            mProgressBar.setVisibility(View.GONE);
            mMainLayoutCallback.setTooblarOpen(true);

        }
        getChildFragmentManager().beginTransaction().remove(fragment).commit();
        // Unwinds one level. Closing a category fragment returns to the root. Closing the player
        // returns to the category if something was playing, and otherwise to the root.
        if (fragment instanceof PartAppLayoutCategoryFragment) {
            mSelectedCategory = null;
        } else {
            if (mPlayingContent != null) {
                mPlayingContent = null;
            } else {
                mSelectedCategory = null;
            }
        }
        if (mSelectedCategory == null) {
            if (mMainLayoutCallback != null) {
                // Delayed by 100 ms and rechecked because onDetach may null the callback before
                // the post runs.
                mSwipeRefresh.postDelayed(() -> {
                    if (mMainLayoutCallback != null) {
                        mMainLayoutCallback.setSwipeRefreshEnabled(true);
                    }
                }, 100);
            }
            mSwipeRefresh.setEnabled(false);
            // Back at the root, setRecycler restores the saved root layout manager when an adapter
            // already exists.
            setRecycler();
            setAdapter();

        } else {
            populateCategory(mSelectedCategory);
        }
        // Runs after the branch above, so the root adapter is rebuilt again and an open category
        // that is in the root content is populated again.
        setOrientation(getResources().getConfiguration());
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Rebuilds the root list on every call. It holds an optional continue-watching placeholder
     * first, then the profile categories as one item, then the layout content.
     */
    private void setAdapter() {
        if (mRecyclerView != null && appLayout != null) {
            content = new LinkedList<>();
            if (appLayout.getContinueWatching() && SharedPreferencesHelper.getLastPlayedChannel(SharedPreferencesHelper.getLastPlayedType()) != null && !mixed) {
                FeaturedContentDTO object = new FeaturedContentDTO();
                // Weight 4 becomes the span size, so the placeholder fills a whole row in the
                // 4-span grid and half a row in the 8-span grid.
                object.setWeight(4);
                content.add(0, object);
            }
            if (appLayout.getProfileCategories() != null && appLayout.getProfileCategories().size() > 0) {
                // The whole list is added as one element; the span lookup gives
                // non-FeaturedContentDTO items a full row.
                content.add(appLayout.getProfileCategories());
            }

            if (appLayout.getContent() != null) {
                content.addAll(appLayout.getContent());
            }

            adapter = new AppLayoutMixedContentAdapter(getContext(), content, appLayout, onItemClickListener,
                    AppLayoutMixedContentFragment.this, category -> {
            });
            mRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Builds the root layout manager. Once an adapter and a saved root manager exist, it reuses
     * that manager and skips the rebuild, and it clears the category cache only on a fresh build.
     */
    private void setRecycler() {
        if (mRecyclerView == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager;

        if (adapter != null && mRootLayoutManager != null) {
            mRecyclerView.setLayoutManager(mRootLayoutManager);
            return;
        }
        mCategoryContent = null;

        if (mixed) {
            Log.d(TAG, "setRecycler: STAGGERED LAYOUT");
            try {
                // Any exception, such as a null appLayout, keeps the previous spanCount; the check
                // below turns 0 or a negative value into 2.
                spanCount = appLayout.getColumns();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (spanCount < 1) {
                spanCount = 2;
            }
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(spanCount, RecyclerView.VERTICAL);
            // With GAP_HANDLING_NONE, items are not moved around to fill gaps left between
            // columns.
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

            layoutManager = staggeredGridLayoutManager;
        } else {
            spanCount = 4;
            String kind = Helper.getDeviceKind(AppController.getInstance());
            int orientation = getResources().getConfiguration().orientation;
            // Landscape tablets outside movie view get 8 spans instead of 4, which halves the
            // relative width of each weight.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE && !TextUtils.isEmpty(kind) && kind.equals("tablet") && !AppLayoutFragment.isMovieView()) {
                spanCount = 8;
            }
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanCount, RecyclerView.VERTICAL, false);
            // A FeaturedContentDTO spans its own weight, and any other item spans the full row. An
            // exception, such as a position outside content, gives span 1.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    GridLayoutManager.SpanSizeLookup lookup;
                    try {
                        if (content.get(position) instanceof FeaturedContentDTO) {
                            lookup =
                                    new GridLayoutManager.SpanSizeLookup() {
                                        @Override
                                        public int getSpanSize(int position) {
                                            return ((FeaturedContentDTO) content.get(position)).getWeight();
                                        }
                                    };
                            return lookup.getSpanSize(position);
                        } else {
                            return spanCount;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "getSpanSize: ", e);
                    }
                    return 1;
                }
            });
            layoutManager = gridLayoutManager;
        }
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.invalidate();
    }

    @Override
    public void onAttach(Context context) {
        // Wraps the context with the user's selected language before attaching.
        context = Helper.changeLocale(context, SharedPreferencesHelper.getSelectedLanguage(context));
        super.onAttach(context);
        // The host must implement OnItemClickListener and MainLayoutCallback; the casts throw
        // ClassCastException otherwise.
        onItemClickListener = (OnItemClickListener) getContext();
        mMainLayoutCallback = (MainLayoutCallback) getContext();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Disposing first stops pending access checks from running their callbacks on a detached
        // fragment.
        mCompositeDisposable.dispose();
        // Uses the callback before it is nulled on the next lines.
        mMainLayoutCallback.setTooblarOpen(true);
        onItemClickListener = null;
        mMainLayoutCallback = null;
        // The marker is static, so clearing it lets the next instance start at the root list.
        mSelectedCategory = null;
    }

    /**
     * Opens the first root item whose id matches and remembers the vod, which drawCategory then
     * checks and plays. With no match, nothing changes and mVod keeps its old value.
     */
    public void openVodInCategory(String categoryId, FeaturedContentDTO vod) {
        for (Object o : content) {
            if (o instanceof FeaturedContentDTO) {
                FeaturedContentDTO category = (FeaturedContentDTO) o;
                if (category.getId() != null && category.getId().equals(categoryId)) {
                    this.mVod = vod;
                    populateCategory(category);
                    break;
                }

            }
        }


    }

    @Override
    public void populateCategory(FeaturedContentDTO category) {
        // A null category is ignored, which also covers refreshes and redraws when nothing is
        // open.
        if (category == null) {
            return;
        }

        mProgressBar.setVisibility(View.VISIBLE);
        // Reopening the same category keeps the cached items; a different category drops them.
        if (category != mSelectedCategory) {
            mCategoryContent = null;
        }
        mSelectedCategory = category;
        // Turns off the host's swipe refresh after 100 ms so that only this fragment's refresh
        // applies inside a category.
        mSwipeRefresh.postDelayed(() -> {
            if (mMainLayoutCallback != null) {
                mMainLayoutCallback.setSwipeRefreshEnabled(false);
            }
        }, 100);
        mMainLayoutCallback.setTooblarOpen(false);

        // Without playing content, the container shows the category fragment, and a cached list is
        // drawn at once with no request. With playing content, the fragment swap is skipped and a
        // fetch always follows.
        if (mPlayingContent == null) {
            getChildFragmentManager().beginTransaction().replace(
                    mContainer.getId(), PartAppLayoutCategoryFragment.newInstance(category), PartAppLayoutCategoryFragment.TAG).commit();
            if (mCategoryContent != null && mSelectedCategory != null) {
                drawCategory();
                return;
            } else {
                new FirebaseAnalyticsBundleBuilder()
                        .appendUserId(SharedPreferencesHelper.getUserId())
                        .appendCategoryId(category.getId())
                        .appendCategoryName(category.getName())
                        .buildAndSend("OpenCategory");
            }
        }
        // No logged-in profile sends a null profile id.
        String profileId = SharedPreferencesHelper.getLastLoggedInAccountProfile() != null ? SharedPreferencesHelper.getLastLoggedInAccountProfile().getId() : null;
        AppController.getInstance().getApiInterface().getContentByCategories(SharedPreferencesHelper.getFullAccessToken(),
                SharedPreferencesHelper.getXAuthToken(), category.getId(), profileId).enqueue(new Callback<List<FeaturedContentDTO>>() {
            @Override
            public void onResponse(Call<List<FeaturedContentDTO>> call, Response<List<FeaturedContentDTO>> response) {
                if (AppLayoutMixedContentFragment.this.isAdded()) {
                    boolean fragmentExist = false;
                    // The response is dropped unless a category child fragment is still present,
                    // for example after the user has already closed it.
                    for (Fragment f : AppLayoutMixedContentFragment.this.getChildFragmentManager().getFragments()) {
                        if (f instanceof PartAppLayoutCategoryFragment) {
                            fragmentExist = true;
                            break;
                        }
                    }
                    if (!fragmentExist) {
                        mProgressBar.setVisibility(View.GONE);
                        return;
                    }
                    // When the layout shows like info, the response body is also saved to
                    // preferences.
                    if (appLayout.getShowInfoForLikes()) {
                        SharedPreferencesHelper.setLastCategoryContent(response.body());
                    }
                    if (response.isSuccessful() && response.body() != null) {
                        mCategoryContent = response.body();
                        // Drawing also needs an open category, since destroy may have cleared the
                        // marker while the request ran.
                        if (mCategoryContent != null && mSelectedCategory != null) {
                            drawCategory();
                        }
                    } else {
                        if (response.errorBody() != null) {
                            Logger.log("getContentByCategories error 1 " + response.code() + " " + response.errorBody());
                        }
                        mProgressBar.setVisibility(View.GONE);
                        mSwipeRefresh.setRefreshing(false);
                        Toast.makeText(getContext(), R.string.server_error_try_again, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<FeaturedContentDTO>> call, Throwable t) {
                Logger.logError("getContentByCategories error 2", t);
                if (AppLayoutMixedContentFragment.this.isAdded()) {
                    mProgressBar.setVisibility(View.GONE);
                    mSwipeRefresh.setRefreshing(false);
                    Toast.makeText(getContext(), R.string.server_error_try_again, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Hides the progress bar and installs the category layout manager. Player categories get a
     * play or player adapter, and other categories get a mixed-content adapter themed by the
     * category name. It finishes the refresh and enables pull-to-refresh.
     */
    private void drawCategory() {
        mProgressBar.setVisibility(View.GONE);
        setLayoutManager(mSelectedCategory);
        if (mSelectedCategory.isPlayerCategory()) {
            if (mPlayingContent != null) {
                AppLayoutPlayerAdapter adapter = new AppLayoutPlayerAdapter(getContext(), mCategoryContent, appLayout, this, mPlayingContent);
                mRecyclerView.setAdapter(adapter);
            } else {
                AppLayoutPlayAdapter adapter = new AppLayoutPlayAdapter(getContext(), mCategoryContent, appLayout, this);
                mRecyclerView.setAdapter(adapter);
            }
            // A pending vod is checked on io and handled on the main thread: if access is granted
            // it plays and is cleared, and otherwise the response's code picks the dialog. Errors
            // show a snackbar in a BaseActivity and a toast elsewhere.
            if (mVod != null) {
                mCompositeDisposable.add(AppController.getInstance().getApiInterface().checkAccess(SharedPreferencesHelper.getFullAccessToken(),
                        mVod.getId(), "vod"
                        , SharedPreferencesHelper.getLastLoggedInAccountProfile() != null ?
                                SharedPreferencesHelper.getLastLoggedInAccountProfile().getId() :
                                null, false)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            if (result.get("hasAccess").getAsBoolean()) {
                                play(mVod, mCategoryContent);
                                mVod = null;
                            } else {
                                showNoAccessDialog(JsonParser.getCodeParam(result));
                            }
                        }, throwable -> {
                            if (getContext() instanceof BaseActivity) {
                                ((BaseActivity) getContext()).showSnackbarMessage(R.string.server_error_try_again);
                            } else {
                                Toast.makeText(getContext(), R.string.server_error_try_again, Toast.LENGTH_SHORT).show();
                            }
                        }));
            } else {
                // Without a pending vod, a player category always goes to code 0, which takes the
                // standard no-access path.
                showNoAccessDialog(0);
            }
        } else {
            String theme = mSelectedCategory != null &&
                    !TextUtils.isEmpty(mSelectedCategory.getName()) ?
                    mSelectedCategory.getName()
                    : "";
            AppLayoutMixedContentAdapter adapter = new AppLayoutMixedContentAdapter(getContext(), mCategoryContent, appLayout, theme, onItemClickListener, AppLayoutMixedContentFragment.this, category -> {
            });
            mRecyclerView.setAdapter(adapter);
        }
        mSwipeRefresh.setRefreshing(false);
        mSwipeRefresh.setEnabled(true);
    }

    private void showNoAccessDialog(int code) {
        // 627 is the only code routed to MaxUsersDialog.
        if (code == 627) {
            showMaxUserDialog();
        } else {
            showStandardNoAccessDialog();
        }
    }

    private void showMaxUserDialog() {
        MaxUsersDialog dialog = new MaxUsersDialog();
        dialog.show(getChildFragmentManager(), MaxUsersDialog.TAG);
    }

    private void showStandardNoAccessDialog() {

        // Returns without a dialog when either the reseller or the "shop" setting is missing; the
        // setting is checked only for null.
        AppSetting settings = AppDatabaseProvider.provideAppSettingsDataSource().getAppSetting("shop");
        if (mFullReseller == null) {
            return;
        }

        if (settings == null) {
            return;
        }

        Helper.showAlertNoAccess(
                getContext(),
                getString(R.string.no_access_title),
                mFullReseller.isShowMessageForVaucher(),
                true);
    }

    /**
     * Saves the root manager on first use, then uses two columns when the reseller's category type
     * is "grid" and the category is not a player category, and one column otherwise.
     */
    private void setLayoutManager(FeaturedContentDTO category) {

        if (mRootLayoutManager == null) {
            mRootLayoutManager = mRecyclerView.getLayoutManager();
        }

        RecyclerView.LayoutManager layoutManager;
        if (mFullReseller != null && category != null &&
                !category.isPlayerCategory() && mFullReseller.getAppLayoutCategoryType() != null &&
                mFullReseller.getAppLayoutCategoryType().equals("grid")) {
            layoutManager = new GridLayoutManager(getContext(), 2);
        } else {
            layoutManager = new GridLayoutManager(getContext(), 1);
        }
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void play(FeaturedContentDTO content, List<FeaturedContentDTO> sameCategoryList) {

        // Set before any branch, so destroy treats the player as open even when access is later
        // denied.
        mPlayingContent = content;
        Fragment fragment = getChildFragmentManager().findFragmentByTag(PartAppLayoutPlayerFragment.TAG);
        // With a player fragment already shown, play depends on a pending mVod: the item is
        // checked for access and sent to the existing player. Without a pending mVod, the
        // no-access dialog with code 0 appears.
        if (fragment != null) {
            if (mVod != null) {
                mCompositeDisposable.add(AppController.getInstance().getApiInterface().checkAccess(SharedPreferencesHelper.getFullAccessToken(),
                        content.getId(), "vod"
                        , SharedPreferencesHelper.getLastLoggedInAccountProfile() != null ?
                                SharedPreferencesHelper.getLastLoggedInAccountProfile().getId() :
                                null, false)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            if (result.get("hasAccess").getAsBoolean()) {
                                ((PartAppLayoutPlayerFragment) fragment).playContent(content);
                            } else {
                                showNoAccessDialog(JsonParser.getCodeParam(result));
                            }
                        }, throwable -> {
                            if (getContext() instanceof BaseActivity) {
                                ((BaseActivity) getContext()).showSnackbarMessage(R.string.server_error_try_again);
                            } else {
                                Toast.makeText(getContext(), R.string.server_error_try_again, Toast.LENGTH_SHORT).show();
                            }
                        }));
            } else {
                showNoAccessDialog(0);
            }
        } else {

            // With no player fragment, an open category gets a new player fragment and a player
            // adapter for that category's list, with no access check on this path. With no
            // category open, only the toolbar changes.
            if (mSelectedCategory != null) {
                getChildFragmentManager().beginTransaction().replace(
                        mContainer.getId(), PartAppLayoutPlayerFragment.newInstance(content, sameCategoryList, mSelectedCategory.getId()), PartAppLayoutPlayerFragment.TAG).commit();
                AppLayoutPlayerAdapter adapter = new AppLayoutPlayerAdapter(getContext(), sameCategoryList, appLayout, this, content);
                mRecyclerView.setAdapter(adapter);
            }
        }
        mMainLayoutCallback.setTooblarOpen(false);
    }


    /**
     * Forwards a position to the player fragment, if one is showing.
     */
    public void setPosition(int position, String parentId) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(PartAppLayoutPlayerFragment.TAG);
        if (fragment != null) {
            ((PartAppLayoutPlayerFragment) fragment).setPosition(position, parentId);
        }
    }

    /**
     * Key events reach the player fragment only while it is showing; otherwise this returns false
     * so the caller handles them.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        if (isAdded()) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(PartAppLayoutPlayerFragment.TAG);
            if (fragment != null) {
                res = ((PartAppLayoutPlayerFragment) fragment).onKeyDown(keyCode, event);
            }

        }
        return res;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The realtime listener is active only between onResume and onPause, so updates arriving
        // while paused are not received.
        RealtimeDatabase.getInstance().getTvnDatabaseReference().addValueEventListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        RealtimeDatabase.getInstance().getTvnDatabaseReference().removeEventListener(this);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isAdded()) {
            return;
        }

        // Turns off the host's swipe refresh after 1000 ms when the page becomes visible with a
        // category open.
        if (mSelectedCategory != null && isVisibleToUser) {
            mSwipeRefresh.postDelayed(() -> {
                if (mMainLayoutCallback != null) {
                    mMainLayoutCallback.setSwipeRefreshEnabled(false);
                }
            }, 1000);
        }


        Fragment fragment = getChildFragmentManager().findFragmentByTag(PartAppLayoutPlayerFragment.TAG);
        if (fragment == null) {
            return;
        }

        // The player fragment's onResume and onPause are called directly to follow this page's
        // visibility.
        if (isVisibleToUser) {
            fragment.onResume();
        } else {
            fragment.onPause();
        }
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
        // Starts a fresh map for each snapshot. Each value is converted to JSON and back into
        // PollDatabase, and a later entry with the same poll id overwrites the earlier one.
        mPollLiveMap = new HashMap<>();
        HashMap result = (HashMap) dataSnapshot.getValue();
        Log.d(TAG, "onDataChange: " + result);
        if (result != null) {
            for (Object item : result.values()) {
                PollDatabase pollDatabase = new Gson().fromJson((new Gson()).toJson(item), PollDatabase.class);
                mPollLiveMap.put(pollDatabase.getPollId(), pollDatabase);
            }
        }
        Log.d(TAG, "onDataChange: " + mPollLiveMap.values());


        // The root adapter is rebuilt only when no category is open, so an open category view is
        // never replaced by an update.
        if (mSelectedCategory == null) {
            setAdapter();
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError databaseError) {
        // A cancelled listener is only logged; the last poll map and adapter stay as they were.
        Log.e(TAG, "onCancelled: ", databaseError.toException());
    }

}
