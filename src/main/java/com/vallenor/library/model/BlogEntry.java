package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A blog post of the church. The alternate link is the post URL, opened in the browser.
 */
public class BlogEntry extends RecentEntry implements RecentEntry.SharableItem {

    private String author;

    public BlogEntry(Church church) {
        super(church);
    }

    /**
     * Reads author after the superclass fields, mirroring the order in writeToParcel.
     */
    protected BlogEntry(Parcel in) {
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
        return "blog";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(author);
    }

    public static final Parcelable.Creator<BlogEntry> CREATOR = new Parcelable.Creator<BlogEntry>() {
        @Override
        public BlogEntry createFromParcel(Parcel in) {
            return new BlogEntry(in);
        }

        @Override
        public BlogEntry[] newArray(int size) {
            return new BlogEntry[size];
        }
    };
}
