/*
 * Shows the details of one scheduled event: an image, a title, a start date and a description,
 * over an optional background color. Either newInstance stores the event and the color in the
 * fragment arguments. onViewCreated reads them into fields and then runs each setup method, which
 * fills its view or hides it when the value is missing. Every setup method reads the event, so the
 * arguments must carry one. The image is requested at a height that fits the box, based on the
 * real display height.
 */
package com.garrilin.streannott.events.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.events.model.EventDetailsViewBundle;
import com.garrilin.streannott.events.model.ScheduledEvent;
import com.garrilin.streannott.util.DateTimeParser;
import com.garrilin.streannott.util.ImageUtil;

public class EventsDetailsFragment extends Fragment {

    public static final String TAG = EventsDetailsFragment.class.getSimpleName();

    private static String ARG_EVENT_VIEW_BUNDLE = "eventArg";
    private static String ARG_EVENT = "eventArg";
    private static String ARG_BACKGROUND_COLOR = "backgroundColorArg";

    /**
     * Both fields are null until setupIntentParams runs in onViewCreated.
     */
    private ScheduledEvent event;
    private String backgroundColor;

    private TextView title;
    private TextView subTitle;
    private TextView description;
    private TextView startDateTv;
    private ImageView imageView;

    private ConstraintLayout container;

    public EventsDetailsFragment() {
    }

    /**
     * Puts the event and the color under separate keys; a null color is stored as null and later
     * treated as no color.
     */
    public static EventsDetailsFragment newInstance(EventDetailsViewBundle eventDetailsViewBundle) {
        Bundle args = new Bundle();
        EventsDetailsFragment fragment = new EventsDetailsFragment();
        args.putSerializable(ARG_EVENT, eventDetailsViewBundle.getEvent());
        args.putSerializable(ARG_BACKGROUND_COLOR, eventDetailsViewBundle.getBackgroundColor());

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores only the event, so backgroundColor reads back as null and the layout's default
     * background stays.
     */
    public static EventsDetailsFragment newInstance(ScheduledEvent scheduledEvent) {
        Bundle args = new Bundle();
        EventsDetailsFragment fragment = new EventsDetailsFragment();
        args.putSerializable(ARG_EVENT, scheduledEvent);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events_details, container, false);

        // The views are found here, before onViewCreated runs the setup methods that write to
        // them.
        findViews(view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the setup calls, since they read the event and backgroundColor fields
        // this assigns.
        setupIntentParams();

        setupBackground(backgroundColor);
        setupEventImage(event);
        setupTitle(event);
        setupStartDate(event);
        setupLocation(event);
        setupDescription(event);
    }

    private void findViews(View view) {
        container = view.findViewById(R.id.container);

        imageView = view.findViewById(R.id.event_details_image);
        title = view.findViewById(R.id.event_details_title);
        subTitle = view.findViewById(R.id.event_details_subtitle);
        description = view.findViewById(R.id.event_details_description);
        startDateTv = view.findViewById(R.id.event_details_date);
    }

    private void setupIntentParams() {
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            // If the key is absent, event keeps its current value.
            if (arguments.getSerializable(ARG_EVENT) != null) {
                event = (ScheduledEvent) arguments.getSerializable(ARG_EVENT);
            }

            // getString returns null when the key is missing, and setupBackground then skips the
            // color.
            backgroundColor = arguments.getString(ARG_BACKGROUND_COLOR);
        }
    }

    private void setupBackground(String backgroundColor) {
        if (!TextUtils.isEmpty(backgroundColor)) {
            // Color.parseColor throws IllegalArgumentException for strings it cannot parse; the
            // catch keeps the default background instead of crashing.
            try {
                container.setBackgroundColor(Color.parseColor(backgroundColor));
            } catch (IllegalArgumentException ignore) {
            }
        }
    }

    private void setupTitle(ScheduledEvent eventDetails) {
        if (!TextUtils.isEmpty(eventDetails.getTitle())) {
            title.setText(eventDetails.getTitle());
        } else {
            // Hidden rather than left blank, so the layout collapses around the missing title.
            title.setVisibility(View.GONE);
        }
    }

    private void setupStartDate(ScheduledEvent eventDetails) {
        // A start date of 0 is treated as unset and hides the date view.
        if (eventDetails.getStartDate() != 0) {
            String startDate = DateTimeParser.parseStartTimeMMMdYYYY(eventDetails.getStartDate());
            startDateTv.setText(startDate);
        } else {
            startDateTv.setVisibility(View.GONE);
        }
    }

    private void setupLocation(ScheduledEvent eventDetails) {
        // The subtitle is hidden for every event; the event argument is not read.
        subTitle.setVisibility(View.GONE);
    }

    private void setupDescription(ScheduledEvent eventDetails) {
        if (!TextUtils.isEmpty(eventDetails.getDescription())) {
            description.setText(eventDetails.getDescription());
        } else {
            // Hidden so that an empty description takes no space.
            description.setVisibility(View.GONE);
        }
    }

    private void setupEventImage(ScheduledEvent eventDetails) {
        if (!TextUtils.isEmpty(eventDetails.getImage())) {
            // getRealMetrics measures the full display, including system bar areas, and the cast
            // needs the fragment's context to be an Activity.
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) requireContext()).getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            // image box takes 30% of the screen height
            int imageBoxHeight = displayMetrics.heightPixels * 3 / 10;

            // The box height multiplies before dividing, so integer division does not reduce it to
            // 0 (for example 2400 * 3 / 10 = 720 px), and the image URL is requested for that
            // height.
            String imageUrl = ImageUtil.getStandardImageUrlHeight(eventDetails.getImage(), imageBoxHeight);
            // Picasso loads the image in the background and sets it on the view when it arrives.
            Picasso.get()
                    .load(imageUrl)
                    .into(imageView);
        } else {
            // With no image URL the view is hidden, so the rest of the content moves up.
            imageView.setVisibility(View.GONE);
        }
    }
}
