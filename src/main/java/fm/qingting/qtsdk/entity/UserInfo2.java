package fm.qingting.qtsdk.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Each field stays null when its key is absent from the JSON.
 */
public class UserInfo2 {

    @SerializedName("qingting_id")
    private String qtId;

    @SerializedName("gender")
    private String gender;

    @SerializedName("birthday")
    private String birthday;

    public String getQtId() {
        return qtId;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }
}
