/*
 * Performs the prayer wall network calls and keeps a local table of posts the user has committed
 * to pray for. CommitToPrayAsyncTask runs commitToPray off the main thread, records a successful
 * commit through commitPrayerWallPost, updates the request and reports through CommitToPrayResult.
 * Other methods read, clear or restore the committed-post rows, send comments and new requests, or
 * move older commit records from shared preferences into the CommittedPrayerWallPost table.
 */
package com.vallenor.library.fragment.prayerwall;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.fragment.prayerwall.db.CommittedPrayerWallPost;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.FavChurch;
import com.vallenor.library.model.PrayRequest;
import com.vallenor.library.thub.AppDataRepository;
import com.vallenor.library.util.Utils;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class PrayerWallUtils {

  private static final boolean DEBUG = false;
  private static final String TAG = "PrayerWallUtils";

  private final LibApplication mApplication;

  public PrayerWallUtils(LibApplication application) {
    this.mApplication = application;
  }

  /**
   * Stores the church-specific row with the new count, then deletes any row for the same post
   * saved under church "*", so the post keeps a single record, and finally saves app data
   * asynchronously.
   */
  private void commitPrayerWallPost(String churchId, String wallPostId, int likeCount) {
    CommittedPrayerWallPost p = new CommittedPrayerWallPost(wallPostId, churchId, likeCount);
    mApplication.getDatabase().committedPrayerWallPostDao().insertAll(p);

    p = new CommittedPrayerWallPost(wallPostId, "*", 0);
    mApplication.getDatabase().committedPrayerWallPostDao().delete(p);

    AppDataRepository.INSTANCE.saveAppDataAsync();
  }

  /**
   * The server answers with the new count as plain text; any failure, including a non-numeric
   * body, returns -1.
   */
  private int commitToPray(PrayRequest request, Church church) {
    String url = mApplication.getConfig().getPrayerWallCommitToPrayPostUrl(request.getId());
    int newCount = -1;
    try {
      String response = mApplication.getLoader().post(url);
      newCount = Integer.parseInt(response);
    } catch (Exception e) {
      e.printStackTrace();
      Log.e("PrayerWallArea", e.toString());
    }
    return newCount;
  }

  static String getLogTag() {
    return TAG;
  }

  public void deletePrayerWallPostCommits() {
    mApplication.getDatabase().committedPrayerWallPostDao().deleteAll();
  }

  public List<String> getAllCommitedPrayerWallPosts(String church_id) {
    return mApplication.getDatabase().committedPrayerWallPostDao().getAllCommitedIdsByChurch(church_id);
  }

  public View.OnClickListener getCommitToPrayClickListener(LibAbstractActivity owner,
                                                           AbstractFragment fragment,
                                                           PrayRequest request,
                                                           CommitToPrayResult commitResult) {
    // Each click starts a new task, and the church is read from the owner at click time.
    return v -> new CommitToPrayAsyncTask(owner, fragment, request, owner.getChurch(), commitResult).execute();
  }

  /**
   * Prefers the locally cached count for this church and falls back to the count carried by the
   * request when no row exists.
   */
  public int getPrayerWallPostCommits(String churchId, PrayRequest request) {
    CommittedPrayerWallPost committedWallPostcachedCounter = mApplication.getDatabase().committedPrayerWallPostDao().findById(request.getId(), churchId);
    return (committedWallPostcachedCounter != null) ? committedWallPostcachedCounter.getCommitedCache() : request.getPrayCount();
  }

  /**
   * True when at least one row exists for this post and church.
   */
  public boolean isPrayerWallRequestCommitted(String churchId, String id) {
    Integer committedPrayerWallPostCount = mApplication.getDatabase().committedPrayerWallPostDao().getCommittedPrayerWallPostCount(id, churchId);

    return committedPrayerWallPostCount.intValue() > 0;
  }

  /**
   * Gathers the anonymous ids under church "*" with a cache of 0, then inserts each favourite
   * church's cached counters. Any id found under a church is dropped from the anonymous set, so it
   * is not inserted twice. CONFLICT_IGNORE keeps rows that already exist. Preference keys are only
   * removed through the editor; this method never applies or commits it.
   */
  public void migrateSettingToDb(SupportSQLiteDatabase db, SharedPreferences prefsChurch, SharedPreferences.Editor editor) {
    // Migrate anonymous committed PW (id only) to db
    final Map<String, ContentValues> committedPW_IDs = new HashMap<>();
    final Set<String> idList = mApplication.getSettings().getStringSet("COMMITTED_PW_POST", new HashSet<>());
    for (String id : idList) {
      ContentValues values = new ContentValues();
      values.put("prayerwall_post_id", id);
      values.put("church_id", "*");
      values.put("commitedCache", 0);
      committedPW_IDs.put(id, values);
    }
    editor.remove("COMMITTED_PW_POST");

    // Migrate committed PW per church from each fav church to db
    for (FavChurch c : mApplication.getFavorites()) {
      String key = "PREFS_COMMITTED_PW_POST_COUNTER_CACHE_" + c.churchId;
      Map<String, Integer> prefsPWCommit = Utils.loadIntegerMap(prefsChurch, key);
      editor.remove(key);
      for (Map.Entry<String, Integer> e : prefsPWCommit.entrySet()) {
        ContentValues values = new ContentValues();
        String id = e.getKey();
        values.put("prayerwall_post_id", id);
        values.put("church_id", c.churchId);
        values.put("commitedCache", e.getValue());
        db.insert("CommittedPrayerWallPost", SQLiteDatabase.CONFLICT_IGNORE, values);
        committedPW_IDs.remove(id); // Remove already sent committed PW
      }
    }
    editor.remove("PREFS_COMMITTED_PW_POST_COUNTER_CACHE_");

    // Send not linked to church to db
    for (ContentValues cv : committedPW_IDs.values()) {
      db.insert("CommittedPrayerWallPost", SQLiteDatabase.CONFLICT_IGNORE, cv);
    }
  }

  public boolean postPrayComment(PrayRequest request, Church church, String value) {
    // Without a church, the id "0" is sent.
    String url = mApplication.getConfig().getPrayerWallCreateCommentPostUrl((church != null) ? church.getId() : "0", request.getId());
    try {
      // Any exception from the post turns into a false result instead of being thrown to the
      // caller.
      mApplication.getLoader().post(url, value);
      return true;
    } catch (Exception e) {
      Log.e("PrayerWallArea", e.toString());
    }
    return false;
  }

  public boolean postPrayRequest(Church church, String title, String author, String prayer) {
    String url = mApplication.getConfig().getPrayerWallCreatePostUrl();
    try {
      JSONObject post = new JSONObject();
      // Without a church, orgId is "0"; the other fields are sent as given.
      post.put("orgId", (church != null) ? church.getId() : "0");
      post.put("title", title);
      post.put("author", author);
      post.put("body", prayer);

      mApplication.getLoader().postJSON(url, post.toString());
      return true;
    } catch (Exception e) {
      Log.e("PrayerWallArea", e.toString());
    }
    return false;
  }

  public void resetPrayerWallPostCommits(String church_id) {
    mApplication.getDatabase().committedPrayerWallPostDao().clearCommittedCache(church_id);
  }

  /**
   * Adds a row with a cache of 0 for each id; a null collection changes nothing.
   */
  public void restoreCommitedPrayerWallPost(String church_id, Collection<String> wallPostIds) {
    if (wallPostIds != null) {
      CommittedPrayerWallPost[] posts = new CommittedPrayerWallPost[wallPostIds.size()];
      int i = 0;
      for (String wallPostId : wallPostIds) {
        posts[i++] = new CommittedPrayerWallPost(wallPostId, church_id, 0);
      }
      mApplication.getDatabase().committedPrayerWallPostDao().insertAll(posts);
    }
  }

  /**
   * An inner class, so it calls the outer instance's commitToPray and commitPrayerWallPost.
   */
  private class CommitToPrayAsyncTask extends AsyncTask<Void, Void, Integer> {

    private final WeakReference<LibAbstractActivity> activityRef;
    private final WeakReference<? extends AbstractFragment> fragmentRef;
    private final PrayRequest prayRequest;
    private final Church church;
    private final PrayerWallUtils.CommitToPrayResult prayResult;
    private int newPrayCount;
    private Toast toast;

    CommitToPrayAsyncTask(LibAbstractActivity activity,
                          AbstractFragment fragment, final PrayRequest request, Church church, PrayerWallUtils.CommitToPrayResult callback) {
      this.activityRef = new WeakReference<>(activity);
      this.fragmentRef = new WeakReference<>(fragment);
      this.prayRequest = request;
      this.church = church;
      this.prayResult = callback;
    }

    protected Integer doInBackground(Void... args) {

      try {
        newPrayCount = PrayerWallUtils.this.commitToPray(prayRequest, church);
        // Only a positive count counts as success, so both 0 and the -1 error value fail; a row is
        // stored only when the church is known.
        if (newPrayCount > 0) {
          if (church != null) {
            PrayerWallUtils.this.commitPrayerWallPost(church.getId(), prayRequest.getId(), newPrayCount);
          }
          return newPrayCount;
        }
      } catch (Exception e) {
        Log.w(PrayerWallUtils.getLogTag(), "Error submitting the commit to pray");
        e.printStackTrace();
      }
      return -1;
    }

    @Override
    protected void onPostExecute(Integer newCount) {
      // Closes the "trying" toast shown in onPreExecute, before the liveness check.
      this.toast.cancel();

      final LibAbstractActivity activity = activityRef.get();
      final AbstractFragment fragment = fragmentRef.get();
      if (!AbstractFragment.Companion.isLiveFragment(activity, fragment)) {
        return;
      }

      if (newCount > 0) {
        activity.infoToast(R.string.prayerwall_commit_to_pray_thank_you);
        // Updates the request in place, so a later onItemSelected on this request finds it
        // committed and disables the button.
        prayRequest.setAlreadyCommited(true);
        prayRequest.setPrayCount(newCount);
        prayResult.sucess(newPrayCount);
      } else {
        activity.warningToast(R.string.prayerwall_commit_to_pray_error);
        prayResult.error();
      }
      super.onPostExecute(newCount);
    }

    protected void onPreExecute() {
      // Keeps the toast so onPostExecute can cancel it.
      this.toast = activityRef.get().infoToast(R.string.prayerwall_commit_to_pray_trying);
    }
  }

  /**
   * Callback that CommitToPrayAsyncTask invokes on the main thread, only while the activity and
   * fragment are live.
   */
  public interface CommitToPrayResult {
    void error();

    void sucess(int newPrayCount);
  }
}
