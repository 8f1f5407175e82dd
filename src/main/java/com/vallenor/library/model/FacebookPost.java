package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Facebook post of the church, listed in the news feed. Its area is a link area, not a feed, so a click opens the post's
 * own web page (the alternate link).
 */
public class FacebookPost extends RecentEntry implements RecentEntry.SharableItem {

    public FacebookPost(Church church) {
        super(church);
    }

    protected FacebookPost(Parcel in) {
        super(in);
    }

    @Override
    public String getAreaType() {
        return "facebook";
    }

    @Override
    public GOTOITEMTYPE getGotoItemType() {
        return GOTOITEMTYPE.WebUrl;
    }

    public static final Parcelable.Creator<FacebookPost> CREATOR = new Parcelable.Creator<FacebookPost>() {
        @Override
        public FacebookPost createFromParcel(Parcel in) {
            return new FacebookPost(in);
        }

        @Override
        public FacebookPost[] newArray(int size) {
            return new FacebookPost[size];
        }
    };
}
