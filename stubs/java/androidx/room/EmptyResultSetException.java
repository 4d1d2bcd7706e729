/**
 * Stand-in: Room's RxJava2 glue (androidx.room:room-rxjava2), not served in a version that fits room-runtime 2.2.5.
 * The exception the generated DAOs throw when a query behind a Single finds no row.
 */
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
