package commonlibrary.listener;

/**
 * Told of a request that failed.
 */
public interface ErrorListener {

    /**
     * requestType is the value the model gave, so one listener can tell its requests apart.
     */
    void onRequestError(String message, String requestUrl, int requestType);
}
