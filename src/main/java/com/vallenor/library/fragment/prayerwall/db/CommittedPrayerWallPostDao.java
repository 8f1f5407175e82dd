package com.vallenor.library.fragment.prayerwall.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@SuppressWarnings("unused")
@Dao
public interface CommittedPrayerWallPostDao {
    /**
     * Ids of the posts committed in this church, legacy "*" commits included.
     */
    @Query("SELECT prayerwall_post_id FROM CommittedPrayerWallPost WHERE church_id = :churchId OR church_id = '*'")
    List<String> getAllCommitedIdsByChurch(String churchId);

    /**
     * The commit of this post in this exact church, only while it still holds a cached count
     * (commitedCache above 0). Null otherwise, so the caller falls back to the feed's count.
     */
    @Query("SELECT * FROM CommittedPrayerWallPost WHERE prayerwall_post_id = :postId AND church_id = :churchId AND commitedCache > 0")
    CommittedPrayerWallPost findById(String postId, String churchId);

    /**
     * COUNT(*) always gives one row, so the result is never null. A legacy "*" commit of the post
     * counts for every church.
     */
    @Query("SELECT COUNT(*) FROM CommittedPrayerWallPost WHERE prayerwall_post_id = :postId AND (church_id = :churchId OR church_id = '*')")
    Integer getCommittedPrayerWallPostCount(String postId, String churchId);

    /**
     * Drops the cached counts of this church's commits once the feed has been reloaded; the
     * commits themselves stay.
     */
    @Query("UPDATE CommittedPrayerWallPost SET commitedCache = 0 WHERE church_id = :churchId")
    void clearCommittedCache(String churchId);

    /**
     * REPLACE overwrites the commit already stored for the same (church, post) pair.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(CommittedPrayerWallPost... committedPrayerWallPosts);

    @Delete
    void delete(CommittedPrayerWallPost committedPrayerWallPost);

    @Query("DELETE FROM CommittedPrayerWallPost")
    void deleteAll();
}
