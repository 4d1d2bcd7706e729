/*
 * Contract for the stored application layout: a stream and a blocking read, plus deferred insert
 * and delete returned as Completables.
 */
package com.garrilin.streannott.storage.app.dataSource;

import com.garrilin.streannott.model.reseller.ApplicationLayoutDTO;

import io.reactivex.Completable;
import io.reactivex.Flowable;

public interface ApplicationLayoutDataSource {

    Flowable<ApplicationLayoutDTO> getApplicationLayoutAsync();

    ApplicationLayoutDTO getApplicationLayout();

    Completable insertApplicationLayout(ApplicationLayoutDTO applicationLayoutDTO);

    Completable deleteApplicationLayout();
}
