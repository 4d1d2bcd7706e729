/*
 * Hosts the events schedule screen by inflating a layout with one container and placing a new
 * EventsFragment in it on each onCreate. The fragment is built with its no-argument constructor,
 * so it gets no background color.
 */
package com.garrilin.streannott.events.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.BaseActivity;

public class EventsActivity extends BaseActivity {

    FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_events_schedule);

        findViews();
        // findViews must run first because setupFragments reads the container's id.
        setupFragments();
    }

    private void setupFragments() {
        EventsFragment eventsFragment = new EventsFragment();
        // replace drops any fragment restored into the container after recreation, and
        // commitAllowingStateLoss lets the commit go ahead even once state has been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(container.getId(), eventsFragment)
                .commitAllowingStateLoss();
    }

    private void findViews() {
        container = findViewById(R.id.activity_events_container);
    }
}
