/*
 * Callback for a day click, given the previous day and the new day.
 */
package com.garrilin.streannott.epg.interfaces;

import com.garrilin.streannott.epg.model.EpgDay;

public interface DaysListener {

    void onDayClicked(EpgDay oldDay, EpgDay newDay);
}
