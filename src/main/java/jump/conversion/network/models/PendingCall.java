/*
 * Base for queued network calls. Each call carries a tag, a parameter map, a single flag, a status
 * and a priority. Subclasses override execute to start the real request and report through the
 * callback. Instances order by ascending priority through compareTo.
 */
package jump.conversion.network.models;

import java.io.Serializable;
import java.util.HashMap;

import jump.conversion.network.interfaces.PendingCallInterface;

/**
 * Class that is used to work with a queue system that handles network calls
 */
public abstract class PendingCall implements Serializable, Comparable {


    protected String tag = "";
    int status = 0;
    protected HashMap<String, String> parameters;
    boolean single;
    int priority;

    public PendingCall(String tag, HashMap<String, String> parameters, boolean single, int priority) {
        this.tag = tag;
        this.parameters = parameters;
        this.single = single;
        this.priority = priority;
    }

    /**
     * Package-private shortcut that starts with a new empty parameter map instead of a
     * caller-supplied one.
     */
    PendingCall(String tag, boolean single, int priority) {
        this(tag, new HashMap<String, String>(), single, priority);
    }

    public int getPriority() {
        return priority;
    }

    public String getTag() {
        return tag;
    }

    public HashMap<String, String> getParameters() {
        return parameters;
    }

    public void setParameters(HashMap<String, String> parameters) {
        this.parameters = parameters;
    }

    public boolean isSingle() {
        return single;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Does nothing by default, so a subclass that does not override it never calls the callback.
     */
    public void execute(final PendingCallInterface callback) {}

    @Override
    public int compareTo(Object o) {
        // The difference is negative when this call has the lower priority, so lower numbers sort
        // first; priorities 1 and 3 give -2.
        return this.getPriority() - ((PendingCall) o).getPriority();
    }
}
