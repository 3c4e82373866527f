/*
 * Base for reply parsers that decode JSON into beans with one shared Gson and keep the last
 * error's message, URL and request type for the caller to read.
 */
package commonlibrary.callback;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalleria.library.bean.ResultBean;

/**
 * Turns a reply into the model's bean; keeps the reply's code and message.
 */
public abstract class ResponseParser implements ResponseEvent {

    private static final Gson GSON = new Gson();

    private ResultBean resultBean;
    private String errorMessage;
    private String requestUrl;
    private int requestType;

    public abstract Object parserData(String json);

    /**
     * Returns null on malformed JSON and records the exception text as the error, with the URL and
     * type stored by the last getError call (null and 0 if there was none).
     */
    protected <T> T getBean(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            getError(e.toString(), requestUrl, requestType);
            return null;
        }
    }

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public void getError(String errorMessage, String requestUrl, int requestType) {
        this.errorMessage = errorMessage;
        this.requestUrl = requestUrl;
        this.requestType = requestType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
