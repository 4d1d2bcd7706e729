/*
 * Gson model of one experiment variable: id, name and a value of any JSON type.
 */
package jump.conversion.models.api.experiments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Variable {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    /**
     * Typed Object, so Gson picks the Java type from the JSON: numbers arrive as Double, text as
     * String.
     */
    @SerializedName("value")
    @Expose
    private Object value;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
