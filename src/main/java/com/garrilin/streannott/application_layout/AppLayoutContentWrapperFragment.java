/*
 * Hosts a row of sub-tabs for one AppLayout, each shown as a page in a non-swipeable pager, with a
 * toolbar title and pull-to-refresh. The layout and a name come from the arguments in onCreate.
 * onCreateView runs init, which does the rest in order: it picks between the toolbar and the tab
 * strip, applies colors and wires refresh. It then has LayoutWrapperTabLayout fill the pager from
 * the dropdown categories. The selected sub-tab index lives in a static field shared by all
 * instances, so a new wrapper takes its title from the last tab chosen anywhere until
 * resetSubTabPosition sets it back to zero.
 */
package com.garrilin.streannott.application_layout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.SplashscreenActivity;
import com.garrilin.streannott.application_layout.tab_layout.LayoutWrapperTabLayout;
import com.garrilin.streannott.elements.NonSwipeViewPager;
import com.garrilin.streannott.listener.OnItemClickListener;
import com.garrilin.streannott.model.content.AppLayout;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

public class AppLayoutContentWrapperFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String name;
    private AppLayout applicationLayout;

    private TextView mPartToolbarTitle;
    private NonSwipeViewPager mViewPager;
    private LayoutWrapperTabLayout tabLayout;
    private OnItemClickListener onItemClickListener;

    /**
     * Static, so it outlives any single fragment; each tab selection writes it, and
     * getSubTabPosition and the title setup in init read it.
     */
    private static int currentTabPosition = 0;

    private SwipeRefreshLayout swipeRefresh;

    private FrameLayout mPartToolbarWrapper;

    public static AppLayoutContentWrapperFragment newInstance(AppLayout param1, String param2) {
        AppLayoutContentWrapperFragment fragment = new AppLayoutContentWrapperFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        // A String is Serializable, so it can be stored this way; onCreate reads it back with
        // getString.
        args.putSerializable(ARG_PARAM2, param2);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            applicationLayout = (AppLayout) getArguments().getSerializable(ARG_PARAM1);
            name = getArguments().getString(ARG_PARAM2);
            // Clearing leaves an empty Bundle once both values are held in fields.
            getArguments().clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return init(inflater.inflate(R.layout.fragment_app_layout_content_wrapper, container, false));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(Helper.changeLocale(context, SharedPreferencesHelper.getSelectedLanguage(context)));
        // Set only when the host implements the interface; otherwise the field stays null.
        if (context instanceof OnItemClickListener) {
            onItemClickListener = (OnItemClickListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onItemClickListener = null;
    }

    private View init(View view) {
        tabLayout = view.findViewById(R.id.layout_tab);
        mViewPager = view.findViewById(R.id.layout_pager);
        swipeRefresh = view.findViewById(R.id.layout_swipe_refresh);

        mPartToolbarWrapper = view.findViewById(R.id.part_toolbar_wrapper);

        mPartToolbarTitle = view.findViewById(R.id.part_toolbar_title);

        View hamburgerMenu = view.findViewById(R.id.part_toolbar_menu);
        // The hamburger icon is always hidden here, even when the toolbar wrapper is shown.
        hamburgerMenu.setVisibility(View.GONE);

        boolean isMenuVisible;

        // Any exception while reading the stored tab layout content counts as having no navigation
        // drawer.
        try {
            isMenuVisible = SharedPreferencesHelper.getTabLayoutContent().getHasLeftNavigationDrawer();
        } catch (Exception e) {
            isMenuVisible = false;
        }
        // With a drawer, the toolbar with its title replaces the tab strip; without one, the tab
        // strip shows and the toolbar is hidden.
        if (isMenuVisible) {
            mPartToolbarWrapper.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
        } else {
            mPartToolbarWrapper.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
        }
        // This runs before the null check on applicationLayout; with a null layout each try block
        // throws, and the resource defaults apply where a context exists.
        setTabLayoutColors();

        setPullToRefresh();

        // Without a layout, the splash screen is started and onCreateView returns no view.
        if (applicationLayout == null && getContext() != null) {
            getContext().startActivity(new Intent(getContext(), SplashscreenActivity.class));
            return null;
        }

        // load must run before the listener and title code below, because both read the adapter
        // that load puts on the pager.
        tabLayout.load(getChildFragmentManager(), applicationLayout.getDropdownCategories(), mViewPager,applicationLayout);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
                // Kept in the static field so getSubTabPosition and later instances see the
                // sub-tab in use.
                currentTabPosition = tab.getPosition();
                // The bounds check keeps getPageTitle inside the adapter's range; for example, a
                // saved index of 3 with 2 pages leaves the title unchanged.
                if (mViewPager.getAdapter() != null && currentTabPosition < mViewPager.getAdapter().getCount()) {
                    mPartToolbarTitle.setText(mViewPager.getAdapter().getPageTitle(tab.getPosition()));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }
            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });

        // Sets the first title from the static index, which may have been saved by an earlier
        // instance.
        if (mViewPager.getAdapter() != null && currentTabPosition < mViewPager.getAdapter().getCount()) {
            mPartToolbarTitle.setText(mViewPager.getAdapter().getPageTitle(currentTabPosition));
        }

        return view;
    }

    private void setPullToRefresh() {
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.default_theme_color), getResources().getColor(R.color.default_theme_dark_color));
        // A pull gesture is passed to the host activity's refresh.
        swipeRefresh.setOnRefreshListener(() -> onItemClickListener.refresh());
    }


    private void setTabLayoutColors(){
        try {
            // Color.parseColor throws on a null or malformed string; the catch then gives both
            // bars the theme color when a context is available.
            tabLayout.setBackgroundColor(Color.parseColor(applicationLayout.getDropdownBackgroundColor()));
            mPartToolbarWrapper.setBackgroundColor(Color.parseColor(applicationLayout.getDropdownBackgroundColor()));
        }catch (Exception e){
            e.printStackTrace();
            if(getContext() != null) {
                tabLayout.setBackgroundColor(getContext().getResources().getColor(R.color.default_theme_color));
                mPartToolbarWrapper.setBackgroundColor(getContext().getResources().getColor(R.color.default_theme_color));
            }
        }

        try {
            // Both colors are parsed before either is applied, so one bad value leaves the tab
            // text colors unchanged.
            int selectedTabTextColor = Color.parseColor(applicationLayout.getDropdownActiveFontTabColor());
            int unselectedTabTextColor = Color.parseColor(applicationLayout.getDropdownInactiveFontTabColor());
            // setTabTextColors takes the normal color first and the selected color second.
            tabLayout.setTabTextColors(unselectedTabTextColor, selectedTabTextColor);
        }catch (Exception e){e.printStackTrace();}

        try {
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor(applicationLayout.getDropdownSelectorColor()));
        }catch (Exception e){
            e.printStackTrace();
            if(getContext() != null)
                tabLayout.setSelectedTabIndicatorColor(getContext().getResources().getColor(R.color.default_theme_selector_color));
        }
    }

    /**
     * Static, so code without a reference to this fragment can read the shared sub-tab index.
     */
    public static int getSubTabPosition(){
        return currentTabPosition;
    }

    public static void resetSubTabPosition(){
        currentTabPosition = 0;
    }

    public void setSubTabPosition(int pos){
        // Does nothing until init has set up the pager and given it an adapter.
        if(mViewPager != null && mViewPager.getAdapter() != null){
            if(mViewPager.getAdapter().getCount() >= pos)
                mViewPager.setCurrentItem(pos);
        }
    }
}
