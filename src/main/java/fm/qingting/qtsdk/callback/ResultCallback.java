package fm.qingting.qtsdk.callback;

import fm.qingting.qtsdk.QTException;

/**
 * generic callback interface
 *
 * @param <T> A general result type
 */
public interface ResultCallback<T> {
    /**
     * @param result the result
     * @param error  the error
     */
    public void onResult(T result, QTException error);
}
