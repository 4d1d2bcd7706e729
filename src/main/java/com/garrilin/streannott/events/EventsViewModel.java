/*
 * Fetches all events from the API using the stored access and auth tokens, turns them into
 * scheduled events through EventsUtil, and publishes them through eventState, or any failure
 * through errorState. The RxJava subscription is held in a composite disposable that is cleared
 * with the ViewModel, so a pending request stops delivering once its owner is gone.
 */
package com.garrilin.streannott.events;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.events.model.ScheduledEvent;
import com.garrilin.streannott.model.reseller.Event;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class EventsViewModel extends ViewModel {
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private MutableLiveData<List<ScheduledEvent>> event = new MutableLiveData<>();
    /**
     * Observers get a read-only view of the list, so only this class can change it.
     */
    public LiveData<List<ScheduledEvent>> eventState = event;
    private MutableLiveData<Throwable> error = new MutableLiveData<>();
    public LiveData<Throwable> errorState = error;


    public void getEvents() {
        String fullAccessToken = SharedPreferencesHelper.getFullAccessToken();
        String xAuth = SharedPreferencesHelper.getXAuthToken();

        AppController.getInstance().getApiInterface().getAllEventsObservable(fullAccessToken, xAuth)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<List<Event>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(List<Event> eventDTOS) {
                        // A null list posts nothing, so observers keep whatever value they last
                        // received.
                        if (eventDTOS != null) {
                            // The order matters: the raw list is converted first, then transform
                            // runs on the converted list.
                            List<ScheduledEvent> sortedEvents = EventsUtil.convertFromDTOToEvent(eventDTOS);
                            List<ScheduledEvent> transformEvents = EventsUtil.transform(sortedEvents);
                            event.postValue(transformEvents);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        error.postValue(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        // clear disposes the tracked subscription but leaves the composite usable.
        compositeDisposable.clear();
    }

}
