/*
 * Measures elapsed wall-clock milliseconds from construction until stop() is called. Each stop()
 * overwrites the end time, so repeated calls return growing intervals from the same start.
 */
package jump.brightcoveplayerextension.services.insights.benchmark;

import java.util.Date;

public class IntervalBenchmark {
    private Date startTime;
    private Date endTime;

    public IntervalBenchmark() {
        this.startTime = new Date();
    }

    public long stop() {
        this.endTime = new Date();
        return this.duration();
    }

    private long duration() {
        if (this.endTime != null) {
            return this.endTime.getTime() - this.startTime.getTime();
        }
        return 0;
    }
}
