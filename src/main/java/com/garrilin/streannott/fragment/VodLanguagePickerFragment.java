/*
 * Shows one "watch now" option per stream, each worded in that stream's own language, over a
 * blurred snapshot of the activity. newInstance stores the streams in the argument bundle.
 * onViewCreated reads them back, fetches the activity-scoped MainViewModel to hide the search and
 * menu icons, builds the options list and binds it to a vertical RecyclerView. Taps on an option
 * go to whichever StreamLanguageCallback was last passed to setStreamLanguageCallback.
 */
package com.garrilin.streannott.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilin.streannott.R;
import com.garrilin.streannott.adapter.recycler.VodLanguageAdapter;
import com.garrilin.streannott.interfaces.StreamLanguageCallback;
import com.garrilin.streannott.model.content.Stream;
import com.garrilin.streannott.model.misc.StreamLanguageOption;
import com.garrilin.streannott.util.BlurBuilder;
import com.garrilin.streannott.util.LocaleHelper;
import com.garrilin.streannott.view_models.MainViewModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VodLanguagePickerFragment extends Fragment {

    public static String TAG = VodLanguagePickerFragment.class.getSimpleName();
    public static String ARG_STREAMS = "STREAMS_ARG";
    public List<Stream> streams;
    /**
     * Rebuilt from streams on each view creation; the same list object is handed to the adapter.
     */
    public List<StreamLanguageOption> streamOptions = new ArrayList<>();
    ConstraintLayout container;
    RecyclerView rvLanguages;
    StreamLanguageCallback listener;
    MainViewModel viewModel;

    public static VodLanguagePickerFragment newInstance(List<Stream> streams) {
        VodLanguagePickerFragment fragment = new VodLanguagePickerFragment();
        Bundle args = new Bundle();
        // The cast requires the caller's list implementation to be Serializable, or it fails at
        // runtime; the bundle lets the streams survive fragment recreation.
        args.putSerializable(ARG_STREAMS, (Serializable) streams);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vod_language_picker, container, false);
        findViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: streams must be read before options are built, and the view model must
        // exist before the action bar icons are hidden.
        setupArguments();
        setupViewModels();
        updateActionbar();
        setupStreamOptions();
        setupLanguagesRv(streamOptions);
        setupBackground();
    }

    private void updateActionbar() {
        hideSearchIcon();
        hideMenuIcon();
    }

    private void hideSearchIcon() {
        viewModel.updateSearchIconVisibility(false);
    }

    private void hideMenuIcon() {
        viewModel.updateMenuIconVisibility(false);
    }

    private void findViews(View view) {
        container = view.findViewById(R.id.vod_language_picker_container);
        rvLanguages = view.findViewById(R.id.vod_language_picker_list);
    }

    @SuppressWarnings("unchecked")
    private void setupArguments() {
        // Without the argument, streams keeps whatever value it already held.
        if (getArguments() != null && getArguments().getSerializable(ARG_STREAMS) != null) {
            streams = (List<Stream>) getArguments().getSerializable(ARG_STREAMS);
        }
    }

    private void setupViewModels() {
        // Scoped to the activity, so the icon visibility changes reach the same view model
        // instance the activity and sibling fragments use.
        viewModel = new ViewModelProvider(requireActivity()).get(MainViewModel.class);
    }

    private void setupStreamOptions() {
        // Cleared first so that recreating the view, for example when returning from the back
        // stack, does not append duplicate options.
        streamOptions.clear();
        for (int i = 0; i < streams.size(); i++) {
            StreamLanguageOption streamLanguageOption = new StreamLanguageOption();
            streamLanguageOption.setStream(streams.get(i));
            // Resolves the same string resource under each stream's language code, so a list of
            // two streams shows the same phrase in two languages.
            streamLanguageOption.setName(LocaleHelper.getStringWithLocaleById(R.string.watch_now, streams.get(i).getLanguageCode(), requireContext()));
            streamOptions.add(streamLanguageOption);
        }
    }

    private void setupLanguagesRv(List<StreamLanguageOption> streamOptions) {

        // The lambda reads listener at click time, not at setup, so a callback set after the list
        // is bound still receives taps.
        VodLanguageAdapter adapter = new VodLanguageAdapter(streamOptions, option -> listener.onStreamOptionClicked(option));
        rvLanguages.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        rvLanguages.setAdapter(adapter);
    }

    public void setStreamLanguageCallback(StreamLanguageCallback listener) {
        this.listener = listener;
    }

    // Uses a darkened, blurred snapshot of the activity content as the background
    private void setupBackground() {
        // Captures the activity's root content view as it currently looks, so the blur reflects
        // the screen under this fragment.
        Bitmap bitmap = BlurBuilder.blur(requireActivity().findViewById(android.R.id.content), requireActivity().getWindowManager(), "#BF000000");
        BitmapDrawable ob = new BitmapDrawable(getResources(), bitmap);
        container.setBackground(ob);
    }
}
