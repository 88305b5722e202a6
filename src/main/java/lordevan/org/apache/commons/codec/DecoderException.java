/*
 * Checked exception for failed decoding, offering the four usual constructors with or without a
 * message and cause; serialVersionUID is fixed at 1.
 */
package lordevan.org.apache.commons.codec;

public class DecoderException extends Exception {
    private static final long serialVersionUID = 1L;

    public DecoderException() {
    }

    public DecoderException(String message) {
        super(message);
    }

    public DecoderException(String message, Throwable cause) {
        super(message, cause);
    }

    public DecoderException(Throwable cause) {
        super(cause);
    }
}
