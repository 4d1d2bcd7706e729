/*
 * Callback handing the chosen StreamLanguageOption to its implementer.
 */
package com.garrilin.streannott.interfaces;

import com.garrilin.streannott.model.misc.StreamLanguageOption;

public interface StreamLanguageCallback {

    void onStreamOptionClicked(StreamLanguageOption option);
}
