/*
 * Checked exception for failed encoding, offering the four usual constructors with or without a
 * message and cause; serialVersionUID is fixed at 1.
 */
package lordevan.org.apache.commons.codec;

public class EncoderException extends Exception {
    private static final long serialVersionUID = 1L;

    public EncoderException() {
    }

    public EncoderException(String message) {
        super(message);
    }

    public EncoderException(String message, Throwable cause) {
        super(message, cause);
    }

    public EncoderException(Throwable cause) {
        super(cause);
    }
}
