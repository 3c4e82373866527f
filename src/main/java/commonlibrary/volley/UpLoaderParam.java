package commonlibrary.volley;

import java.util.LinkedHashMap;

/**
 * The parts of a file upload: files and strings by name, sent as multipart/form-data.
 */
public class UpLoaderParam extends LinkedHashMap<String, Object> {

    /**
     * This is a field, not an entry, so it is never sent as a part. Null means no progress calls.
     */
    private Response.LoadingListener loadingListener;
    private boolean isAes;

    public void setLoadingListener(Response.LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public Response.LoadingListener getLoadingListener() {
        return loadingListener;
    }

    public void setIsAes(boolean isAes) {
        this.isAes = isAes;
    }
}
