/*
 * Callback that receives the full set of chosen days after each toggle.
 */
package com.garrilin.streannott.alarms;

import java.util.Set;

public interface OnDaySelectionListener {
    void daySelectionChange(Set<Day> daysSelected);
}
