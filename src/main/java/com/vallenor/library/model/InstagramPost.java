package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An Instagram post of the church, listed in the news feed. Its area is a link area, not a feed, so a click opens the post's
 * own web page (the alternate link).
 */
public class InstagramPost extends RecentEntry implements RecentEntry.SharableItem {

    public InstagramPost(Church church) {
        super(church);
    }

    protected InstagramPost(Parcel in) {
        super(in);
    }

    @Override
    public String getAreaType() {
        return "instagram";
    }

    @Override
    public GOTOITEMTYPE getGotoItemType() {
        return GOTOITEMTYPE.WebUrl;
    }

    public static final Parcelable.Creator<InstagramPost> CREATOR = new Parcelable.Creator<InstagramPost>() {
        @Override
        public InstagramPost createFromParcel(Parcel in) {
            return new InstagramPost(in);
        }

        @Override
        public InstagramPost[] newArray(int size) {
            return new InstagramPost[size];
        }
    };
}
