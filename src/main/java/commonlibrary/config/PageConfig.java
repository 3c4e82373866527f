package commonlibrary.config;

/**
 * Paging of list requests.
 */
public class PageConfig {

    /**
     * A single mutable value, shared by all callers and starting at 1.
     */
    public static int pageCount = 1;
}
