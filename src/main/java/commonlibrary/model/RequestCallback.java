package commonlibrary.model;

import java.util.Map;

import commonlibrary.listener.RequestInfo;

/**
 * The network layer's side of a model: what to send and where the answer goes.
 */
public interface RequestCallback {

    RequestInfo buildRequest();

    /**
     * RequestManager calls this just before queueing, on the thread that called setModel.
     */
    void onRequest();

    void onSuccess(String reponseContent, Map headers, String requestUrl, int requestType);

    void onError(AbstractModel.HttpError errorType, String errorMsg, String requestUrl, int requestType);
}
