package fm.qingting.qtsdk.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One edition of a stream: its bitrate and the URLs that serve it.
 */
public class Edition {

    @SerializedName("bitrate")
    private int bitrate;

    /**
     * The JSON key "urls" fills url, which stays null when the key is absent.
     */
    @SerializedName("urls")
    private List<String> url;

    public int getBitrate() {
        return bitrate;
    }

    public List<String> getUrl() {
        return url;
    }
}
