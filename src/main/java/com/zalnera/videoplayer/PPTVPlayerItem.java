/*
 * Parcelable record of one video: refer, current position, duration and vid. writeToParcel and the
 * private parcel constructor must use the same field order, and CREATOR rebuilds items through
 * PlayerItemCreator.
 */
package com.zalnera.videoplayer;

import android.os.Parcel;
import android.os.Parcelable;

public class PPTVPlayerItem implements Parcelable {

   public int currentPosition;
   /**
    * Starts as an empty string rather than null, so a new item's refer is non-null until assigned.
    */
   public String refer = "";
   public String vid;
   public int videoDuration;

   public PPTVPlayerItem() {
      
   }
   
   /**
    * Reads in exactly the order writeToParcel writes: refer, position, duration, vid; changing one
    * order without the other scrambles every later field.
    */
   private PPTVPlayerItem(Parcel parcel) {
      refer = parcel.readString();
      currentPosition = parcel.readInt();
      videoDuration = parcel.readInt();
      vid = parcel.readString();
   }

   /**
    * Gives PlayerItemCreator a package-level path to the private constructor; the byte is ignored.
    */
   PPTVPlayerItem(Parcel parcel, byte unused) {
      this(parcel);
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(refer);
      dest.writeInt(currentPosition);
      dest.writeInt(videoDuration);
      dest.writeString(vid);
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("VideoData [mRefer=");
      builder.append(refer);
      builder.append(", mVideoDuration=");
      builder.append(videoDuration);
      builder.append(", mCurrentPosition=");
      builder.append(currentPosition);
      builder.append(", mVid=");
      builder.append(vid);
      builder.append("]");
      return builder.toString();
   }
   
   /**
    * Android looks up this static CREATOR field by name to rebuild items from a Parcel.
    */
   public static final Parcelable.Creator<PPTVPlayerItem> CREATOR = new PlayerItemCreator();
}
