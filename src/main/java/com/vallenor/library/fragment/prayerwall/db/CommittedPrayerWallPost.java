package com.vallenor.library.fragment.prayerwall.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * A prayer wall post the user committed to pray for, in one church. commitedCache holds the pray
 * count the server returned for the commit, shown until the feed catches up; 0 means no count is
 * cached. A row with church id "*" is a legacy commit kept from before commits were stored per
 * church.
 */
@SuppressWarnings("unused")
@Entity(primaryKeys = {"church_id", "prayerwall_post_id"})
public class CommittedPrayerWallPost {
    @NonNull
    @ColumnInfo(name = "church_id")
    public String churchId;

    @NonNull
    @ColumnInfo(name = "prayerwall_post_id")
    public String postId;

    @ColumnInfo(name = "commitedCache")
    public int commitedCache;

    public CommittedPrayerWallPost(@NonNull String postId, @NonNull String churchId, int commitedCache) {
        this.postId = postId;
        this.churchId = churchId;
        this.commitedCache = commitedCache;
    }

    @NonNull
    public String getPostId() {
        return postId;
    }

    @NonNull
    public String getChurchId() {
        return churchId;
    }

    public int getCommitedCache() {
        return commitedCache;
    }
}
