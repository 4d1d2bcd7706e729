/*
 * Shows a program guide of channels and programs, and opens the live player when a program or
 * channel is tapped. Channels are loaded by EpgViewModel and come back through channelsState, then
 * go through generateEPGData, and return as epgState, which fills the timeline, channel, program
 * and day adapters of EpgCustomView. A tap computes row end dates, calls checkAccess, and the
 * answer on programDataState either starts the player or shows a snackbar. progressWrapper covers
 * the guide while work runs, and hideLoading also tells the host activity that loading completed.
 * The openedFrom argument decides whether the first load runs in onViewCreated (player) or in
 * onResume (standard).
 */
package com.garrilin.streannott.epg.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.snackbar.Snackbar;
import com.garrilin.streannott.R;
import com.garrilin.streannott.activity.players.LivePlayerWithAdsActivity;
import com.garrilin.streannott.epg.EpgUtil;
import com.garrilin.streannott.epg.EpgViewModel;
import com.garrilin.streannott.epg.adapter.EpgChannelAdapter;
import com.garrilin.streannott.epg.adapter.EpgDaysAdapter;
import com.garrilin.streannott.epg.adapter.EpgMainAdapter;
import com.garrilin.streannott.epg.adapter.EpgTimelineAdapter;
import com.garrilin.streannott.epg.interfaces.ChannelListener;
import com.garrilin.streannott.epg.interfaces.EpgFragmentInteractor;
import com.garrilin.streannott.epg.interfaces.ProgramsListener;
import com.garrilin.streannott.epg.model.EpgChannel;
import com.garrilin.streannott.epg.model.EpgDay;
import com.garrilin.streannott.epg.model.EpgProgram;
import com.garrilin.streannott.epg.model.EpgTimeline;
import com.garrilin.streannott.epg.model.EpgViewBundle;
import com.garrilin.streannott.model.content.Channel;
import com.garrilin.streannott.model.misc.ContentData;

