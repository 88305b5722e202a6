/*
 * A log entry of time, type and text content, stored as a row of the logs table and passed through
 * Parcels. writeToParcel and the Parcel constructor share the order id, time, type, content, which
 * must stay the same in both.
 */
package fm.qingting.log;

import android.os.Parcel;
import android.os.Parcelable;

public class BeaconBean implements Parcelable {

    /** The table of BeaconBean rows. */
    static final String beaconTableName = "logs";

    long id;

    long time;

    String type;

    String content;

    BeaconBean() {
    }

    /**
     * Stamps the entry with the current wall-clock time in milliseconds.
     */
    BeaconBean(String type, String content) {
        this.type = type;
        this.content = content;
        this.time = System.currentTimeMillis();
    }

    BeaconBean(long time, String type, String content) {
        this.time = time;
        this.type = type;
        this.content = content;
    }

    private BeaconBean(Parcel in) {
        id = in.readLong();
        time = in.readLong();
        type = in.readString();
        content = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(time);
        dest.writeString(type);
        dest.writeString(content);
    }

    public static final Parcelable.Creator<BeaconBean> CREATOR = new Parcelable.Creator<BeaconBean>() {
        @Override
        public BeaconBean createFromParcel(Parcel in) {
            return new BeaconBean(in);
        }

        @Override
        public BeaconBean[] newArray(int size) {
            return new BeaconBean[size];
        }
    };

    @Override
    public String toString() {
        // Leaves out id, so entries that differ only by id print the same.
        return "(" + time + "," + type + "," + content + ")";
    }
}
