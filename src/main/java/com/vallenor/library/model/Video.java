package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video of the church feed, shown in the video detail screen.
 */
public class Video extends RecentEntry {

    private String author;

    public Video(Church church) {
        super(church);
    }

    /**
     * Reads author after the superclass fields, mirroring the order in writeToParcel.
     */
    protected Video(Parcel in) {
        super(in);
        author = in.readString();
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    public String getAreaType() {
        return "video";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(author);
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
