/*
 * Declares the Room operations on the servicedto table: replace-on-conflict inserts of any number
 * of ServiceDTO rows, a delete of every row, and a read of all rows, each exposed as an RxJava
 * type.
 */
package com.garrilin.streannott.storage.user.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.garrilin.streannott.model.user.ServiceDTO;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface UserServicesDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insertServices(ServiceDTO... serviceDTOS);

    @Query("DELETE FROM servicedto")
    Completable deleteAllServices();

    @Query("SELECT * FROM servicedto")
    Single<List<ServiceDTO>> getServices();
}
