package genericepg.duna.project.model;

/**
 * Stand-in: the genericepg EPG widget library (a private library no registry serves). A program of one EPG row:
 * the span of time it covers in the guide, which the programs adapter turns into its width.
 */
public abstract class BaseProgramModel {

    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
