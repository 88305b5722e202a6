package com.tencent.qqmusic.third.api.contract;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Data types of the music app's API. Songs travel as JSON in the "data" string of a reply.
 */
public class Data {

    /**
     * Values of "playMode" (API_EVENT_PLAY_MODE_CHANGED, setPlayMode).
     */
    public static class PlayMode {
        /**
         * The values are the app's own codes, in the "playMode" field.
         */
        public static final int LIST_REPEAT = 0;
        public static final int SINGLE_REPEAT = 1;
        public static final int SHUFFLE = 2;
    }

    public static class Song implements Parcelable {
        private String id;
        private String title;
        private String singer;
        private String album;

        /**
         * The no-arg form leaves every field null, so the getters can return null.
         */
        public Song() {
        }

        public Song(String id, String title, String singer, String album) {
            this.id = id;
            this.title = title;
            this.singer = singer;
            this.album = album;
        }

        /**
         * The read order must match writeToParcel exactly: id, title, singer, album. Changing one
         * side alone shifts every field that follows.
         */
        protected Song(Parcel in) {
            id = in.readString();
            title = in.readString();
            singer = in.readString();
            album = in.readString();
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSinger() {
            return singer;
        }

        public String getAlbum() {
            return album;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(title);
            dest.writeString(singer);
            dest.writeString(album);
        }

        @Override
        public int describeContents() {
            // The object holds no file descriptors, so this returns 0.
            return 0;
        }

        public static final Creator<Song> CREATOR = new Creator<Song>() {
            @Override
            public Song createFromParcel(Parcel in) {
                return new Song(in);
            }

            @Override
            public Song[] newArray(int size) {
                return new Song[size];
            }
        };
    }
}
