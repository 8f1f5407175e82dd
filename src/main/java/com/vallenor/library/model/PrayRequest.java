package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A prayer request posted on the church prayer wall, with its comments and how many people
 * prayed for it.
 */
public class PrayRequest extends RecentEntry {

    private String author;
    private int commentCount;
    private int prayCount;
    /**
     * True once this device committed to pray for the request.
     */
    private boolean alreadyCommited;
    private final List<PrayComment> comments = new ArrayList<>();

    public PrayRequest(Church church) {
        super(church);
    }

    /**
     * Fields are read in the order writeToParcel writes them, after the superclass fields.
     */
    protected PrayRequest(Parcel in) {
        super(in);
        author = in.readString();
        commentCount = in.readInt();
        prayCount = in.readInt();
        alreadyCommited = in.readByte() != 0;
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            PrayComment comment = new PrayComment();
            comment.setId(in.readString());
            comment.setComment(in.readString());
            comment.setCreationdate((Date) in.readSerializable());
            comments.add(comment);
        }
    }

    @Override
    public String getAreaType() {
        return "prayerwall";
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * The number of comments the server counts, which may be more than the comments sent.
     */
    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getPrayCount() {
        return prayCount;
    }

    public void setPrayCount(int prayCount) {
        this.prayCount = prayCount;
    }

    public boolean isAlreadyCommited() {
        return alreadyCommited;
    }

    public void setAlreadyCommited(boolean alreadyCommited) {
        this.alreadyCommited = alreadyCommited;
    }

    /**
     * Adds a comment in feed order; a null comment is ignored.
     */
    public void addComment(PrayComment comment) {
        if (comment != null) {
            comments.add(comment);
        }
    }

    /**
     * The comments in feed order; never null.
     */
    public List<PrayComment> getComments() {
        return comments;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(author);
        dest.writeInt(commentCount);
        dest.writeInt(prayCount);
        dest.writeByte((byte) (alreadyCommited ? 1 : 0));
        dest.writeInt(comments.size());
        for (PrayComment comment : comments) {
            dest.writeString(comment.getId());
            dest.writeString(comment.getComment());
            dest.writeSerializable(comment.getCreationdate());
        }
    }

    public static final Parcelable.Creator<PrayRequest> CREATOR = new Parcelable.Creator<PrayRequest>() {
        @Override
        public PrayRequest createFromParcel(Parcel in) {
            return new PrayRequest(in);
        }

        @Override
        public PrayRequest[] newArray(int size) {
            return new PrayRequest[size];
        }
    };
}
