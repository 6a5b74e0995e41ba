// Stand-in for androidx.room.EmptyResultSetException of room-rxjava2 2.2 (not served): thrown when a Single query finds no row.
package androidx.room;

/**
 * Raised by a DAO's Single query when the query returns no row.
 */
public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
