package jump.conversion.network.interfaces;

/**
 * Interface class for servercalls.
 * This is used to communicate the results back to the SDK to handle the response and proceed.
 */
public interface PendingCallInterface<T> {

    /**
     * Neither callback carries data; only success or failure is signalled.
     */
    void onResponse();

    void onFailure();
}
