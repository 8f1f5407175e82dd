/*
 * Full-screen, swipeable viewer for the photos of an album area. selectArea sets the area and
 * starts a loader task. In the background it resolves the album from the intent extras, waits for
 * its photos if they are not loaded yet, and returns the start index. On the main thread it then
 * sets the title and installs a ViewPager2 adapter whose pages are PhotoViews filled by Glide.
 * Tapping on or outside a photo shows the action bar and hides it again after three seconds, and
 * pausing cancels any pending hide.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.PhotoAlbumArea;
import com.vallenor.library.model.Photo;
import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.lang.ref.WeakReference;

public class PhotosViewerActivity extends LibAbstractActivity {

    private static final String TAG = "PhotosViewerActivity";
    private static final boolean DEBUG = false;

    private PhotoAlbumArea mPhotoAlbumArea;
    private ViewPager2 mViewPager;
    private final Handler handler = new Handler();

    /**
     * Time in milliseconds the action bar stays visible after a tap before it is hidden.
     */
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;

    private final Runnable actionBarHidder = () -> {
            actionBar.hide();
    };

    private final OnPhotoTapListener mOnPhotoTapListener = (view, x, y) -> {
            actionBar.show();
            hideActionBarDelayed();
    };

    private final OnOutsidePhotoTapListener mOnOutsidePhotoTapListener = imageView -> {
            actionBar.show();
            hideActionBarDelayed();
    };

    /**
     * Removing the pending hide first keeps at most one queued, so repeated taps restart the
     * three-second countdown instead of stacking hides.
     */
    private void hideActionBarDelayed() {
        handler.removeCallbacks(actionBarHidder);
        handler.postDelayed(actionBarHidder, AUTO_HIDE_DELAY_MILLIS);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState, true);
        setContentView(R.layout.activity_photos_viewer);

        setUpIndicator();

        mViewPager = findViewById(R.id.panelpager);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        // Prevents the action bar from being hidden while paused; onResume schedules a new hide.
        handler.removeCallbacks(actionBarHidder);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideActionBarDelayed();
    }

    @Override
    public boolean shouldDisplayHomeUp() {
        return true;
    }

    /**
     * Non-static inner task that reads the activity's church and intent. It returns the starting
     * page index, or -1 if the album could not be loaded or the activity is gone.
     */
    private class PhotosLoaderAsyncTask extends AsyncTask<Void, Void, Integer> {

        private WeakReference<PhotosViewerActivity> activityRef;

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                PhotoAlbumArea area = (PhotoAlbumArea) app.getEntryFromIntent(church, getIntent().getExtras());
                PhotosViewerActivity activity = activityRef.get();
                if (activity != null) {
                    activity.mPhotoAlbumArea = area;
                    // Defaults to the first photo when the intent carries no index.
                    int index = PhotosViewerActivity.this.getIntent().getIntExtra("com.vallenor.XTRA_ENTRY_INDEX", 0);
                    // Waits for the album's photos, so the pager built next has them.
                    if (!activity.mPhotoAlbumArea.isLoaded()) {
                        activity.mPhotoAlbumArea.loadInitialAsync().get();
                    }
                    return index;
                }
            } catch (Exception e) { // NOSONAR
                Log.e(TAG, "Could not load photo album", e);
            }
            return -1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            PhotosViewerActivity activity = activityRef.get();
            if (activity == null)
                return;
            // On -1 the pager is left without an adapter, so the title and pages are never set.
            if (result == -1)
                return;
            activity.setTitle(activity.mPhotoAlbumArea.getTitle());
            PhotosPagerAdapter adapter = new PhotosPagerAdapter();
            activity.mViewPager.setAdapter(adapter);
            // Opens the pager on the photo given by the intent's index.
            activity.mViewPager.setCurrentItem(result);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the weak reference exists before
            // the background code reads it.
            this.activityRef = new WeakReference<>(PhotosViewerActivity.this);
        }
    }

    private class PhotosPagerAdapter extends RecyclerView.Adapter<PhotoViewHolder> {

        @Override
        public int getItemCount() {
            // Reads the count from the album area, which is set before this adapter is created in
            // onPostExecute.
            return mPhotoAlbumArea.getEntriesCount();
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {
            holder.bindView(position);
        }

        @NonNull
        @Override
        public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each page is a PhotoView built in code that fills the pager and shares the
            // activity's tap listeners.
            PhotoView photoView = new PhotoView(PhotosViewerActivity.this);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoView.setOnPhotoTapListener(mOnPhotoTapListener);
            photoView.setOnOutsidePhotoTapListener(mOnOutsidePhotoTapListener);
            RecyclerView.LayoutParams layout = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            photoView.setLayoutParams(layout);
            return new PhotoViewHolder(photoView);
        }
    }

    private class PhotoViewHolder extends RecyclerView.ViewHolder {

        public PhotoViewHolder(@NonNull PhotoView itemView) {
            super(itemView);
        }

        public void bindView(int position) {
            Photo photo = (Photo) mPhotoAlbumArea.getEntries().get(position);
            // A custom target that places the loaded drawable directly on the PhotoView.
            ImageViewTarget<Drawable> target = new ImageViewTarget<Drawable>((PhotoView) itemView) {
                @Override
                protected void setResource(@Nullable Drawable resource) {
                    ((PhotoView) itemView).setImageDrawable(resource);
                }
            };
            itemView.setTag(target);
            // Caches both original and transformed images on disk, and shows a half-size thumbnail
            // while the full image loads.
            Glide.with(PhotosViewerActivity.this).load(photo.getImageURL())
                    .diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(0.5F)
                    .into(target);
        }
    }


    @Override
    public void selectArea(String areaId) {
        // Looks up the area by id, then starts the loader, which reads the album from the intent
        // extras rather than from this area.
        super.setArea( this.church.getAreaById(areaId) );
        new PhotosLoaderAsyncTask().execute();
    }

    @Override
    public void setArea(AbstractArea area) {
        super.setArea(area);
    }
}
