/*
 * Callback that receives the EpgChannel that was clicked.
 */
package com.garrilin.streannott.epg.interfaces;

import com.garrilin.streannott.epg.model.EpgChannel;

public interface ChannelListener {

    void onChannelClick(EpgChannel channel);
}
