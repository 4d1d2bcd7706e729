/*
 * Passes event-detail requests from one screen to its observers: viewDetails posts the bundle, and
 * anyone sharing this ViewModel sees it through the read-only eventClickState.
 */
package com.garrilin.streannott.events;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garrilin.streannott.events.model.EventDetailsViewBundle;

public class EventsInteractorViewModel extends ViewModel {

    private MutableLiveData<EventDetailsViewBundle> eventClick=new MutableLiveData<>();

    public LiveData<EventDetailsViewBundle> eventClickState=eventClick;

    public EventsInteractorViewModel() {
    }

    /**
     * postValue may be called from any thread; several quick posts can collapse so observers see
     * only the last.
     */
    public void viewDetails(EventDetailsViewBundle eventDetailsViewBundle){
        eventClick.postValue(eventDetailsViewBundle);
    }
}
