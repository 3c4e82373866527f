package commonlibrary.model;

import commonlibrary.callback.DataCallback;
import commonlibrary.callback.ResponseParser;

/**
 * A model whose parameters are posted as a form of strings.
 */
public abstract class AbstractStrPostModel<Res extends ResponseParser> extends AbstractModel<Res> {

    /**
     * Construction is left entirely to AbstractModel. Only the type differs.
     */
    public AbstractStrPostModel(DataCallback callback, Object param, int requestType) {
        super(callback, param, requestType);
    }
}
