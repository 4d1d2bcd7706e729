/*
 * A TabLayout that builds one fragment per AppLayout entry and binds them to a ViewPager. load()
 * first removes every fragment the given FragmentManager holds, then installs a PagerAdapter and
 * links the tabs to the pager. Last, it posts a width check that picks fixed or scrollable tabs.
 * The inner adapter caches each fragment it creates by position and ignores the pager's destroy
 * calls, so fragments stay alive until destroyFragments() is called. getFragmentAtPosition() reads
 * from that same cache. Tab titles follow the device locale, falling back to the English name or
 * the tab index.
 */
package com.garrilin.streannott.application_layout.tab_layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.garrilin.streannott.activity.SplashscreenActivity;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.application_layout.AppLayoutContentFragment;
import com.garrilin.streannott.application_layout.AppLayoutContentWrapperFragment;
import com.garrilin.streannott.application_layout.AppLayoutExternalUrlFragment;
import com.garrilin.streannott.application_layout.AppLayoutMixedContentFragment;
import com.garrilin.streannott.epg.model.EpgViewBundle;
import com.garrilin.streannott.epg.ui.EpgFragment;
import com.garrilin.streannott.model.content.AppLayout;
import com.garrilin.streannott.schedule.ScheduleFragment;
import com.garrilin.streannott.schedule.model.ScheduleViewBundle;
import com.garrilin.streannott.storage.app.ResellerProvider;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class AppLayoutTabLayout extends TabLayout {

    /**
     * These strings are compared with the lowercased AppLayout type in getItem, so "EPG" also
     * matches TYPE_EPG; any other value gets the default mixed-content fragment.
     */
    public static final String TYPE_SCROLL = "scroll";
    public static final String TYPE_SPAN = "span";
    public static final String TYPE_EPG = "epg";
    public static final String TYPE_EXTERNAL = "external_url";

    /**
     * Used for resources in getPageTitle and cast to Activity in setMode, so this view must be
     * created with an Activity context or the posted width check throws ClassCastException.
     */
    private final Context context;
    /**
     * Passed to the wrapper fragments built for tabs with dropdown categories; load() sets it
     * before the adapter that reads it is created.
     */
    private String name;
    private PagerAdapter pagerAdapter;

    public AppLayoutTabLayout(Context context) {
        super(context);
        this.context = context;
    }

    public AppLayoutTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AppLayoutTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Does nothing before load() has created an adapter.
     */
    public void destroyFragments() {

        if (pagerAdapter != null) {
            pagerAdapter.destroyFragments();
        }
    }

    /**
     * Needs a non-null FragmentManager; without one it shows no tabs and restarts the splash
     * screen, using FLAG_ACTIVITY_NEW_TASK because the start comes from the application context,
     * not an Activity.
     */
    public void load(FragmentManager fragmentManager, List<AppLayout> titles, ViewPager viewPager, String name) {
        this.name = name;
        if (fragmentManager != null) {

            // Each fragment is removed in its own transaction, with commitAllowingStateLoss so the
            // removal does not throw after state has been saved; this keeps fragments from an
            // earlier load from lingering beside the new adapter's ones.
            for (Fragment fragment : fragmentManager.getFragments()) {
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            this.pagerAdapter = new PagerAdapter(fragmentManager, titles);
            viewPager.setAdapter(pagerAdapter);
            // setupWithViewPager creates one tab per adapter page, with titles from getPageTitle.
            this.setupWithViewPager(viewPager);
            //Default mode to be changed after fragments has been created and layout is loaded and metrics has measured
            setMode();
        } else {
            Intent intent = new Intent(AppController.getInstance(), SplashscreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppController.getInstance().startActivity(intent);
        }
    }

    /**
     * Change the mode of this tab layout between MODE_FIXED and MODE_SCROLLABLE depending of how many tabs there are
     * When there are too many tabs (the tab width is more than the total width) then the mode will be MODE_SCROLLABLE
     */
    private void setMode() {

        // Posted so the check runs after the tabs are added and laid out; measure(0, 0) passes
        // UNSPECIFIED specs, so the measured width is the natural width of all tabs. Example: on a
        // 1080 px screen, tabs measuring 1200 px give scrollable and 900 px give fixed; exactly
        // 1080 also gives scrollable.
        post(() -> {

            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            measure(0, 0);
            int measuredWidth = getMeasuredWidth();
            if (measuredWidth >= width) {
                setTabMode(MODE_SCROLLABLE);
            } else {
                setTabMode(MODE_FIXED);
            }
        });
    }

    /**
     * Returns null before load(), for a position whose fragment has not been created yet, or when
     * the lookup throws.
     */
    public Fragment getFragmentAtPosition(int position) {
        if (pagerAdapter != null) {
            try {
                return this.pagerAdapter.getItemAtPosition(position);
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    class PagerAdapter extends FragmentStatePagerAdapter {
        private List<AppLayout> tabTitles;
        /**
         * Position-to-fragment cache filled only by getItem; LinkedHashMap keeps creation order,
         * which destroyFragments walks.
         */
        private HashMap<Integer, Fragment> map = new LinkedHashMap<>();
        /**
         * Set only by the first destroyItem call from the pager, and stays null until the pager
         * has destroyed an item.
         */
        private ViewGroup mContainer;

        PagerAdapter(FragmentManager fragmentManager, List<AppLayout> tabTitles) {
            super(fragmentManager);
            this.tabTitles = tabTitles;
        }

        public Fragment getItemAtPosition(int position) {
            return this.map.containsKey(position) ? this.map.get(position) : null;
        }

        /**
         * Calls the superclass destroyItem directly because this class's override removes nothing.
         * Each failure is swallowed so one bad entry does not stop the rest; the cache is cleared
         * afterwards.
         */
        public void destroyFragments() {

            for (Integer key : this.map.keySet()) {
                try {
                    super.destroyItem(mContainer, key, this.map.get(key));
                } catch (Exception e) {
                }
            }
            this.map.clear();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Fragments are kept cached; only remember the container for destroyFragments()
            if (this.mContainer == null) this.mContainer = container;
        }

        @Override
        public Fragment getItem(int position) {

            // A cache hit returns the same instance, so each position gets at most one fragment
            // per adapter.
            if (this.map.containsKey(position)) {
                return this.map.get(position);
            }

            AppLayout appLayoutTab = tabTitles.get(position);
            // Dropdown categories take precedence over the tab type: any non-empty list yields a
            // wrapper fragment whatever the type says.
            if (appLayoutTab.getDropdownCategories() != null && appLayoutTab.getDropdownCategories().size() > 0) {
                AppLayoutContentWrapperFragment fragment = AppLayoutContentWrapperFragment.newInstance(appLayoutTab, name);
                this.map.put(position, fragment);
                return fragment;
            }

            // A null type is replaced by "" on the model itself, so the switch below cannot hit a
            // null and the tab falls to the default case.
            if (appLayoutTab.getType() == null) {
                appLayoutTab.setType("");
            }
            switch (appLayoutTab.getType().toLowerCase()) {
                case AppLayoutTabLayout.TYPE_SCROLL:
                    AppLayoutContentFragment fragment = AppLayoutContentFragment.newInstance(appLayoutTab);
                    this.map.put(position, fragment);
                    return fragment;
                case AppLayoutTabLayout.TYPE_SPAN:
                    AppLayoutMixedContentFragment spanContentFragment = AppLayoutMixedContentFragment.newInstance(appLayoutTab, true);
                    this.map.put(position, spanContentFragment);
                    return spanContentFragment;
                case AppLayoutTabLayout.TYPE_EPG:
                    // When the reseller flag is on, the tab shows a schedule styled with the tab's
                    // dropdown colors; otherwise it shows a standard EPG that takes only the main
                    // background color.
                    if (ResellerProvider.showEventsInEpgTab()) {
                        Fragment epgFragment = ScheduleFragment.newInstance(new ScheduleViewBundle.Builder()
                                .setBackgroundColor(appLayoutTab.getMainBackgroundColor())
                                .setFontActiveColor(appLayoutTab.getDropdownActiveFontTabColor())
                                .setFontStandardColor(appLayoutTab.getDropdownInactiveFontTabColor())
                                .setSelectorColor(appLayoutTab.getDropdownSelectorColor())
                                .setTabColor(appLayoutTab.getDropdownBackgroundColor())
                                .build());
                        this.map.put(position, epgFragment);
                        return epgFragment;
                    }
                    Fragment epgFragment = EpgFragment.newInstance(new EpgViewBundle.Builder()
                            .setOpenedFrom(EpgFragment.FROM_STANDARD)
                            .setBackgroundColor(appLayoutTab.getMainBackgroundColor())
                            .build());
                    this.map.put(position, epgFragment);
                    return epgFragment;
                case AppLayoutTabLayout.TYPE_EXTERNAL:
                    AppLayoutExternalUrlFragment externalUrlFragment = AppLayoutExternalUrlFragment.newInstance(appLayoutTab);
                    this.map.put(position, externalUrlFragment);
                    return externalUrlFragment;
                default:
                    // Same fragment class as the span case, but created with false instead of
                    // true.
                    AppLayoutMixedContentFragment defaultFragment = AppLayoutMixedContentFragment.newInstance(appLayoutTab, false);
                    this.map.put(position, defaultFragment);
                    return defaultFragment;
            }
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Android N and later read the first entry of the locale list; older versions use the
            // deprecated single locale field.
            Locale current;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                current = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                current = context.getResources().getConfiguration().locale;
            }
            if (tabTitles != null && tabTitles.size() > position) {
                AppLayout appLayout = tabTitles.get(position);
                // Fallback title is the English name, or the index (e.g. "2") when that name is
                // empty.
                String name = "" + position;
                if (!TextUtils.isEmpty(appLayout.getNameEn())) {
                    name = appLayout.getNameEn();
                }
                // Locale.toString() includes any country, so "es_ES" becomes "es_es" and matches
                // no case; only a bare language such as "es" picks the localized name, and an
                // empty localized name falls back too.
                switch (current.toString().toLowerCase()) {
                    case "es":
                        return !TextUtils.isEmpty(appLayout.getNameEs()) ? appLayout.getNameEs() : name;
                    case "it":
                        return !TextUtils.isEmpty(appLayout.getNameIt()) ? appLayout.getNameIt() : name;
                    case "pt":
                        return !TextUtils.isEmpty(appLayout.getNamePt()) ? appLayout.getNamePt() : name;
                    case "ar":
                        return !TextUtils.isEmpty(appLayout.getNameAr()) ? appLayout.getNameAr() : name;
                    default:
                        return name;
                }
            }
            // An out-of-range position yields an empty title.
            return "";
        }
    }
}
