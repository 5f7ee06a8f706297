package foundation.api;

/**
 * Thrown for a request the api layer cannot make, such as an unsupported HTTP method.
 */
public class RestApiException extends RuntimeException {
    public RestApiException(String message) {
        super(message);
    }
}
