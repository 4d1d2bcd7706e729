package jump.conversion.core.tasks;

/**
 * Interface to guide task entities.
 * Allow the SDK to compartmentalize functionality to an isolated unit of work.
 */
public interface Task {
    /**
     * In the implementations shown, start schedules work on a background thread and stop cancels
     * it.
     */
    void start();
    void stop();
}
