package errors;

/**
 * A page or content request failed: no connection, an I/O error or an unusable response.
 */
public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
