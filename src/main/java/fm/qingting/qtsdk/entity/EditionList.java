/*
 * Gson target for the server's editions array, exposing the parsed list as-is.
 */
package fm.qingting.qtsdk.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EditionList {

    @SerializedName("editions")
    private List<Edition> editions;

    public List<Edition> getEditions() {
        return editions;
    }
}
