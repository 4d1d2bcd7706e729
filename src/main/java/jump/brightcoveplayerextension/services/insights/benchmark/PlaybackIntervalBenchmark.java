/*
 * Times how long the player and its current item have both been ready. update starts an
 * IntervalBenchmark on the first call where both flags are true, and drops it when either flag is
 * false.
 */
package jump.brightcoveplayerextension.services.insights.benchmark;

public class PlaybackIntervalBenchmark {
    private IntervalBenchmark currentDelay;

    public PlaybackIntervalBenchmark() { }

    // Elapsed time in seconds since both flags last became true
    public long duration() {
        if (currentDelay == null) return 0;

        // Integer division truncates, so 2999 ms reports 2 seconds.
        return currentDelay.stop() / 1000;
    }

    public void update(boolean playerIsReady, boolean currentItemReady) {
        if (playerIsReady && currentItemReady && currentDelay == null) {
            currentDelay = new IntervalBenchmark();
        }

        if (!playerIsReady || !currentItemReady) {
            currentDelay = null;
        }
    }

    public void update() {
        update(true, true);
    }
}
