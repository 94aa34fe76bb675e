/*
 * An unchecked exception that carries only a message, so callers need no throws clause and can
 * catch it by type.
 */
package app.exception;

/**
 * Unchecked error of the app's own request handling (for example an unknown business host).
 */
public class BusinessException extends RuntimeException {

    public BusinessException(String message) {
        super(message);
    }
}
