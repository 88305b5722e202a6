/*
 * Builds the request that starts a firmware update. After the 5-byte request header it writes a
 * fixed 48-byte payload: image size, CRC32, a four-part version, an uppercase MD5 string and a
 * segment count. Each numeric field goes out as 4 bytes, low byte first. firewareVersion and
 * versionMD5 must be set first; if either is null, split or toUpperCase throws
 * NullPointerException.
 */
package com.mivaro.bluetooth.command.snma.bean;

import android.support.annotation.NonNull;

/**
 * 开始OTA
 */

public class StartOTARequest extends SnmaRequest {
    private int firewareSize;
    private long crc32;
    private String versionMD5;
    private String firewareVersion;
    private int segmentNum;

    public StartOTARequest() {
        super(SnmaCommandId.START_OTA);
    }

    @Override
    protected int writeData(@NonNull byte[] data, int startIndex) {
        // 4 bytes of size, 4 of CRC, 4 of version, 32 of MD5 and 4 of segment count make 48, the
        // same value getDataLen reports.
        int dataLen = 48;
        data[startIndex] = (byte) (firewareSize & 0xFF);
        startIndex++;
        data[startIndex] = (byte) ((firewareSize >> 8) & 0xFF);
        startIndex++;
        data[startIndex] = (byte) ((firewareSize >> 16) & 0xFF);
        startIndex++;
        data[startIndex] = (byte) ((firewareSize >> 24) & 0xFF);
        startIndex++;

        // Only the low 32 bits of the long are written, so 0x89ABCDEF goes out as 0xEF, 0xCD,
        // 0xAB, 0x89.
        data[startIndex] = (byte) (crc32 & 0xFF);
        startIndex++;
        data[startIndex] = (byte) ((crc32 >> 8) & 0xFF);
        startIndex++;
        data[startIndex] = (byte) ((crc32 >> 16) & 0xFF);
        startIndex++;
        data[startIndex] = (byte) ((crc32 >> 24) & 0xFF);
        startIndex++;

        String[] versions = firewareVersion.split("\\.");//4段
        if (versions.length != 4) {
            return 0;
        }
        data[startIndex] = (byte) (Integer.valueOf(versions[0]) & 0xFF);
        startIndex++;
        data[startIndex] = (byte) (Integer.valueOf(versions[1]) & 0xFF);
        startIndex++;
        data[startIndex] = (byte) (Integer.valueOf(versions[2]) & 0xFF);
        startIndex++;
        data[startIndex] = (byte) (Integer.valueOf(versions[3]) & 0xFF);
        startIndex++;

        // getBytes uses the platform default charset; a 32-character hex digest gives 32 bytes,
        // and any other length returns 0.
        byte[] md5 = versionMD5.toUpperCase().getBytes();
        if (md5 == null || md5.length != 32) {
            return 0;
        }
        System.arraycopy(md5, 0, data, startIndex, md5.length);
        startIndex += md5.length;

        data[startIndex] = (byte) (segmentNum & 0xFF);
        startIndex++;
        data[startIndex] = (byte) ((segmentNum >> 8) & 0xFF);
        startIndex++;
        data[startIndex] = (byte) ((segmentNum >> 16) & 0xFF);
        startIndex++;
        data[startIndex] = (byte) ((segmentNum >> 24) & 0xFF);
        startIndex++;

        return dataLen;
    }

    public int getFirewareSize() {
        return firewareSize;
    }

    public void setFirewareSize(int firewareSize) {
        this.firewareSize = firewareSize;
    }

    public long getCrc32() {
        return crc32;
    }

    public void setCrc32(long crc32) {
        this.crc32 = crc32;
    }

    public String getVersionMD5() {
        return versionMD5;
    }

    public void setVersionMD5(String versionMD5) {
        this.versionMD5 = versionMD5;
    }

    public String getFirewareVersion() {
        return firewareVersion;
    }

    public void setFirewareVersion(String firewareVersion) {
        this.firewareVersion = firewareVersion;
    }

    public int getSegmentNum() {
        return segmentNum;
    }

    public void setSegmentNum(int segmentNum) {
        this.segmentNum = segmentNum;
    }

    @Override
    protected int getDataLen() {
        return 48;
    }
}
