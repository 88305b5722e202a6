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
     * Only read, readAll, readByte, readByteArray, readFully and skip add to this; readUtf8,
     * readString, readInt, readLong, readByteString and the other typed reads pass through
     * uncounted.
     */
    int bytesRead;
    BufferedSource source;

    public CountingBufferedSource(BufferedSource paramBufferedSource) {
        bytesRead = 0;
        source = paramBufferedSource;
    }

    @Override
    public void close() throws IOException {
        // The underlying source closes first; if that throws, neither the length nor the submit
        // below happens.
        source.close();
        StatisticsLog.logDebugMessage("close()");
        try{
            // -1 means the length is unknown; then the counted total is stored, e.g. 1024 bytes
            // read from a body with no declared length gives "1024".
            if(contentLength() == -1){
                RequestTracker.getInstance().getEntry().setResponseLength(bytesRead+"");
            }

            RequestTracker.getInstance().getEntry().remainingPkgEnd = StatisticsUtils.getSystemTime();
            RequestTracker.getInstance().submit();
        }catch (Exception e){
            return;
        }
    }

    @Override
    public long read(Buffer paramBuffer, long paramLong) throws IOException {
        long l = source.read(paramBuffer, paramLong);
        // -1 marks end of stream and is not added.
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
        return source.buffer();
    }

    @Override
    public boolean exhausted() throws IOException {
        return source.exhausted();
    }

    @Override
    public long indexOf(byte paramByte) throws IOException {
        return source.indexOf(paramByte);
    }

    @Override
    public long indexOf(ByteString paramByteString) throws IOException {
        return source.indexOf(paramByteString);
    }

    @Override
    public long indexOf(byte paramByte, long paramLong) throws IOException {
        return source.indexOf(paramByte, paramLong);
    }

    @Override
    public long indexOf(ByteString paramByteString, long paramLong) throws IOException {
        return source.indexOf(paramByteString, paramLong);
    }

    @Override
    public long indexOfElement(ByteString paramByteString) throws IOException {
        return source.indexOfElement(paramByteString);
    }

    @Override
    public long indexOfElement(ByteString paramByteString, long paramLong) throws IOException {
        return source.indexOfElement(paramByteString, paramLong);
    }

    @Override
    public InputStream inputStream() {
        // Bytes read through this stream are counted by InstrumentedInputStream against the entry,
        // not added to bytesRead.
        return new InstrumentedInputStream(this, source.inputStream(), RequestTracker.getInstance().getEntry());
    }

    @Override
    public int read(byte[] paramArrayOfByte) throws IOException {
        int i = source.read(paramArrayOfByte);
        if (i >= 0) {
          bytesRead = (i + bytesRead); //TODO 不支持大于2的31次方的长度
        }
        return i;
    }

    @Override
    public int read(byte[] paramArrayOfByte, int paramInt1, int paramInt2) throws IOException {
        int i = source.read(paramArrayOfByte, paramInt1, paramInt2);
        if (i >= 0) {
          bytesRead = (i + bytesRead);//TODO 不支持大于2的31次方的长度
        }
        return i;
    }

    @Override
    public long readAll(Sink paramSink) throws IOException {
        long l = source.readAll(paramSink);
        if (l >= 0L) {
          bytesRead = (int) (l + bytesRead);//TODO 不支持大于2的31次方的长度
        }
        return l;
    }

    @Override
    public byte readByte() throws IOException {
        byte b = source.readByte();
        bytesRead = (1+ bytesRead);//TODO 不支持大于2的31次方的长度
        return b;
    }

    @Override
    public byte[] readByteArray() throws IOException {
        byte[] arrayOfByte = source.readByteArray();
        if ((arrayOfByte != null) && (arrayOfByte.length >= 0)) {
            bytesRead = (arrayOfByte.length + bytesRead);//TODO 不支持大于2的31次方的长度
        }
        return arrayOfByte;
    }

    @Override
    public byte[] readByteArray(long paramLong) throws IOException {
        byte[] arrayOfByte = source.readByteArray(paramLong);
        if ((arrayOfByte != null) && (arrayOfByte.length >= 0)) {
            bytesRead = (arrayOfByte.length + bytesRead);//TODO 不支持大于2的31次方的长度
        }
        return arrayOfByte;
    }

    @Override
    public ByteString readByteString() throws IOException {
        return source.readByteString();
    }

    @Override
    public ByteString readByteString(long paramLong) throws IOException {
        return source.readByteString(paramLong);
    }

    @Override
    public long readDecimalLong() throws IOException {
        return source.readDecimalLong();
    }

    @Override
    public void readFully(byte[] paramArrayOfByte) throws IOException {
        source.readFully(paramArrayOfByte);
        // readFully either fills the whole array or throws, so the full length is added only after
        // success.
        if ((paramArrayOfByte != null) && (paramArrayOfByte.length >= 0)) {
            bytesRead = (paramArrayOfByte.length + bytesRead);//TODO 不支持大于2的31次方的长度
        }
    }

    @Override
    public void readFully(Buffer paramBuffer, long paramLong) throws IOException {
        source.readFully(paramBuffer, paramLong);
        // With an empty buffer, readFully(buffer, 100) leaves size 100, so 100 is added; bytes
        // already in the buffer are capped by paramLong.
        bytesRead = (int) (bytesRead + Math.min(paramBuffer.size(), paramLong));//TODO 不支持大于2的31次方的长度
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
    public String readString(Charset paramCharset) throws IOException {
        return source.readString(paramCharset);
    }

    @Override
    public String readString(long paramLong, Charset paramCharset) throws IOException {
        return source.readString(paramLong, paramCharset);
    }

    @Override
    public String readUtf8() throws IOException {
        return source.readUtf8();
    }

    @Override
    public String readUtf8(long paramLong) throws IOException {
        return source.readUtf8(paramLong);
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
    public boolean request(long paramLong) throws IOException {
        return source.request(paramLong);
    }

    @Override
    public void require(long paramLong) throws IOException {
        source.require(paramLong);
    }

    @Override
    public void skip(long paramLong) throws IOException {
        // skip throws if fewer bytes remain, so the count grows only after a full skip.
        source.skip(paramLong);
        bytesRead = (int) (paramLong + bytesRead);//TODO 不支持大于2的31次方的长度
    }

    /**
     * Default is unknown (-1); subclasses return the declared body length so close() keeps that
     * value.
     */
    public long contentLength() {
        return -1L;
    }
}
