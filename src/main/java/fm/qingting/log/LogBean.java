/*
 * A temp_data row holding a type and raw byte content, passed through Parcels in the order id,
 * type, content.
 */
package fm.qingting.log;

import android.os.Parcel;
import android.os.Parcelable;

public class LogBean implements Parcelable {

    public long id;

    public String type;

    public byte[] content;

    public LogBean() {
    }

    private LogBean(Parcel in) {
        id = in.readLong();
        type = in.readString();
        // createByteArray pairs with writeByteArray in writeToParcel and reads the length written
        // there.
        content = in.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(type);
        dest.writeByteArray(content);
    }

    public static final Parcelable.Creator<LogBean> CREATOR = new Parcelable.Creator<LogBean>() {
        @Override
        public LogBean createFromParcel(Parcel in) {
            return new LogBean(in);
        }

        @Override
        public LogBean[] newArray(int size) {
            return new LogBean[size];
        }
    };

}
