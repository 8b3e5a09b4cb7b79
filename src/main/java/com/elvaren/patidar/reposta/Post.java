/*
 * Data holder for one fetched post: author, avatar, caption, media entries and several flags. It
 * can be passed between components as a Parcelable. Writing and reading mirror each other field by
 * field, booleans travel as single bytes, and the media list is carried with MediaEntry's own
 * CREATOR.
 */
package com.elvaren.patidar.reposta;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvaren.patidar.reposta.MediaModel.MediaEntry;

import java.util.List;

/**
 * Parcel order is fixed: username, profile picture URL, tag, video, post URL, media list,
 * caption, favorite, downloaded, visible. The constructor and writeToParcel must stay in step.
 */
public class Post implements Parcelable {

    private String username;
    private String profilePicUrl;
    /**
     * tag, favorite and downloaded have neither a getter nor a setter in this class, so they only
     * take values read from a parcel. A Post built with the no-arg constructor holds null and
     * false for them.
     */
    private String tag;
    private boolean video;
    private String postUrl;
    private List<MediaEntry> mediaList;
    private String caption;
    private boolean favorite;
    private boolean downloaded;
    private boolean visible;


    public String getCaption() {
        return caption;
    }

    public String getUsername() {
        return username;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes to it show in this
     * post.
     */
    public List<MediaEntry> getMediaList() {
        return mediaList;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isVideo() { return video; }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setPostUrl(String url){
        this.postUrl = url;
    }

    public void setMediaList(List<MediaEntry> mediaList) {
        this.mediaList = mediaList;
    }

    public void setVideo(boolean video) { this.video = video; }

    @Override
    public int describeContents() {
        // 0 means none of the written values is a file descriptor.
        return 0;
    }

    protected Post(Parcel in) {
        username = in.readString();
        profilePicUrl = in.readString();
        tag = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        video = in.readByte() != 0;
        postUrl = in.readString();
        // Matches writeTypedList: a null list written there comes back as null.
        mediaList = in.createTypedArrayList(MediaEntry.CREATOR);
        caption = in.readString();
        favorite = in.readByte() != 0;
        downloaded = in.readByte() != 0;
        visible = in.readByte() != 0;
    }

    /**
     * Required by Parcelable; Android uses it to rebuild posts from a parcel, for example from
     * intent extras or saved state.
     */
    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(profilePicUrl);
        dest.writeString(tag);
        dest.writeByte((byte) (video ? 1 : 0));
        dest.writeString(postUrl);
        dest.writeTypedList(mediaList);
        dest.writeString(caption);
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeByte((byte) (downloaded ? 1 : 0));
        dest.writeByte((byte) (visible ? 1 : 0));
    }


    /**
     * Leaves every string and the list null and every flag false until the setters fill them.
     */
    public Post() {
    }
}