import genericepg.duna.project.listener.RecyclerItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EpgFragment extends Fragment implements RecyclerItemClickListener.OnItemClickListener,
        ProgramsListener, ChannelListener {

    /**
     * EpgPlayerView uses this tag both to add the fragment and to find it again for removal.
     */
    public static String TAG = EpgFragment.class.getSimpleName();
    /**
     * Argument keys written by newInstance and read back in setupIntentParams.
     */
    private static String ARG_FROM = "openedFromArg";
    private static String ARG_BACKGROUND_COLOR = "backgroundColorArg";

    public static String FROM_PLAYER = "fromPlayer";
    public static String FROM_STANDARD = "fromStandard";
    /**
     * Stays FROM_STANDARD when the argument is missing or empty, which makes onResume do the
     * loading.
     */
    private String openedFrom = FROM_STANDARD;


    /**
     * Null when the host context does not implement EpgFragmentInteractor, so every use checks for
     * null first.
     */
    private EpgFragmentInteractor interactor;

    private EpgViewModel epgViewModel;

    private EpgCustomView epgView;
    private FrameLayout progressWrapper;
    private String backgroundColor;
    private EpgDaysAdapter daysAdapter;
    private List<EpgDay> dayTabsList;
    /**
     * Set on each tap from the tapped row with a count of 10, and handed to the player as the
     * "epgProgramsList" extra.
     */
    private List<Long> epgProgramRowEndDates;

    public EpgFragment() {
    }

    /**
     * Keeps the opened-from and colour strings in the fragment arguments, which the framework
     * restores when it recreates the fragment.
     */
    public static EpgFragment newInstance(EpgViewBundle epgViewBundle) {
        Bundle arg = new Bundle();
        arg.putString(ARG_FROM, epgViewBundle.getOpenedFrom());
        arg.putString(ARG_BACKGROUND_COLOR, epgViewBundle.getBackgroundColor());
        EpgFragment epgFragment = new EpgFragment();
        epgFragment.setArguments(arg);
        return epgFragment;
    }

    /**
     * onResume also runs right after the first onViewCreated, so for FROM_STANDARD the first load
     * happens here and every later resume reloads. It swaps epgView for a new EpgCustomView in the
     * same parent (appended as its last child) so no stale adapters remain, then requests
     * channels, whose observers fill the new view.
     */
    @Override
    public void onResume() {
        super.onResume();

        // when opened from the menu, replace the EPG view with a fresh one and reload the channels
        if (!TextUtils.isEmpty(openedFrom) && openedFrom.equals(FROM_STANDARD)) {
            showLoading();

            // Relies on findViews having set epgView and on the view still being attached to a
            // parent.
            ViewGroup parent = (ViewGroup) epgView.getParent();
            parent.removeView(epgView);
            EpgCustomView newEpg = new EpgCustomView(requireContext());
            parent.addView(newEpg);
            epgView = newEpg;
            epgViewModel.getEpgChannels();

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // findViews runs before returning so epgView and progressWrapper exist by the time
        // onViewCreated and onResume use them.
        View view = inflater.inflate(R.layout.fragment_epg, container, false);
        findViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments must be read first: setLoadingColor needs backgroundColor and the check below
        // needs openedFrom.
        setupIntentParams();
        initViewModels();
        setLoadingColor();
        // The overlay stays up until the epgState observer or an error path calls hideLoading.
        showLoading();

        // when opened from the player, the channels are loaded right away
        if (!TextUtils.isEmpty(openedFrom) && openedFrom.equals(FROM_PLAYER)) {
            epgViewModel.getEpgChannels();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement the interface, the ClassCastException is swallowed
            // and interactor stays null.
            interactor = (EpgFragmentInteractor) context;
        } catch (ClassCastException e) {
        }
    }

    private void findViews(View view) {
        epgView = view.findViewById(R.id.epg_view);
        progressWrapper = view.findViewById(R.id.epg_progress_wrapper);
    }

    private void initViewModels() {
        // Scoped to this fragment, so the same EpgViewModel survives configuration changes as long
        // as the fragment lives.
        epgViewModel = new ViewModelProvider(this).get(EpgViewModel.class);
        // A null channel list counts as failure (overlay hidden, server-error snackbar); a
        // non-null list is turned into guide data, which comes back through epgState.
        epgViewModel.channelsState.observe(getViewLifecycleOwner(), epgChannels -> {
            if (epgChannels != null) {
                epgViewModel.generateEPGData(epgChannels);
            } else {
                hideLoading();
                showErrorMessage();
            }
        });

        // Builds all four adapters from one epgData object and only then hides the overlay.
        epgViewModel.epgState.observe(getViewLifecycleOwner(), epgData -> {
            setTimelineAdapter(epgData.getTimelines());
            setChannelAdapter(epgData.getChannels());
            setProgramsAdapter(epgData.getPrograms());
            setDaysAdapter(epgData.getRange().getDays());
            hideLoading();
        });

        // Answer to checkAccess. With access, the overlay is left up while the player starts; a
        // denial with code 627 shows the max-users snackbar, any other denial the no-access one,
        // and null shows the server error.
        epgViewModel.programDataState.observe(getViewLifecycleOwner(), contentData -> {
            if (contentData != null) {
                if (contentData.hasAccess) {
                    openPlayer(contentData);
                } else {
                    hideLoading();
                    if (contentData.code == 627) {
                        showMaxUsersMessage();
                    } else {
                        showNoAccessMessage();
                    }
                }
            } else {
                hideLoading();
                showErrorMessage();
            }
        });
    }

    /**
     * Empty or missing strings keep the defaults: FROM_STANDARD for openedFrom and null for
     * backgroundColor.
     */
    private void setupIntentParams() {
        if (getArguments() != null) {
            Bundle extras = getArguments();
            if (!TextUtils.isEmpty(extras.getString(ARG_FROM))) {
                openedFrom = extras.getString(ARG_FROM);
            }

            if (!TextUtils.isEmpty(extras.getString(ARG_BACKGROUND_COLOR))) {
                backgroundColor = extras.getString(ARG_BACKGROUND_COLOR);
            }
        }
    }

    private void setDaysAdapter(List<EpgDay> days) {
        this.dayTabsList = days;
        daysAdapter = new EpgDaysAdapter(days, null);
        epgView.setDaysAdapter(daysAdapter);
    }

    /**
     * This fragment is passed as the callback object; it implements the program and channel
     * listener interfaces that receive taps.
     */
    private void setProgramsAdapter(ArrayList<ArrayList<EpgProgram>> programs) {
        EpgMainAdapter epgMainAdapter = new EpgMainAdapter(programs, null, this, requireContext());
        epgView.setEpgAdapter(epgMainAdapter);
    }

    private void setChannelAdapter(ArrayList<EpgChannel> channels) {
        EpgChannelAdapter epgChannelAdapter = new EpgChannelAdapter(channels, this);
        epgView.setChannelsAdapter(epgChannelAdapter);
    }

    private void setTimelineAdapter(ArrayList<EpgTimeline> timelines) {
        EpgTimelineAdapter epgTimelineAdapter = new EpgTimelineAdapter(timelines);
        epgView.setTimelineAdapter(epgTimelineAdapter);
    }

    /**
     * Only the "channel" type starts anything: the content is cast to Channel and the live player
     * receives the end dates computed by the last tap.
     */
    private void openPlayer(ContentData contentData) {
        switch (contentData.type) {
            case "channel":
                Intent intent = LivePlayerWithAdsActivity.getIntent(requireActivity(), (Channel) contentData.content, "", "", contentData.insideAd);
                intent.putExtra("epgProgramsList", (Serializable) epgProgramRowEndDates);
                startActivity(intent);
                break;
        }
    }

    /**
     * The snackbars anchor on progressWrapper, so it must still be in the layout.
     */
    private void showMaxUsersMessage() {
        Snackbar.make(progressWrapper, R.string.no_access_max_users, Snackbar.LENGTH_LONG).show();
    }

    private void showNoAccessMessage() {
        Snackbar.make(progressWrapper, R.string.no_access_text, Snackbar.LENGTH_LONG).show();
    }

    private void showErrorMessage() {
        Snackbar.make(progressWrapper, R.string.server_error_try_again, Snackbar.LENGTH_LONG).show();
    }

    private void showLoading() {
        progressWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * Also reports completion to the host, on success and on every failure path, but not when the
     * player is opened.
     */
    private void hideLoading() {
        progressWrapper.setVisibility(View.GONE);
        if (interactor != null) {
            interactor.onLoadingCompleted();
        }
    }

    /**
     * Color.parseColor accepts strings such as "#000000" (black, as EpgPlayerView passes); a
     * string it cannot parse throws IllegalArgumentException, which is ignored, so the layout's
     * background stays.
     */
    private void setLoadingColor() {
        if (!TextUtils.isEmpty(backgroundColor)) {
            try {
                int color = Color.parseColor(backgroundColor);
                progressWrapper.setBackgroundColor(color);
            } catch (IllegalArgumentException e) {
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    /**
     * The host is told loading started, filler entries are removed from the tapped row, and the
     * end dates are computed from what remains. Only then is checkAccess called with the program's
     * channel id, because openPlayer reads those dates when the answer arrives.
     */
    @Override
    public void onEpgProgramClick(EpgProgram epgProgram, List<EpgProgram> rowPrograms) {
        if (interactor != null) {
            interactor.onLoadingStarted();
        }
        showLoading();
        List<EpgProgram> programsWithoutFillers = EpgUtil.getProgramsWithoutFiller(rowPrograms);
        epgProgramRowEndDates = EpgUtil.extractNEndDatesFromPrograms(programsWithoutFillers, 10);
        epgViewModel.checkAccess(epgProgram.getChannelId(), "channel");
    }

    /**
     * Same sequence as a program tap, using the channel's full program list and its own id.
     */
    @Override
    public void onChannelClick(EpgChannel epgChannel) {
        if (interactor != null) {
            interactor.onLoadingStarted();
        }
        showLoading();
        List<EpgProgram> programsWithoutFillers = EpgUtil.getProgramsWithoutFiller(epgChannel.getPrograms());
        epgProgramRowEndDates = EpgUtil.extractNEndDatesFromPrograms(programsWithoutFillers, 10);
        epgViewModel.checkAccess(epgChannel.getId(), "channel");
    }
}
