package com.elvaren.patidar.reposta;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvaren.patidar.reposta.MediaModel.MediaEntry;

import java.util.List;

/**
 * Parcel order is fixed: title, description, tag, pinned, thumbnail, media list, main URL,
 * favorite, downloaded, visible. The constructor and writeToParcel must stay in step.
 */
public class Post implements Parcelable {

    private String title;
    private String description;
    private String tag;
    private boolean pinned;
    private String thumbnailUrl;
    private List<MediaEntry> mediaList;
    private String mainUrl;
    private boolean favorite;
    private boolean downloaded;
    private boolean visible;


    public String getMainUrl() {
        return mainUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<MediaEntry> getMediaList() {
        return mediaList;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isPinned() { return pinned; }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setThumbnailUrl(String url){
        this.thumbnailUrl = url;
    }

    public void setMediaList(List<MediaEntry> mediaList) {
        this.mediaList = mediaList;
    }

    public void setPinned(boolean pinned) { this.pinned = pinned; }

    @Override
    public int describeContents() {
        return 0;
    }

    protected Post(Parcel in) {
        title = in.readString();
        description = in.readString();
        tag = in.readString();
        // Booleans travel as one byte each, 1 or 0.
        pinned = in.readByte() != 0;
        thumbnailUrl = in.readString();
        // Pairs with writeTypedList; a null list is read back as null.
        mediaList = in.createTypedArrayList(MediaEntry.CREATOR);
        mainUrl = in.readString();
        favorite = in.readByte() != 0;
        downloaded = in.readByte() != 0;
        visible = in.readByte() != 0;
    }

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
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(tag);
        dest.writeByte((byte) (pinned ? 1 : 0));
        dest.writeString(thumbnailUrl);
        dest.writeTypedList(mediaList);
        dest.writeString(mainUrl);
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeByte((byte) (downloaded ? 1 : 0));
        dest.writeByte((byte) (visible ? 1 : 0));
    }


    public Post() {
    }
}
