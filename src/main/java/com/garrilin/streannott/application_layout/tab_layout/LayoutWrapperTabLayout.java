/*
 * A TabLayout showing one AppLayoutDropdownFragment per Category of a given AppLayout. load()
 * stores the layout, starts in fixed mode, installs the adapter and links the pager. After each
 * tab's title view is laid out, it switches to scrollable if a title wraps or there are more than
 * three tabs. Unlike the other tab layout, this adapter builds a new fragment on each getItem call
 * and caches nothing. A title comes from the CategoryInfo whose language code equals the locale
 * string, else from the first info's name, else from the tab index.
 */
package com.garrilin.streannott.application_layout.tab_layout;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.garrilin.streannott.activity.SplashscreenActivity;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.application_layout.AppLayoutDropdownFragment;
import com.garrilin.streannott.model.content.AppLayout;
import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.model.content.CategoryInfo;

import java.util.List;
import java.util.Locale;

public class LayoutWrapperTabLayout extends TabLayout {

    private final Context context;
    /**
     * Read by the adapter's getItem, so load() assigns it before creating the adapter.
     */
    private AppLayout appLayout;

    public LayoutWrapperTabLayout(Context context) {
        super(context);
        this.context = context;
    }

    public LayoutWrapperTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LayoutWrapperTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void load(FragmentManager activityAppFragmentManager, List<Category> tabTitles, ViewPager viewPager, AppLayout appLayout) {
        this.appLayout = appLayout;
        setTabMode(MODE_FIXED);
        if (activityAppFragmentManager != null) {
            viewPager.setAdapter(new PagerAdapter(activityAppFragmentManager, tabTitles));
            this.setupWithViewPager(viewPager);
            for (int i = 0; i < getTabCount(); i++) {
                // Walks TabLayout's internal view tree: child 0 is taken as the tab strip, each of
                // its children as a tab view, and that view's child 1 as the title TextView; the
                // casts throw if that structure differs.
                TextView tv = (TextView) ((LinearLayout) ((LinearLayout) getChildAt(0))
                        .getChildAt(i))
                        .getChildAt(1);

                // Switch to scrollable when a title wraps or there are many tabs
                tv.post(() -> {
                    // Example: four tabs switch to scrollable even if every title fits on one
                    // line; a wrapping title is also cut to one line.
                    if (tv.getLineCount() > 1 || getTabCount() > 3) {
                        tv.setMaxLines(1);
                        setTabMode(MODE_SCROLLABLE);
                    }
                });
            }

        } else {
            // With no FragmentManager the splash screen is restarted as a new task from the
            // application context, as in AppLayoutTabLayout.
            Intent intent = new Intent(AppController.getInstance(), SplashscreenActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppController.getInstance().startActivity(intent);
        }
    }

    public class PagerAdapter extends FragmentStatePagerAdapter {
        private List<Category> categories;


        PagerAdapter(FragmentManager fragmentManager, List<Category> tabTitles) {
            super(fragmentManager);
            this.categories = tabTitles;
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh fragment on every call; this adapter keeps no cache of its own.
            AppLayoutDropdownFragment dropdownFragment = AppLayoutDropdownFragment.newInstance(appLayout, categories.get(position), false);
            return dropdownFragment;

        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Locale current;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                current = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                current = context.getResources().getConfiguration().locale;
            }
            // Index fallback, e.g. "1", used when no info name is found.
            String name = "" + position;
            if (position < categories.size()) {
                Category category = categories.get(position);
                for (CategoryInfo categoryInfo : category.getCategoryInfos()) {
                    // Exact match on the full locale string, so a code "en" does not match a
                    // locale "en_US".
                    if (categoryInfo.getLanguageCode().equals(current.toString())) {
                        return categoryInfo.getName();
                    }

                }

            }

            // Falls back to the first info's name. An empty info list or an out-of-range position
            // throws here, is printed, and the index title is returned.
            try {
                if (!TextUtils.isEmpty(categories.get(position).getCategoryInfos().get(0).getName())) {
                    name = categories.get(position).getCategoryInfos().get(0).getName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return name;
        }
    }

}
