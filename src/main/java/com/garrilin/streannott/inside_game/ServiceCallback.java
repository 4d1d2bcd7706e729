/*
 * Single-method callback interface that receives an Android Service instance.
 */
package com.garrilin.streannott.inside_game;

import android.app.Service;

public interface ServiceCallback {

    void onServiceBinded(Service service);
}
