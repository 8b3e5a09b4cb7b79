/*
 * Holds a post's media as immutable entries, each a video flag and a URL, which can be written to
 * and rebuilt from a Parcel.
 */
package com.elvaren.patidar.reposta;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Media of a post as the page parsers find them.
 */
public class MediaModel {

    /**
     * One photo or video of a post; parcelled as the video flag, then the URL.
     */
    public static class MediaEntry implements Parcelable {
        private final boolean isVideo;
        private final String url;

        public MediaEntry(boolean isVideo, String url) {
            this.isVideo = isVideo;
            this.url = url;
        }

        /**
         * Reads the fields in the order writeToParcel writes them: a byte where nonzero means
         * video, then the URL. Changing one order without the other corrupts every entry.
         */
        protected MediaEntry(Parcel in) {
            isVideo = in.readByte() != 0;
            url = in.readString();
        }

        public boolean isVideo() {
            return isVideo;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isVideo ? 1 : 0));
            dest.writeString(url);
        }

        /**
         * Parcelable requires this static CREATOR to rebuild single entries and arrays of entries.
         */
        public static final Creator<MediaEntry> CREATOR = new Creator<MediaEntry>() {
            @Override
            public MediaEntry createFromParcel(Parcel in) {
                return new MediaEntry(in);
            }

            @Override
            public MediaEntry[] newArray(int size) {
                return new MediaEntry[size];
            }
        };
    }
}
