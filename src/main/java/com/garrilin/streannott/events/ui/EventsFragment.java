/*
 * Shows a vertical list of scheduled events loaded through a fragment-scoped view model, on a
 * background tinted by an optional color string from the arguments. Views are found at inflation,
 * then onViewCreated reads the arguments, registers observers, applies the color and requests
 * events. Each emitted list rebuilds the list adapter. Item taps come back through onViewInfo,
 * which bundles the event with the same color and passes it to a view model shared at activity
 * scope.
 */
package com.garrilin.streannott.events.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.events.EventsInteractorViewModel;
import com.garrilin.streannott.events.EventsViewModel;
import com.garrilin.streannott.events.adapter.EventsScheduleAdapter;
import com.garrilin.streannott.events.interfaces.EventsInteractor;
import com.garrilin.streannott.events.interfaces.EventsScheduleListener;
import com.garrilin.streannott.events.model.EventDetailsViewBundle;
import com.garrilin.streannott.events.model.ScheduledEvent;

import java.util.List;

public class EventsFragment extends Fragment implements EventsScheduleListener {

    private static final String ARG_BACKGROUND_COLOR = "backgroundColorArg";

    private String backgroundColor;

    private ConstraintLayout container;
    private EventsInteractor interactor;
    private EventsViewModel eventsViewModel;
    private EventsInteractorViewModel interactorViewModel;
    private RecyclerView eventsRv;

    public EventsFragment() {
    }

    /**
     * The color travels in the arguments bundle rather than a constructor, so the framework can
     * restore it when it recreates the fragment.
     */
    public static EventsFragment newInstance(String backgroundColor) {
        Bundle args = new Bundle();
        EventsFragment fragment = new EventsFragment();
        args.putString(ARG_BACKGROUND_COLOR, backgroundColor);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The host is checked first, then the target fragment, then the parent fragment; if none
        // implements the interface, interactor stays null.
        if (context instanceof EventsInteractor) {
            interactor = (EventsInteractor) context;
        } else if (getTargetFragment() instanceof EventsInteractor) {
            interactor = (EventsInteractor) getTargetFragment();
        } else if (getParentFragment() instanceof EventsInteractor) {
            interactor = (EventsInteractor) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_events, container, false);

        findViews(view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The arguments must be read before the color is applied, and setupViewModel must run
        // first because it assigns eventsViewModel, which the getEvents call dereferences.
        setupIntentParams();
        setupViewModel();

        setupBackgroundColor(backgroundColor);
        eventsViewModel.getEvents();
    }

    private void setupIntentParams() {
        if (getArguments() != null) {
            Bundle arguments = getArguments();

            // A missing key leaves backgroundColor null, which setupBackgroundColor treats as no
            // color.
            if (arguments.getString(ARG_BACKGROUND_COLOR) != null) {
                backgroundColor = arguments.getString(ARG_BACKGROUND_COLOR);
            }
        }
    }

    private void setupBackgroundColor(String backgroundColor) {
        // A value such as "#FF0000" gives red; an unparseable string makes Color.parseColor throw,
        // which is swallowed so the layout's own background stays.
        if (!TextUtils.isEmpty(backgroundColor)) {
            try {
                container.setBackgroundColor(Color.parseColor(backgroundColor));
            } catch (IllegalArgumentException ignore) {
            }
        }
    }

    private void setupViewModel() {
        eventsViewModel = new ViewModelProvider(this).get(EventsViewModel.class);
        // Observers are bound to the view lifecycle, so a recreated view registers fresh ones and
        // old ones stop when the view is destroyed.
        eventsViewModel.eventState.observe(getViewLifecycleOwner(), this::setupEventsList);
        // Each error emission shows the same generic message; the error value itself is ignored.
        eventsViewModel.errorState.observe(getViewLifecycleOwner(), error -> Toast.makeText(requireContext(),
                R.string.server_error_try_again, Toast.LENGTH_SHORT).show());

        // Activity scope makes this instance shared with the host activity and its other
        // fragments.
        interactorViewModel = new ViewModelProvider(requireActivity()).get(EventsInteractorViewModel.class);
    }

    private void setupEventsList(List<ScheduledEvent> eventDetails) {
        // Every emission installs a new layout manager and a new adapter rather than updating the
        // existing ones.
        eventsRv.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        EventsScheduleAdapter adapter = new EventsScheduleAdapter(this, eventDetails);
        eventsRv.setAdapter(adapter);
    }

    private void findViews(View view) {
        eventsRv = view.findViewById(R.id.events_rv);
        container = view.findViewById(R.id.container);
    }

    @Override
    public void onViewInfo(ScheduledEvent scheduledEvent) {
        // The color is passed through as stored, so it may be null.
        EventDetailsViewBundle eventDetailsViewBundle = new EventDetailsViewBundle.Builder(scheduledEvent)
                .setBackgroundColor(backgroundColor)
                .build();

        interactorViewModel.viewDetails(eventDetailsViewBundle);
    }
}
