package commonlibrary.listener;

/**
 * A request as a model builds it, and the server addresses every request and image URL starts
 * with. The base URL is a setting (SetUrlActivity saves it, MyApplication loads it at start).
 */
public abstract class ApiConfig implements RequestInfo {

    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:18080";

    /**
     * Change this only through setBaseUrl, so that imageBaseUrl stays in step.
     */
    public static String baseUrl = DEFAULT_BASE_URL;

    /** Relative image paths from the server are joined to this. */
    public static String imageBaseUrl = DEFAULT_BASE_URL + "/";

    private final String url;
    private final Object params;
    private final boolean cacheEnabled;
    private final int retryTimes;
    private final int requestType;

    public ApiConfig(String url, Object params, boolean cacheEnabled, int retryTimes, int requestType) {
        this.url = url;
        this.params = params;
        this.cacheEnabled = cacheEnabled;
        this.retryTimes = retryTimes;
        this.requestType = requestType;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
        imageBaseUrl = url + "/";
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Object getParams() {
        return params;
    }

    @Override
    public int getRequestType() {
        return requestType;
    }

    @Override
    public String getMethod() {
        // Every request is a POST, whatever the model.
        return "POST";
    }

    @Override
    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    @Override
    public int getRetryTimes() {
        return retryTimes;
    }
}
