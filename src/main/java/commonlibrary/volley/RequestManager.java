/*
 * One shared manager queues each model's request on a single lazily started Volley queue and hands
 * the reply back to that same model. setModel reads the model's request data, calls onRequest,
 * then builds a ModelRequest that picks form or multipart encoding from the type of the
 * parameters. ModelRequest keeps the reply headers from parsing so that deliverResponse can pass
 * them along with the body, and it maps Volley failures to the model's HttpError kinds.
 */
package commonlibrary.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import commonlibrary.application.BaseApplication;
import commonlibrary.listener.ApiConfig;
import commonlibrary.listener.RequestInfo;
import commonlibrary.model.AbstractModel;

/**
 * Sends each model's request with Volley to the server address (ApiConfig.baseUrl) plus the
 * model's path: a RequestMap as a form POST, an UpLoaderParam as multipart/form-data. Each
 * request is tagged with the model's activity so cancelAll(activity) drops it; the answer goes
 * to the model's onSuccess or onError on the main thread.
 */
public class RequestManager {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static RequestManager instance;

    private RequestQueue requestQueue;
    /**
     * Models already handed to setModel; the weak keys let a model drop out once nothing else
     * holds it.
     */
    private final Set<AbstractModel> sent = Collections.newSetFromMap(new WeakHashMap<AbstractModel, Boolean>());

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * Built on first use, with a disk cache in the app's cache dir under "volley" and an
     * HttpURLConnection stack, then started once; synchronized so that two first calls cannot
     * create two queues.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            Context context = BaseApplication.getInstance();
            requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    public void setModel(final AbstractModel model) {
        // A model already sent is ignored, so posting the same instance twice makes only one
        // request.
        if (!sent.add(model)) {
            return;
        }
        RequestInfo info = model.buildRequest();
        // baseUrl is read at send time, so a base URL changed by setBaseUrl applies to every later
        // request.
        final String url = ApiConfig.baseUrl + info.getUrl();
        final int requestType = info.getRequestType();
        final Object params = info.getParams();
        model.onRequest();
        ModelRequest request = new ModelRequest(url, params, model, requestType);
        // The model's retry count replaces Volley's default, while the timeout and backoff stay at
        // Volley's defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                info.getRetryTimes(), DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(info.isCacheEnabled());
        // Only form requests that carry an activity get a tag; uploads and forms without one are
        // not matched by a cancel for an activity.
        if (params instanceof RequestMap && ((RequestMap) params).getNetActivity() != null) {
            request.setTag(((RequestMap) params).getNetActivity());
        }
        getRequestQueue().add(request);
    }

    /**
     * Checks the error's class in turn; any other failure, a plain Volley NetworkError included,
     * is reported as NetworkError.
     */
    static AbstractModel.HttpError errorType(VolleyError error) {
        if (error instanceof TimeoutError) {
            return AbstractModel.HttpError.TimeoutError;
        } else if (error instanceof NoConnectionError) {
            return AbstractModel.HttpError.NetworkError;
        } else if (error instanceof AuthFailureError) {
            return AbstractModel.HttpError.AuthFailureError;
        } else if (error instanceof ServerError) {
            return AbstractModel.HttpError.ServerError;
        } else if (error instanceof ParseError) {
            return AbstractModel.HttpError.ParseError;
        }
        return AbstractModel.HttpError.NetworkError;
    }

    private static class ModelRequest extends Request<String> {

        private static final String BOUNDARY = "----RequestManagerBoundary";
        private final Object params;
        private final AbstractModel model;
        private final int requestType;
        private Map<String, String> headers;

        ModelRequest(final String url, Object params, final AbstractModel model, final int requestType) {
            // No Volley error listener is passed, because deliverError is overridden to reach the
            // model directly.
            super(Method.POST, url, null);
            this.params = params;
            this.model = model;
            this.requestType = requestType;
        }

        @Override
        protected Map<String, String> getParams() {
            // Volley's default getBody form-encodes this map; any other parameter type gives null
            // here, so a request that is neither a form nor an upload goes with no body.
            return params instanceof RequestMap ? (RequestMap) params : null;
        }

        @Override
        public String getBodyContentType() {
            if (params instanceof UpLoaderParam) {
                return "multipart/form-data; boundary=" + BOUNDARY;
            }
            return super.getBodyContentType();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            if (!(params instanceof UpLoaderParam)) {
                return super.getBody();
            }
            UpLoaderParam upload = (UpLoaderParam) params;
            // The whole multipart body is built in memory: for each entry a boundary line, its
            // Content-Disposition headers, the file bytes or the value's text, then CRLF, and a
            // closing boundary ending in "--".
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                for (Map.Entry<String, Object> part : upload.entrySet()) {
                    out.write(("--" + BOUNDARY + "\r\n").getBytes(UTF8));
                    Object value = part.getValue();
                    if (value instanceof File) {
                        File file = (File) value;
                        out.write(("Content-Disposition: form-data; name=\"" + part.getKey() + "\"; filename=\""
                                + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(UTF8));
                        copy(file, out, upload.getLoadingListener());
                    } else {
                        out.write(("Content-Disposition: form-data; name=\"" + part.getKey() + "\"\r\n\r\n"
                                + value).getBytes(UTF8));
                    }
                    out.write("\r\n".getBytes(UTF8));
                }
                out.write(("--" + BOUNDARY + "--\r\n").getBytes(UTF8));
            } catch (IOException e) {
                // getBody may only throw AuthFailureError, so a file read error is wrapped in one
                // and reaches the model as AuthFailureError through deliverError.
                throw new AuthFailureError(e.toString());
            }
            return out.toByteArray();
        }

        /**
         * Copies in 8 KB chunks and reports the file's total size and the bytes copied so far
         * after each chunk; a 20000-byte file reports 8192, 16384, then 20000. This happens while
         * the body is built, before anything is sent.
         */
        private static void copy(File file, ByteArrayOutputStream out, Response.LoadingListener listener) throws IOException {
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (listener != null) {
                        listener.onLoading(file.length(), done);
                    }
                }
            } finally {
                in.close();
            }
        }

        @Override
        protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
            // The headers are kept here because deliverResponse only receives the body string.
            headers = response.headers;
            // The body is decoded as UTF-8 whatever charset the server declares; the parsed cache
            // headers let Volley cache the reply when caching is on.
            String body = new String(response.data, UTF8);
            return com.android.volley.Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            model.onSuccess(response, headers, getUrl(), requestType);
        }

        @Override
        public void deliverError(VolleyError error) {
            // Falls back to the error's toString when Volley gives no message.
            model.onError(errorType(error), String.valueOf(error.getMessage() != null ? error.getMessage() : error),
                    getUrl(), requestType);
        }
    }
}
