package fm.qingting.qtsdk;

/**
 * An error of the radio SDK: a server error code with its message, or a local failure.
 */
public class QTException extends Exception {
    private final int code;

    public QTException(String message, int code) {
        super(message);
        this.code = code;
    }

    public QTException(Throwable cause) {
        super(cause);
        // -1 marks a local failure that carries no server code.
        this.code = -1;
    }

    public int getCode() {
        return code;
    }
}
