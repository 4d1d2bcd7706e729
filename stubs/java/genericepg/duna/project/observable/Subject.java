package genericepg.duna.project.observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: the genericepg EPG widget library (a private library no registry serves). The time the guide shows at
 * its left edge, shared by the timeline and every programs row: a horizontal scroll of the timeline is handed on
 * ({@link #setState(int)}) to each row, and {@link #resetAllObservers()} puts every row back at the current time.
 */
public class Subject {

    /** A programs row that follows the timeline. */
    public interface Observer {
        void onScrolled(int dx);

        void onReset(double time);
    }

    private final List<Observer> observers = new ArrayList<>();
    private double systemTime;
    private double currentTime;
    private int state;

    public void attach(Observer observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void detach(Observer observer) {
        observers.remove(observer);
    }

    public double getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(double systemTime) {
        this.systemTime = systemTime;
    }

    public double getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(double currentTime) {
        this.currentTime = currentTime;
    }

    public int getState() {
        return state;
    }

    /** @param dx the horizontal scroll (px) of the timeline, applied to every row */
    public void setState(int dx) {
        this.state = dx;
        if (dx == 0) {
            return;
        }
        for (Observer observer : new ArrayList<>(observers)) {
            observer.onScrolled(dx);
        }
    }

    public void resetAllObservers() {
        for (Observer observer : new ArrayList<>(observers)) {
            observer.onReset(currentTime);
        }
    }
}
