package commonlibrary.listener;

/**
 * What a model asks the network layer to send.
 */
public interface RequestInfo {

    /**
     * A path. RequestManager puts ApiConfig.baseUrl directly in front of it.
     */
    String getUrl();

    Object getParams();

    int getRequestType();

    String getMethod();

    boolean isCacheEnabled();

    int getRetryTimes();
}
