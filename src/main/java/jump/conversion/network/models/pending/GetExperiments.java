/*
 * Queued call that fetches experiments. It is built with a fixed tag, an empty parameter map,
 * single set to true and priority 1. execute hands the work to the rest manager and relays success
 * or failure to the caller's callback.
 */
package jump.conversion.network.models.pending;

import java.util.HashMap;

import jump.conversion.core.JumpConversionPrivate;
import jump.conversion.network.interfaces.PendingCallInterface;
import jump.conversion.network.models.PendingCall;

/**
 * More specific implementation for the PendingCall taking care of a GetExperimentsRequest
 */
public class GetExperiments extends PendingCall {
    public static final String CALLTAG = "GETEXPERIMENTS";

    public GetExperiments() {
        super(CALLTAG, new HashMap<String, String>(), true, 1);
    }

    @Override
    public void execute(final PendingCallInterface callback) {
        // The wrapper lets callers pass a null callback; the result is then dropped instead of
        // throwing.
        JumpConversionPrivate.getInstance().getRestManager().getExperiments(new PendingCallInterface() {
            @Override
            public void onResponse() {
                if (callback != null) {
                    callback.onResponse();
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }
}
