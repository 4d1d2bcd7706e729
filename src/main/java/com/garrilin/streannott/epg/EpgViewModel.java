/*
 * Fetches the channel guide from the API into channelsState, turns a channel list (such as the one
 * posted there) into EpgData for epgState, and checks playback access for programDataState.
 * Results are published with postValue, and a failed request posts null instead of keeping the old
 * value. Both requests put their subscriptions in one CompositeDisposable, which onCleared
 * empties.
 */
package com.garrilin.streannott.epg;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonObject;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.background.retrofit.tasks.CheckAccessTask;
import com.garrilin.streannott.epg.model.EpgChannel;
import com.garrilin.streannott.epg.model.EpgData;
import com.garrilin.streannott.epg.model.EpgProgram;
import com.garrilin.streannott.epg.model.EpgRange;
import com.garrilin.streannott.model.content.Channel;
import com.garrilin.streannott.model.content.ProgramDTO;
import com.garrilin.streannott.model.misc.ContentData;
import com.garrilin.streannott.util.JsonParser;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class EpgViewModel extends ViewModel {

    /**
     * Collects the disposables of getEpgChannels and checkAccess; onCleared clears it so requests
     * still running when the ViewModel goes away are disposed.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private MutableLiveData<ArrayList<Channel>> channels = new MutableLiveData<>();
    /**
     * Same object as channels, exposed through the read-only LiveData type so observers cannot
     * post values; the other two pairs follow the same pattern.
     */
    public LiveData<ArrayList<Channel>> channelsState = channels;
    private MutableLiveData<EpgData> epg = new MutableLiveData<>();
    public LiveData<EpgData> epgState = epg;
    private MutableLiveData<ContentData> programData = new MutableLiveData<>();
    public LiveData<ContentData> programDataState = programData;

    /** Loads the channels with their programs; posts null when they can't be had. */
    public void getEpgChannels() {
        // Both subscribeOn and observeOn use the IO scheduler, so the callbacks below run off the
        // main thread and must use postValue.
        AppController.getInstance().getApiInterface().getEpg(SharedPreferencesHelper.getFullAccessToken())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ArrayList<Channel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(ArrayList<Channel> channelList) {
                        channels.postValue(channelList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Null tells observers the load failed, so they must handle a null list.
                        channels.postValue(null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Builds the guide from the channels: its range spans all programs (whole half hours; today when there are
     * none), with a timeline of half hours and one row per channel.
     */
    public void generateEPGData(ArrayList<Channel> channelList) {
        // Sentinels: if no channel has programs they stay as they are, start exceeds end and the
        // fallback below applies.
        long start = Long.MAX_VALUE;
        long end = Long.MIN_VALUE;
        for (Channel channel : channelList) {
            if (channel.getPrograms() == null) continue;
            for (ProgramDTO program : channel.getPrograms()) {
                start = Math.min(start, program.getStartDateTime());
                end = Math.max(end, program.getEndDateTime());
            }
        }
        // Also catches programs whose latest end is not after their earliest start. Example: no
        // programs leaves start at Long.MAX_VALUE and end at Long.MIN_VALUE, so the range becomes
        // one day from EpgUtil.slotStart of the current time.
        if (start >= end) {
            start = EpgUtil.slotStart(System.currentTimeMillis());
            end = start + TimeUnit.DAYS.toMillis(1);
        }
        // Applied after the fallback too, so both branches hand slotStart/slotEnd values to
        // createRow and createTimeline.
        start = EpgUtil.slotStart(start);
        end = EpgUtil.slotEnd(end);

        ArrayList<EpgChannel> epgChannels = new ArrayList<>();
        ArrayList<ArrayList<EpgProgram>> rows = new ArrayList<>();
        for (Channel channel : channelList) {
            EpgChannel epgChannel = channel.convertToEpg();
            List<EpgProgram> programs = new ArrayList<>();
            if (channel.getPrograms() != null) {
                for (ProgramDTO program : channel.getPrograms()) {
                    programs.add(new EpgProgram(channel.getId(), program.getTitle(), program.getDescription(),
                            program.getStartDateTime(), program.getEndDateTime()));
                }
            }
            ArrayList<EpgProgram> row = EpgUtil.createRow(channel.getId(), programs, start, end);
            // The same row list is set on the channel and added to rows, so rows.get(i) is the
            // program row of epgChannels.get(i).
            epgChannel.setPrograms(row);
            epgChannels.add(epgChannel);
            rows.add(row);
        }

        EpgData epgData = new EpgData();
        epgData.setStartTime(start);
        epgData.setEndTime(end);
        epgData.setChannels(epgChannels);
        epgData.setPrograms(rows);
        epgData.setTimelines(EpgUtil.createTimeline(start, end));
        epgData.setRange(new EpgRange(start, end));
        // postValue delivers on the main thread, so generateEPGData may be called from any thread.
        epg.postValue(epgData);
    }

    /** Asks whether the user may play the content; posts its data, with hasAccess=false and the code if not. */
    public void checkAccess(String id, String type) {
        RetrofitTasks.checkAccess(id, type, false, new CheckAccessTask.Listener() {
            @Override
            public void onResponse(JsonObject response) {
                ContentData contentData = ContentData.convertFromJson(response);
                // A null conversion becomes a no-access result only when the response states
                // hasAccess false; any other unconvertible response posts null.
                if (contentData == null && response != null && response.has("hasAccess")
                        && !response.get("hasAccess").getAsBoolean()) {
                    contentData = new ContentData();
                    contentData.setHasAccess(false);
                    contentData.setType(type);
                    contentData.setCode(JsonParser.getCodeParam(response));
                }
                programData.postValue(contentData);
            }

            @Override
            public void onError(Throwable t) {
                // A failed request posts null, the same as an unreadable response.
                programData.postValue(null);
            }

            @Override
            public void onDisposable(Disposable disposable) {
                compositeDisposable.add(disposable);
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // clear disposes every collected subscription but leaves the container usable, unlike
        // dispose.
        compositeDisposable.clear();
    }
}
