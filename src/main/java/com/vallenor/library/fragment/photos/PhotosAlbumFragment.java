/*
 * Shows the photos of one album as a three-column grid of square thumbnails, and opens a tapped
 * photo in PhotosViewerActivity. The host passes an album to onItemSelected. That method clears
 * the grid and shows a spinner. It then either fills the grid at once from an album that is
 * already loaded, or starts PhotoAlbumLoaderTask to load it in the background. The task reports an
 * entry count, or -1 on failure, to refreshPhotos, which creates or updates the adapter and shows
 * the content. The adapter and the task hold the activity and fragment only through weak
 * references and check that the fragment is live before using it.
 */
package com.vallenor.library.fragment.photos;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.PhotosViewerActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.PhotoAlbumArea;
import com.vallenor.library.area.PhotosArea;
import com.vallenor.library.databinding.PhotosDetailBinding;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.fragment.common.AbstractItemChurchFragment;
import com.vallenor.library.fragment.common.AbstractViewHolder;
import com.vallenor.library.model.Photo;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.view.HideOnFailGlideTarget;
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager;
import com.vallenor.library.viewmodel.FeedAreaViewModel;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class PhotosAlbumFragment extends AbstractItemChurchFragment<PhotoAlbumArea, PhotosArea, ChurchActivity> {
    private static final String TAG = PhotosAlbumFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    private PhotosAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The album now shown; it stays null until the first non-null selection. The loader task
     * compares its own album with this field to drop results for an album that is no longer
     * selected.
     */
    private PhotoAlbumArea mAlbum = null;
    private FeedAreaViewModel<PhotoAlbumArea, Photo> areaViewModel;
    /**
     * Gap in pixels, used as the left and top margin of each cell and as the right padding of the
     * grid.
     */
    private int margin;
    /**
     * Side length in pixels of every square cell, computed in onCreateView.
     */
    private int grid_size;

    public PhotosAlbumFragment() {
    }

    public static PhotosAlbumFragment newInstance(Bundle arguments) {
        final PhotosAlbumFragment fragment = new PhotosAlbumFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public PhotoAlbumArea getSelectedItem() {
        return mAlbum;
    }

    @Override
    public String getTitle() {
        if (DEBUG)
            Log.d(TAG, "getTitle() mAlbum != null? "+(mAlbum != null ? "true, title: "+mAlbum.getTitle() : "false"));
        return mAlbum != null ? mAlbum.getTitle() : super.getTitle();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // this.contentView is cast to RecyclerView below, so it must hold a RecyclerView once this
        // call returns.
        View contentView = onCreateView(PhotosDetailBinding.inflate(inflater, container, false).getRoot(), inflater, container, savedInstanceState);

        mRecyclerView = (RecyclerView) this.contentView;
        margin = getResources().getDimensionPixelSize(R.dimen.photo_preview_margin);
        int displayWidth = DeviceUtil.getDisplayWidth(owner);
        int displayHeight = DeviceUtil.getDisplayHeight(owner);
        // Three columns, each with a left margin, plus the grid's right padding give four margins.
        // For example, a shorter side of 1080 px with an 8 px margin gives (1080 - 32) / 3 = 349
        // px. Using the shorter side makes cells the same size in either orientation.
        grid_size = (Math.min(displayWidth, displayHeight) - margin * 4) / 3;
        final RecyclerView.LayoutManager layoutManager = new NpaGridLayoutManager(owner, 3, RecyclerView.VERTICAL, false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        // The right padding supplies the fourth margin, so the gaps on both sides of the grid
        // match the gaps between cells.
        this.contentView.setPadding(0, 0, this.margin, 0);

        return contentView;
    }

    @Override
    public void onItemSelected(final PhotoAlbumArea album) {
        // A null album only shows the spinner; mAlbum and the grid keep their previous state.
        if (album == null) {
            showSpinner();
            return;
        }

        // Stats are logged only when a different album object arrives, so selecting the same album
        // again does not log twice.
        if (album != this.mAlbum)
            Stats.logItem(getChurch(), area, album);

        mAlbum = album;
        // The previous album's photos are removed before loading, so they do not appear under the
        // new album.
        if (mAdapter != null) {
            mAdapter.updatePhotos(Collections.emptyList());
            mAdapter.notifyDataSetChanged();
        }

        showSpinner();

        areaViewModel = new ViewModelProvider(this).get(areaId, FeedAreaViewModel.class);
        // An album that is not loaded yet keeps the spinner showing while it loads.
        if (mAlbum.isLoaded())
            refreshPhotos(mAlbum.getEntriesCount());
        else
            new PhotoAlbumLoaderTask(owner, this, false).execute();
    }

    /**
     * A negative count means loading failed and leaves the adapter empty. Any other value,
     * including the 0 the task returns for a dead fragment or null album, shows mAlbum's entries.
     * If the first load fails, no adapter is created.
     */
    void refreshPhotos(int entriesCount) {
        if (entriesCount > -1) {
            if (mAdapter == null)
                mAdapter = new PhotosAdapter(owner, this, mAlbum.getEntries());
            else
                mAdapter.updatePhotos(mAlbum.getEntries());
        } else if (mAdapter != null) {
            mAdapter.updatePhotos(Collections.emptyList());
        }

        // The adapter is attached only once; later calls just swap its list.
        if (mRecyclerView.getAdapter() == null) mRecyclerView.setAdapter(mAdapter);
        // This is needed because updatePhotos only replaces the list reference and does not notify
        // the RecyclerView.
        if (mAlbum != null && mAdapter != null) mAdapter.notifyDataSetChanged();

        // Runs on every path, including failure, so the spinner is replaced even when the grid is
        // empty.
        showContent();
    }

    public void showPhoto(Photo photo) {
        Intent intent = new Intent(owner, PhotosViewerActivity.class);
        // The photo's own argument bundle becomes the viewer's extras.
        intent.putExtras(photo.getArguments());
        startActivity(intent);
    }

    /**
     * Holds the album's photo list by reference. The weak references let the activity and fragment
     * be collected while views still refer to the adapter.
     */
    private static class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.PhotoAlbumHolder> {
        private final WeakReference<LibAbstractActivity> activityRef;
        private final WeakReference<PhotosAlbumFragment> fragmentRef;
        private List<Photo> mItems;

        public PhotosAdapter(LibAbstractActivity activity, PhotosAlbumFragment fragment, List<Photo> items) {
            activityRef = new WeakReference<>(activity);
            fragmentRef = new WeakReference<>(fragment);
            mItems = items;
        }

        public Photo getItem(int i) {
            // Returns null when there is no list or the index is past its end.
            return mItems != null && mItems.size() > i ? mItems.get(i) : null;
        }

        @Override
        public int getItemCount() {
            return mItems != null ? mItems.size() : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull PhotoAlbumHolder holder, int position) {
            final LibAbstractActivity activity = activityRef.get();
            final PhotosAlbumFragment fragment = fragmentRef.get();

            // When the fragment is no longer live, binding is skipped and the holder keeps
            // whatever it showed before.
            if (!AbstractFragment.Companion.isLiveFragment(activity, fragment))
                return;

            holder.bindView(getItem(position), position);
        }

        @NonNull
        @Override
        public PhotoAlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final LibAbstractActivity activity = activityRef.get();
            final PhotosAlbumFragment fragment = fragmentRef.get();

            if (!AbstractFragment.Companion.isLiveFragment(activity, fragment))
                return null;

            ImageView imageView = new ImageView(parent.getContext());
            // Every cell is a grid_size square with left and top margins; together with the grid's
            // right padding these form even gaps.
            GridLayoutManager.LayoutParams layoutParams = new GridLayoutManager.LayoutParams(fragment.grid_size, fragment.grid_size);
            layoutParams.leftMargin = fragment.margin;
            layoutParams.topMargin = fragment.margin;
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundResource(R.drawable.bg_image_pro);
            return new PhotoAlbumHolder(fragment, imageView);
        }

        /**
         * This only replaces the list; callers must call notifyDataSetChanged for the grid to
         * change.
         */
        public void updatePhotos(List<Photo> items) {
            this.mItems = items;
        }

        /**
         * The item view is the ImageView itself, and the holder is its click listener.
         */
        class PhotoAlbumHolder extends AbstractViewHolder<ViewDataBinding> {
            private final PhotosAlbumFragment fragment;
            private final ImageView image;
            private Photo entry = null;

            public PhotoAlbumHolder(PhotosAlbumFragment fragment, View itemView) {
                super(itemView);
                this.fragment = fragment;
                this.image = (ImageView) itemView;
                this.image.setOnClickListener(this);
            }

            public void bindView(Photo entry, int position) {
                this.entry = entry;
                // Visibility is reset on every bind because recycled views are reused across
                // positions.
                this.image.setVisibility(View.VISIBLE);

                // The load is tied to the fragment's lifecycle. The thumbnail is center-cropped,
                // given small rounded corners and cross-faded in.
                Glide.with(fragment)
                        .load(this.entry.getThumbnailURL())
                        .transform(ThemeHelper.getCenterCropTransformation(), ThemeHelper.getSmallRoundedCornersTransformation())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(new HideOnFailGlideTarget(this.image));
            }

            @Override
            public void onClick(View view) {
                // Uses the adapter's weak references so a tap after the fragment is gone does
                // nothing.
                final LibAbstractActivity activity = activityRef.get();
                final PhotosAlbumFragment fragment = fragmentRef.get();

                if (!AbstractFragment.Companion.isLiveFragment(activity, fragment))
                    return;

                // entry is null until the holder is first bound.
                if (entry != null) {
                    fragment.showPhoto(entry);
                }
            }
        }
    }

    /**
     * Loads an album off the main thread and returns its entry count. It returns 0 when the
     * fragment is not live or the album is null, and -1 when loading throws. The album is captured
     * at construction so onPostExecute can tell whether the selection has changed since.
     */
    protected static class PhotoAlbumLoaderTask extends AsyncTask<Void, Void, Integer> {
        private final WeakReference<ChurchActivity> activityRef;
        private final WeakReference<PhotosAlbumFragment> fragmentRef;
        private final PhotoAlbumArea album;

        private PhotoAlbumLoaderTask(ChurchActivity activity, PhotosAlbumFragment fragment, boolean checkintentId) {
            activityRef = new WeakReference<>(activity);
            fragmentRef = new WeakReference<>(fragment);
            album = fragment.mAlbum;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            final PhotosAlbumFragment fragment = fragmentRef.get();

            if (!AbstractFragment.Companion.isLiveFragment(activityRef, fragment))
                return 0;

            if (album == null)
                return 0;

            try {
                // get() blocks this background thread until the album's initial load finishes. Any
                // exception, including interruption, falls through to -1.
                if (!album.isLoaded()) album.loadInitialAsync().get();

                // The fragment is checked again because the load may take long enough for it to be
                // destroyed.
                if (!AbstractFragment.Companion.isLiveFragment(activityRef, fragment))
                    return 0;

                return album.getEntries().size();
            } catch (Exception e) {
                return -1;
            }
        }

        @Override
        protected void onPostExecute(Integer entriesCount) {
            final PhotosAlbumFragment fragment = fragmentRef.get();

            if (!AbstractFragment.Companion.isLiveFragment(activityRef, fragment))
                return;

            // Each selection starts its own task, so only the task whose album is still selected
            // refreshes the grid; earlier tasks are ignored.
            if (fragment.mAlbum != album)
                return;

            fragment.refreshPhotos(entriesCount);
        }

        @Override
        protected void onCancelled(Integer entriesCount) {
            final PhotosAlbumFragment fragment = fragmentRef.get();

            if (!AbstractFragment.Companion.isLiveFragment(activityRef, fragment))
                return;

            // Cancellation is treated like a failed load, which leaves an empty grid with the
            // content shown.
            fragment.refreshPhotos(-1);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            final PhotosAlbumFragment fragment = fragmentRef.get();
            // Runs on the main thread before doInBackground and empties the list without
            // notifying. The grid redraws once refreshPhotos calls notifyDataSetChanged.
            if (fragment.mAdapter != null) {
                fragment.mAdapter.updatePhotos(Collections.emptyList());
            }
        }
    }
}
