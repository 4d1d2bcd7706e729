package genericepg.duna.project.model;

/**
 * Stand-in: the genericepg EPG widget library (a private library no registry serves). One mark of the timeline:
 * the moment (ms since the epoch) the slot starts at.
 */
public class BaseTimelineModel {

    private long time;

    public BaseTimelineModel() {
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
