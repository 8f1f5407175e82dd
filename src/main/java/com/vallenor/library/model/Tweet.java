package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tweet of the church, listed in the news feed. Its area is a link area, not a feed, so a click opens the post's
 * own web page (the alternate link).
 */
public class Tweet extends RecentEntry implements RecentEntry.SharableItem {

    public Tweet(Church church) {
        super(church);
    }

    protected Tweet(Parcel in) {
        super(in);
    }

    @Override
    public String getAreaType() {
        return "twitter";
    }

    @Override
    public GOTOITEMTYPE getGotoItemType() {
        return GOTOITEMTYPE.WebUrl;
    }

    public static final Parcelable.Creator<Tweet> CREATOR = new Parcelable.Creator<Tweet>() {
        @Override
        public Tweet createFromParcel(Parcel in) {
            return new Tweet(in);
        }

        @Override
        public Tweet[] newArray(int size) {
            return new Tweet[size];
        }
    };
}
