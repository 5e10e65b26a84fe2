// Stand-in for the app's web service (the real one can't be had here): an error answered as an HTTP status.
package stubserver;

/** Thrown by a handler (or the dispatcher) to answer {"Status":"false","Message":...} with an HTTP status. */
public class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;
    public final int status;

    public ApiError(int status, String message) {
        super(message);
        this.status = status;
    }
}
