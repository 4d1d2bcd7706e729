/*
 * Channel context type; it declares no fields or methods, so instances carry no data.
 */
package jump.insights.models.contextinformation;

public class JKContextChannel {
}
