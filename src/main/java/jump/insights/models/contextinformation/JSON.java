/*
 * Contract for types that produce their own JSON text through toJSON.
 */
package jump.insights.models.contextinformation;

public interface JSON {
    public abstract String toJSON();
}
