/*
 * Callback interface that reports a single success flag through onResponse.
 */
package jump.conversion;

public interface ExperimentListener {
    void onResponse(boolean success);
}
