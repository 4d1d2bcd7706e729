/*
 * Captures Utilities.getCurrentTime() once, at construction, in a public dateTime field.
 */
package jump.insights.models.contextinformation;

import jump.insights.utilities.Utilities;

public class JKContextDateTime {
    public long dateTime;

    public JKContextDateTime() {
        this.dateTime = Utilities.getCurrentTime();
    }
}
