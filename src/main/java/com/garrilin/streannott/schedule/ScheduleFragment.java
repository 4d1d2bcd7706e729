/*
 * Shows the TV guide and events schedule as two child fragments that are created once, tagged and
 * then shown or hidden, so each keeps its state between tab switches. Colours come from the
 * ScheduleViewBundle argument, and the layout's colours stay whenever a value is empty or cannot
 * be parsed. Event details open in a separate container on the back stack. They can come from the
 * EventsInteractor callback or from the activity-scoped view model's click state, and the second
 * path is only followed while the events tab is selected.
 */
package com.garrilin.streannott.schedule;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.tabs.TabLayout;
import com.garrilin.streannott.R;
import com.garrilin.streannott.epg.model.EpgViewBundle;
import com.garrilin.streannott.epg.ui.EpgFragment;
import com.garrilin.streannott.events.EventsInteractorViewModel;
import com.garrilin.streannott.events.interfaces.EventsInteractor;
import com.garrilin.streannott.events.model.EventDetailsViewBundle;
import com.garrilin.streannott.events.model.ScheduledEvent;
import com.garrilin.streannott.events.ui.EventsDetailsFragment;
import com.garrilin.streannott.events.ui.EventsFragment;
import com.garrilin.streannott.schedule.model.ScheduleViewBundle;

/**
 * The EPG tab of a reseller that shows events in it: two tabs, the TV guide and the events schedule, in the tab
 * colours of the layout. An event's details open over both.
 */
public class ScheduleFragment extends Fragment implements EventsInteractor {

    /**
     * Argument key shared by newInstance and onViewCreated; the two tags let showTab find child
     * fragments that already exist.
     */
    private static final String ARG_VIEW_BUNDLE = "scheduleViewBundleArg";
    private static final String TAG_EPG = "scheduleEpg";
    private static final String TAG_EVENTS = "scheduleEvents";

    /**
     * Never null after onViewCreated, because a missing argument falls back to a default built
     * bundle.
     */
    private ScheduleViewBundle viewBundle;
    private TabLayout tabs;

    public ScheduleFragment() {
    }

    public static Fragment newInstance(ScheduleViewBundle scheduleViewBundle) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_VIEW_BUNDLE, scheduleViewBundle);
        ScheduleFragment fragment = new ScheduleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            viewBundle = (ScheduleViewBundle) getArguments().getSerializable(ARG_VIEW_BUNDLE);
        }
        if (viewBundle == null) {
            viewBundle = new ScheduleViewBundle.Builder().build();
        }

        tabs = view.findViewById(R.id.schedule_tabs);
        setupColors(view);
        tabs.addTab(tabs.newTab().setText(R.string.schedule_tab_tv_guide));
        tabs.addTab(tabs.newTab().setText(R.string.schedule_tab_events));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The tabs were added before the listener, so the first tab's selection fired no callback
        // and the first fragment must be shown here; a position below zero falls back to the
        // guide.
        showTab(tabs.getSelectedTabPosition() < 0 ? 0 : tabs.getSelectedTabPosition());

        // The observer is tied to the view's lifecycle, so it ends with the view. A click
        // delivered while the guide tab is selected is ignored.
        new ViewModelProvider(requireActivity()).get(EventsInteractorViewModel.class).eventClickState
                .observe(getViewLifecycleOwner(), bundle -> {
                    if (bundle != null && tabs.getSelectedTabPosition() == 1) {
                        showDetails(bundle);
                    }
                });
    }

    private void setupColors(View view) {
        Integer background = parseColor(viewBundle.getBackgroundColor());
        if (background != null) {
            view.setBackgroundColor(background);
        }
        Integer tabColor = parseColor(viewBundle.getTabColor());
        if (tabColor != null) {
            tabs.setBackgroundColor(tabColor);
        }
        Integer selector = parseColor(viewBundle.getSelectorColor());
        if (selector != null) {
            tabs.setSelectedTabIndicatorColor(selector);
        }
        Integer standard = parseColor(viewBundle.getFontStandardColor());
        Integer active = parseColor(viewBundle.getFontActiveColor());
        // Text colours are set only when both parse, because setTabTextColors takes the normal and
        // selected colours together.
        if (standard != null && active != null) {
            tabs.setTabTextColors(standard, active);
        }
    }

    /**
     * Returns null for an empty string or one Color.parseColor rejects: "#FF0000" gives an opaque
     * red int, while "#12" throws IllegalArgumentException and gives null, so the caller keeps the
     * layout colour.
     */
    private static Integer parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Shows the guide (0) or the events (1), keeping the other one as it was. */
    private void showTab(int position) {
        FragmentManager manager = getChildFragmentManager();
        // For position 1 the events fragment is shown and the guide hidden; any position other
        // than 0 is treated as the events tab.
        String showTag = position == 0 ? TAG_EPG : TAG_EVENTS;
        String hideTag = position == 0 ? TAG_EVENTS : TAG_EPG;
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment shown = manager.findFragmentByTag(showTag);
        // The fragment is added only the first time; after that show and hide keep its view and
        // state instead of rebuilding it.
        if (shown == null) {
            shown = position == 0
                    ? EpgFragment.newInstance(new EpgViewBundle.Builder()
                    .setOpenedFrom(EpgFragment.FROM_STANDARD)
                    .setBackgroundColor(viewBundle.getBackgroundColor())
                    .build())
                    : EventsFragment.newInstance(viewBundle.getBackgroundColor());
            transaction.add(R.id.schedule_container, shown, showTag);
        } else {
            transaction.show(shown);
        }
        Fragment hidden = manager.findFragmentByTag(hideTag);
        if (hidden != null) {
            transaction.hide(hidden);
        }
        // Allowing state loss lets a tab switch run after the state was saved without throwing,
        // but that change may be lost if the fragment is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onViewEventDetailsClick(ScheduledEvent eventDetails) {
        // The details bundle carries this screen's background colour so the details match the
        // tabs.
        showDetails(new EventDetailsViewBundle.Builder(eventDetails)
                .setBackgroundColor(viewBundle.getBackgroundColor())
                .build());
    }

    private void showDetails(EventDetailsViewBundle bundle) {
        // Replace keeps at most one details fragment in its container, and the back stack entry
        // lets Back remove it and reveal the tabs again.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.schedule_details_container, EventsDetailsFragment.newInstance(bundle), EventsDetailsFragment.TAG)
                .addToBackStack(EventsDetailsFragment.TAG)
                .commitAllowingStateLoss();
    }
}
