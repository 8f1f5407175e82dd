/*
 * Opens a single image in a full-screen viewer. showImage packs the image URL, an optional title
 * and, when the caller is a church screen with a loaded church, that church's id into an intent.
 * onCreate reads them back and hands the URL to Glide, whose listener hides the wait spinner when
 * the load ends, either way.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Shows one image full screen, fitted to the screen, with its title in the toolbar; a tap on the
 * image shows or hides the toolbar.
 */
public class ImageViewerActivity extends LibAbstractActivity {
    private static final String TAG = ImageViewerActivity.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * These extras are private, so showImage is the only way to fill them in.
     */
    private static final String XTRA_IMAGE_URL = "com.vallenor.library.ImageViewerActivity.XTRA_IMAGE_URL";
    private static final String XTRA_IMAGE_TITLE = "com.vallenor.library.ImageViewerActivity.XTRA_IMAGE_TITLE";

    /**
     * Opens the viewer on the image. Started from a church screen, it keeps that church (for the
     * toolbar colours).
     */
    public static void showImage(Context context, String imageUrl, @Nullable String title) {
        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra(XTRA_IMAGE_URL, imageUrl);
        intent.putExtra(XTRA_IMAGE_TITLE, title);
        // The church id is added only when the caller is a LibAbstractActivity whose church is
        // already loaded; from any other context the viewer opens without one.
        if (context instanceof LibAbstractActivity && ((LibAbstractActivity<?>) context).getChurch() != null) {
            intent.putExtra(LibApplication.XTRA_CHURCH_ID, ((LibAbstractActivity<?>) context).getChurch().getId());
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
        // is not an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initActivity calls super.onCreate.
        super.initActivity(savedInstanceState, true);
        setContentView(R.layout.activity_image_viewer);
        setUpIndicator();

        String title = getIntent().getStringExtra(XTRA_IMAGE_TITLE);
        // A missing title becomes the empty string, so the toolbar shows no text.
        setTitle(title != null ? title : "");

        final View spinner = findViewById(R.id.waitSpinnerProgressBar);
        ImageView imageView = findViewById(R.id.image);
        // When the screen has no action bar, a tap on the image does nothing.
        imageView.setOnClickListener(v -> {
            if (actionBar != null) {
                if (actionBar.isShowing()) actionBar.hide();
                else actionBar.show();
            }
        });
        // Glide.with(this) ties the request to this activity's lifecycle, so the load stops when
        // the activity is destroyed.
        Glide.with(this)
                .load(getIntent().getStringExtra(XTRA_IMAGE_URL))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        spinner.setVisibility(View.GONE);
                        errorToast(getString(R.string.image_viewer_load_error));
                        // Returning false leaves the rest of the failure handling to Glide.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        spinner.setVisibility(View.GONE);
                        // Returning false lets Glide put the drawable into the ImageView;
                        // returning true would leave the view empty.
                        return false;
                    }
                })
                .into(imageView);
    }

    @Override
    public boolean shouldDisplayHomeUp() {
        return true;
    }
}
