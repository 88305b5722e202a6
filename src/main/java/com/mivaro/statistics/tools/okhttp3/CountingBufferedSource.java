/*
 * Wraps an okio BufferedSource and forwards every call. The raw read, readAll, readByte,
 * readByteArray, readFully and skip methods also add the bytes they consume to an int counter. On
 * close it closes the wrapped source, records the count as the response length when
 * contentLength() is -1, stamps the remaining-data end time and submits the current thread's
 * request entry. Decoding reads such as readUtf8, readString, readByteString, readInt and select
 * go straight to the wrapped source and leave the counter unchanged.
 */
package com.mivaro.statistics.tools.okhttp3;

import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StatisticsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;
import okio.Options;
import okio.Sink;
import okio.Timeout;

/**
 * okhttp3的统计CountingBufferedSource
 */
public class CountingBufferedSource implements BufferedSource {
    /**
     * Starts at 0, and close() turns it into the response length.
     */
    int bytesRead;
    /**
     * The wrapped source that receives every call. It must be non-null.
     */
    BufferedSource source;

    public CountingBufferedSource(BufferedSource bufferedSource) {
        bytesRead = 0;
        source = bufferedSource;
    }

    @Override
    public void close() throws IOException {
        // The wrapped source is closed first. If that throws, the exception propagates and no
        // statistics are recorded.
        source.close();
        StatisticsLog.logDebugMessage("close()");
        try{
            // -1 means the length is unknown, so the counted bytes are recorded instead: reads of
            // 100, 100 and 50 bytes record "250".
            if(contentLength() == -1){
                RequestTracker.getInstance().getEntry().setResponseLength(bytesRead+"");
            }

            // submit syncs only if the tracker is already marked done, and in that case it also
            // drops the tracker from the thread.
            RequestTracker.getInstance().getEntry().remainingPkgEnd = StatisticsUtils.getSystemTime();
            RequestTracker.getInstance().submit();
        }catch (Exception e){
            return;
        }
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long l = source.read(sink, byteCount);
        // At end of stream, read returns -1, which this check keeps out of the total. A read of
        // 8192 bytes adds 8192.
        if (l >= 0L) {
          bytesRead = (int) (l + bytesRead); //TODO 不支持大于2的31次方的长度
        }
        return l;
    }

    @Override
    public Timeout timeout() {
        return source.timeout();
    }

    @Override
    public Buffer buffer() {
        // Reads made directly on the returned buffer bypass the counter.
        return source.buffer();
    }

    @Override
    public boolean exhausted() throws IOException {
        return source.exhausted();
    }

    @Override
    public long indexOf(byte b) throws IOException {
        return source.indexOf(b);
    }

    @Override
    public long indexOf(ByteString bytes) throws IOException {
        return source.indexOf(bytes);
    }

    @Override
    public long indexOf(byte b, long fromIndex) throws IOException {
        return source.indexOf(b, fromIndex);
    }

    @Override
    public long indexOf(ByteString bytes, long fromIndex) throws IOException {
        return source.indexOf(bytes, fromIndex);
    }

    @Override
    public long indexOfElement(ByteString targetBytes) throws IOException {
        return source.indexOfElement(targetBytes);
    }

    @Override
    public long indexOfElement(ByteString targetBytes, long fromIndex) throws IOException {
        return source.indexOfElement(targetBytes, fromIndex);
    }

    @Override
    public InputStream inputStream() {
        // Bytes read through the returned stream go to the wrapped source's stream, not through
        // this class's read methods, so they leave bytesRead unchanged. The stream is given the
        // entry that is current when it is created.
        return new InstrumentedInputStream(this, source.inputStream(), RequestTracker.getInstance().getEntry());
    }

    @Override
    public int read(byte[] sink) throws IOException {
        int i = source.read(sink);
        // A -1 end-of-stream result is not added.
        if (i >= 0) {
          bytesRead = (i + bytesRead); //TODO 不支持大于2的31次方的长度
        }
        return i;
    }

    @Override
    public int read(byte[] sink, int offset, int byteCount) throws IOException {
        int i = source.read(sink, offset, byteCount);
        if (i >= 0) {
          bytesRead = (i + bytesRead);//TODO 不支持大于2的31次方的长度
        }
        return i;
    }

    @Override
    public long readAll(Sink sink) throws IOException {
        // readAll returns the number of bytes moved into the sink, which is 0 when the source is
        // already exhausted.
        long l = source.readAll(sink);
        if (l >= 0L) {
          bytesRead = (int) (l + bytesRead);//TODO 不支持大于2的31次方的长度
        }
        return l;
    }

    @Override
    public byte readByte() throws IOException {
        // readByte throws at end of stream instead of returning a value, so the +1 runs only when
        // a byte was actually read.
        byte b = source.readByte();
        bytesRead = (1+ bytesRead);//TODO 不支持大于2的31次方的长度
        return b;
    }

