/*
 * Callback handing one Campaign to its implementer through onAdReceivedInterface.
 */
package com.garrilin.streannott.interfaces;

import com.garrilin.streannott.campaign.model.Campaign;

public interface OnAdReceivedInterface {

    void onAdReceivedInterface(Campaign campaign);
}
