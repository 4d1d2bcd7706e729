/*
 * Declares storage for the application layout record: deferred insert and delete, a blocking read,
 * and a stream that reflects later changes.
 */
package com.garrilin.streannott.storage.app.dao;

import com.garrilin.streannott.model.reseller.ApplicationLayoutDTO;

import io.reactivex.Completable;
import io.reactivex.Flowable;

public interface ApplicationLayoutDao {

    Completable insertApplicationLayout(ApplicationLayoutDTO applicationLayoutDTO);

    Completable deleteApplicationLayout();

    Flowable<ApplicationLayoutDTO> getApplicationLayoutAsync();

    ApplicationLayoutDTO getApplicationLayout();

}