    @Override
    public byte[] readByteArray() throws IOException {
        byte[] bytes = source.readByteArray();
        // The length is added after the array is returned, and an empty array adds 0.
        if ((bytes != null) && (bytes.length >= 0)) {
            bytesRead = (bytes.length + bytesRead);//TODO 不支持大于2的31次方的长度
        }
        return bytes;
    }

    @Override
    public byte[] readByteArray(long byteCount) throws IOException {
        byte[] bytes = source.readByteArray(byteCount);
        if ((bytes != null) && (bytes.length >= 0)) {
            bytesRead = (bytes.length + bytesRead);//TODO 不支持大于2的31次方的长度
        }
        return bytes;
    }

    @Override
    public ByteString readByteString() throws IOException {
        return source.readByteString();
    }

    @Override
    public ByteString readByteString(long byteCount) throws IOException {
        return source.readByteString(byteCount);
    }

    @Override
    public long readDecimalLong() throws IOException {
        return source.readDecimalLong();
    }

    @Override
    public void readFully(byte[] sink) throws IOException {
        // readFully throws if the source runs out before the sink is full, so sink.length is added
        // only after a complete read.
        source.readFully(sink);
        if ((sink != null) && (sink.length >= 0)) {
            bytesRead = (sink.length + bytesRead);//TODO 不支持大于2的31次方的长度
        }
    }

    @Override
    public void readFully(Buffer sink, long byteCount) throws IOException {
        source.readFully(sink, byteCount);
        // With an empty buffer, readFully(buffer, 100) leaves size 100, so 100 is added; bytes
        // already in the buffer are capped by byteCount.
        bytesRead = (int) (bytesRead + Math.min(sink.size(), byteCount));//TODO 不支持大于2的31次方的长度
    }

    @Override
    public long readHexadecimalUnsignedLong() throws IOException {
        return source.readHexadecimalUnsignedLong();
    }

    @Override
    public int readInt() throws IOException {
        return source.readInt();
    }

    @Override
    public int readIntLe() throws IOException {
        return source.readIntLe();
    }

    @Override
    public long readLong() throws IOException {
        return source.readLong();
    }

    @Override
    public long readLongLe() throws IOException {
        return source.readLongLe();
    }

    @Override
    public short readShort() throws IOException {
        return source.readShort();
    }

    @Override
    public short readShortLe() throws IOException {
        return source.readShortLe();
    }

    @Override
    public String readString(Charset charset) throws IOException {
        return source.readString(charset);
    }

    @Override
    public String readString(long byteCount, Charset charset) throws IOException {
        return source.readString(byteCount, charset);
    }

    @Override
    public String readUtf8() throws IOException {
        return source.readUtf8();
    }

    @Override
    public String readUtf8(long byteCount) throws IOException {
        return source.readUtf8(byteCount);
    }

    @Override
    public int readUtf8CodePoint() throws IOException {
        return source.readUtf8CodePoint();
    }

    @Override
    public String readUtf8Line() throws IOException {
        return source.readUtf8Line();
    }

    @Override
    public String readUtf8LineStrict() throws IOException {
        return source.readUtf8LineStrict();
    }

    @Override
    public String readUtf8LineStrict(long limit) throws IOException {
        return source.readUtf8LineStrict(limit);
    }

    @Override
    public long indexOf(byte b, long fromIndex, long toIndex) throws IOException {
        return source.indexOf(b, fromIndex, toIndex);
    }

    @Override
    public boolean rangeEquals(long offset, ByteString bytes) throws IOException {
        return source.rangeEquals(offset, bytes);
    }

    @Override
    public boolean rangeEquals(long offset, ByteString bytes, int bytesOffset, int byteCount) throws IOException {
        return source.rangeEquals(offset, bytes, bytesOffset, byteCount);
    }

    @Override
    public int select(Options options) throws IOException {
        return source.select(options);
    }

    @Override
    public int read(java.nio.ByteBuffer dst) throws IOException {
        int n = source.read(dst);
        // Unlike the other reads, only positive results count here: 0 and -1 add nothing.
        if (n > 0) {
            bytesRead += n;
        }
        return n;
    }

    @Override
    public boolean isOpen() {
        return source.isOpen();
    }

    @Override
    public boolean request(long byteCount) throws IOException {
        return source.request(byteCount);
    }

    @Override
    public void require(long byteCount) throws IOException {
        source.require(byteCount);
    }

    @Override
    public void skip(long byteCount) throws IOException {
        // skip throws if fewer than byteCount bytes remain, so byteCount is added only after the
        // full skip succeeds.
        source.skip(byteCount);
        bytesRead = (int) (byteCount + bytesRead);//TODO 不支持大于2的31次方的长度
    }

    /**
     * The base length is -1 (unknown), so close() records bytesRead. InstrumentedSource and
     * LengthAwareSource override this with their body's length.
     */
    public long contentLength() {
        return -1L;
    }
}
