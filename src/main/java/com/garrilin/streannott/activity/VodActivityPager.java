/*
 * Builds a tabbed pager of content sections, adding a tab only for each of the movies, tvshows,
 * VOD and tvnews app settings that exists. Each section present takes the next index from count,
 * so the positions are packed with no gaps, and absent sections keep -1. The adapter maps an index
 * back to its fragment and title. Tab selection and page swipes move each other. The intent's from
 * extra picks the starting page.
 */
package com.garrilin.streannott.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Target;
import com.garrilin.streannott.R;
import com.garrilin.streannott.fragment.BackHandledFragment;
import com.garrilin.streannott.fragment.NewsRootFragment;
import com.garrilin.streannott.fragment.ShowsRootFragment;
import com.garrilin.streannott.fragment.VodRootFragment;
import com.garrilin.streannott.storage.app.AppDatabaseProvider;
import com.garrilin.streannott.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VodActivityPager extends BaseActivity implements ActionBar.TabListener, BackHandledFragment.BackHandlerInterface {

    /**
     * Holds the tab titles in index order. getPageTitle reads this list, so each title is appended
     * before its tab is created.
     */
    List<String> menuItems = new ArrayList<>();
    ViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Pager index of each section, or -1 when its setting is absent. -1 never equals a real index
     * in 0..count-1, so absent sections never match in getItem.
     */
    private int moviesPosition = -1;
    private int showsPosition = -1;
    private int newsPosition = -1;
    private int vodsPosition = -1;
    /**
     * Number of pages, and also the next free index while tabs are being added. getCount returns
     * it.
     */
    private int count;
    private String from;
    private Target actionBarIconTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_pager);
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Must run before the tabs below are added, because they read their titles through the
        // adapter created here.
        init();
        Locale locale = Locale.getDefault();
        // The order of these checks fixes the tab order. Example: with no movies setting but
        // tvshows and VOD present, showsPosition becomes 0, vodsPosition becomes 1, and count ends
        // at 2.
        if (AppDatabaseProvider.provideAppSettingsDataSource().getAppSetting("movies") != null) {
            menuItems.add(getString(R.string.movies).toUpperCase(locale));
            moviesPosition = count;
            Logger.log("countcount haveMoviesSettings" + count);
            count++;
            getSupportActionBar().addTab(getSupportActionBar().newTab().setIcon(R.drawable.ic_movies).setText(mSectionsPagerAdapter.getPageTitle(moviesPosition)).setTabListener(this));
        }
        if (AppDatabaseProvider.provideAppSettingsDataSource().getAppSetting("tvshows") != null) {
            menuItems.add(getString(R.string.shows).toUpperCase(locale));
            showsPosition = count;
            Logger.log("countcount haveTvShowsSettings" + count);
            count++;
            getSupportActionBar().addTab(getSupportActionBar().newTab().setText(mSectionsPagerAdapter.getPageTitle(showsPosition)).setIcon(R.drawable.ic_shows).setTabListener(this));
        }
        if (AppDatabaseProvider.provideAppSettingsDataSource().getAppSetting("VOD") != null) {
            menuItems.add(getString(R.string.vod).toUpperCase(locale));
            vodsPosition = count;
            Logger.log("countcount haveTvNewsSettings" + count);
            count++;
            getSupportActionBar().addTab(getSupportActionBar().newTab().setText(mSectionsPagerAdapter.getPageTitle(vodsPosition)).setIcon(R.drawable.ic_movies).setTabListener(this));
        }
        if (AppDatabaseProvider.provideAppSettingsDataSource().getAppSetting("tvnews") != null) {
            menuItems.add(getString(R.string.news).toUpperCase(locale));
            newsPosition = count;
            Logger.log("countcount haveTvNewsSettings" + count);
            count++;
            getSupportActionBar().addTab(getSupportActionBar().newTab().setText(mSectionsPagerAdapter.getPageTitle(newsPosition)).setIcon(R.drawable.ic_news).setTabListener(this));
        }
        Logger.log("positionposition onCreate ");

        Logger.log("countcount" + count);
        // The adapter is attached only after count is final, so the pager sees the full page
        // count.
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Keeps the selected action bar tab in step with swipes. onTabSelected does the reverse,
        // moving the pager when a tab is chosen.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                getSupportActionBar().setSelectedNavigationItem(pos);
            }
        });

        // Only the four known from values pick a page. Any other or missing value leaves the pager
        // on its default page.
        if (getIntent() != null) {
            from = getIntent().getStringExtra("from");
            Logger.log("countcount" + count);
            if (from != null) {
                if (from.equals("movies")) {
                    mViewPager.setCurrentItem(moviesPosition);
                } else if (from.equals("tvshows")) {
                    mViewPager.setCurrentItem(showsPosition);
                } else if (from.equals("tvnews")) {
                    mViewPager.setCurrentItem(newsPosition);
                } else if (from.equals("VOD")) {
                    mViewPager.setCurrentItem(vodsPosition);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.pager);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        Logger.log("Fragment111 setCurrentItem");
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    /**
     * Matches pages against the stored positions rather than fixed indexes, so the mapping follows
     * whichever sections are present.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Logger.log("Fragment111 getItem");
            // Movies and VOD both map to a VOD root page, and so does an index that matches no
            // stored position.
            if (position == moviesPosition) {
                return VodRootFragment.newInstance();
            } else if (position == showsPosition) {
                return ShowsRootFragment.newInstance();
            } else if (position == newsPosition) {
                return NewsRootFragment.newInstance();
            } else if (position == vodsPosition) {
                return VodRootFragment.newInstance();
            } else {
                return VodRootFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            // Show total pages.
            return count;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Logger.log("positionposition 2 " + position);
            // Guards against an index past the added titles by returning null instead of throwing.
            return menuItems.size() > position ? menuItems.get(position) : null;
        }
    }
}
