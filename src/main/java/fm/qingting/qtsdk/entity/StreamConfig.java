/*
 * Plain holder for a stream's bitrate, maximum bitrate, URL array and definition; definition
 * starts at DEFINITION_DEFAULT, and urls has no setter in this class.
 */
package fm.qingting.qtsdk.entity;

import fm.qingting.qtsdk.QTConstant;

public class StreamConfig {
    private int bitrate;
    private int maxBitrate;

    private String[] urls;

    private QTConstant.Definition definition = QTConstant.Definition.DEFINITION_DEFAULT;

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    public void setMaxBitrate(int maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    public String[] getUrls() {
        return urls;
    }

    public QTConstant.Definition getDefinition() {
        return definition;
    }
}
