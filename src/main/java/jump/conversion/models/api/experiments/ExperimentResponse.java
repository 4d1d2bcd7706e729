/*
 * Holds the experiment lists the server returns, split into running and finished. Both start
 * empty, so they are non-null when Gson uses the default constructor and the key is absent, though
 * an explicit JSON null or a setter call can still make them null.
 */
package jump.conversion.models.api.experiments;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExperimentResponse {

    @SerializedName("running")
    @Expose
    private List<Experiment> running = new ArrayList<>();
    @SerializedName("finished")
    @Expose
    private List<Experiment> finished = new ArrayList<>();

    public List<Experiment> getRunning() {
        return running;
    }

    public void setRunning(List<Experiment> running) {
        this.running = running;
    }

    public List<Experiment> getFinished() {
        return finished;
    }

    public void setFinished(List<Experiment> finished) {
        this.finished = finished;
    }

}
