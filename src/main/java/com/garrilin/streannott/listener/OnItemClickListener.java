package com.garrilin.streannott.listener;

import com.garrilin.streannott.campaign.inside_ad.model.InsideAd;
import com.garrilin.streannott.model.content.AppLayout;
import com.garrilin.streannott.model.content.VideoOnDemand;

import java.util.List;

public interface OnItemClickListener {

    void onItemClick(Object item, int position, List<?> dataItems, AppLayout appLayout, String category, Boolean isVod, Boolean isAudio);

    /**
     * A VOD opened straight from a list, with the access the server answered for it. Hosts that play it
     * themselves override this; otherwise it is opened like any other clicked VOD item.
     */
    default void onDirectVodClick(VideoOnDemand vod, int position, List<?> dataItems, AppLayout appLayout, String category,
                                  boolean hasAccess, int code, InsideAd preroll) {
        // The default drops hasAccess, code and preroll, and reports the item as VOD, not audio.
        onItemClick(vod, position, dataItems, appLayout, category, true, false);
    }

    void refresh();

    void profileChangedReloadContent();
}
