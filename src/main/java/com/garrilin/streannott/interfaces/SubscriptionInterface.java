/*
 * Callback handing a fresh list of ServiceDTO to its implementer so it can reload.
 */
package com.garrilin.streannott.interfaces;

import com.garrilin.streannott.model.user.ServiceDTO;

import java.util.List;

public interface SubscriptionInterface {

    void reloadServices(List<ServiceDTO> updatedServices);
}
