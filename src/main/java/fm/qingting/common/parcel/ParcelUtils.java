/*
 * Converts a Parcelable to bytes and back through a pooled Parcel; fromBytes expects bytes made by
 * toBytes, since both use the writeParcelable and readParcelable format.
 */
package fm.qingting.common.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

public class ParcelUtils {
    public static <T extends Parcelable> T fromBytes(@NonNull byte[] items, Class<T> tClass) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(items, 0, items.length);
            // unmarshall leaves the position at the end of the data, so it must be rewound before
            // reading.
            parcel.setDataPosition(0);
            Parcelable parcelable = parcel.readParcelable(tClass.getClassLoader());
            // A null or differently typed object read from the bytes throws instead of being
            // returned.
            if (tClass.isInstance(parcelable)) {
                return (T) parcelable;
            } else {
                throw new IllegalArgumentException("Class does not match.");
            }
        } finally {
            parcel.recycle();
        }
    }

    public static byte[] toBytes(@NonNull Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(parcelable, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }
}
