package commonlibrary.volley;

/**
 * Callbacks of a request in progress.
 */
public class Response {

    /** Progress of an upload: bytes in all, bytes sent. */
    public interface LoadingListener {
        /**
         * Called on the thread building the request body, not the main thread.
         */
        void onLoading(long count, long current);
    }
}
