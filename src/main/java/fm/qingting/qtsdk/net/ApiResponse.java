/*
 * Maps the server's common envelope of data, errcode and errmsg, where an errcode of 0 is treated
 * as success.
 */
package fm.qingting.qtsdk.net;

import com.google.gson.annotations.SerializedName;

import fm.qingting.qtsdk.QTException;

/**
 * pojo holds server response
 *
 * @param <T> type of the response data
 */
public class ApiResponse<T> {

    @SerializedName("data")
    private T data;
    @SerializedName("errcode")
    private int errorCode;
    @SerializedName("errmsg")
    private String errorMessage;

    public T getData() {
        return data;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns null for errcode 0, so a null result means no error; any other code, including the
     * -1 set for unparsable bodies, becomes a QTException carrying the message.
     */
    public QTException toQTException() {
        if (errorCode != 0) {
            return new QTException(errorMessage, errorCode);
        } else {
            return null;
        }
    }
}
