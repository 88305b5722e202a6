/*
 * Shared buffer handling for Base-N codecs. A subclass's encode(input, offset, length) appends
 * output into buffer after ensureBufferSize and advances writePos, with length -1 marking the end
 * of input. readResults copies from readPos and drops the buffer once it is drained. decode resets
 * all state, passes the input to encode, signals the end, and returns exactly the bytes produced.
 */
package lordevan.org.apache.commons.codec.binary;

/**
 * 从org.apache.commons.codec中摘取的BaseNCodec代码
 */
abstract class BaseNCodec {
    protected byte[] buffer;
    private final int unencodedBlockSize;
    protected final int lineLength;
    private final int encodedBlockSize;
    private final int lineSeparatorLength;
    private int readPos;
    protected final byte pad = (byte) '=';
    protected int writePos;
    protected boolean eof;
    protected int modulus;
    protected int currentLinePos;

    private int readResults(byte[] b, int bPos) {
        if (this.buffer != null) {
            int len = Math.min(this.buffer != null ? this.writePos - this.readPos : 0, bPos);
            System.arraycopy(this.buffer, this.readPos, b, 0, len);
            this.readPos += len;
            if (this.readPos >= this.writePos) {
                this.buffer = null;
            }

            return len;
        } else {
            // With no buffer, returns -1 once eof is set and 0 otherwise.
            return this.eof ? -1 : 0;
        }
    }

    abstract void encode(byte[] input, int offset, int length);

    private void reset() {
        this.buffer = null;
        this.writePos = 0;
        this.readPos = 0;
        this.modulus = 0;
        this.currentLinePos = 0;
        this.eof = false;
    }

    protected boolean containsAlphabetOrPad(byte[] arrayOctet) {
        if(arrayOctet == null) {
            return false;
        } else {
            for(int i = 0; i < arrayOctet.length; ++i) {
                byte b = arrayOctet[i];
                if(this.pad == b || this.isInAlphabet(b)) {
                    return true;
                }
            }
            return false;
        }
    }

    protected int getDefaultBufferSize() {
        return 8192;
    }

    protected void ensureBufferSize(int size) {
        // The first use allocates the default 8192 bytes; later growth doubles the capacity and
        // keeps the existing contents.
        if(this.buffer == null || this.buffer.length < this.writePos + size) {
            if(null == this.buffer) {
                this.buffer = new byte[this.getDefaultBufferSize()];
                this.writePos = 0;
                this.readPos = 0;
            } else {
                byte[] b = new byte[this.buffer.length * 2];
                System.arraycopy(this.buffer, 0, b, 0, this.buffer.length);
                this.buffer = b;
            }
        }
    }

    protected abstract boolean isInAlphabet(byte value);

    protected BaseNCodec(int unencodedBlockSize, int encodedBlockSize, int lineLength, int lineSeparatorLength) {
        this.unencodedBlockSize = unencodedBlockSize;
        this.encodedBlockSize = encodedBlockSize;
        // Line length is rounded down to a whole number of encoded blocks, and is 0, meaning no
        // line splitting, unless both it and the separator length are positive; for example, 77
        // with 4-byte blocks becomes 76.
        this.lineLength = lineLength > 0 && lineSeparatorLength > 0 ? lineLength / encodedBlockSize * encodedBlockSize : 0;
        this.lineSeparatorLength = lineSeparatorLength;
    }

    public long getEncodedLength(byte[] pArray) {
        // Counts the unencoded blocks, rounded up, times the encoded block size, plus one
        // separator per started line. For example, with 3-byte blocks encoding to 4 bytes, 10
        // input bytes give 4 blocks or 16 bytes, and a 76-character line with a 2-byte separator
        // adds 2, giving 18.
        long len = (long)((pArray.length + this.unencodedBlockSize - 1) / this.unencodedBlockSize) * (long)this.encodedBlockSize;
        if(this.lineLength > 0) {
            len += (len + (long)this.lineLength - 1L) / (long)this.lineLength * (long)this.lineSeparatorLength;
        }

        return len;
    }

    public byte[] decode(byte[] arrayOctet) {
        this.reset();
        if(arrayOctet != null && arrayOctet.length != 0) {
            this.encode(arrayOctet, 0, arrayOctet.length);
            this.encode(arrayOctet, 0, -1);
            arrayOctet = new byte[this.writePos - this.readPos];
            this.readResults(arrayOctet, arrayOctet.length);
            return arrayOctet;
        } else {
            return arrayOctet;
        }
    }
}
