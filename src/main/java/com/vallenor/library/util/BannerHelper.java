package com.vallenor.library.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.R;
import com.vallenor.library.model.ClickTarget;

/**
 * Loads banner images: full-width pictures at the top of a screen or a card. A banner lives in a
 * layout as an ImageView with id "banner", usually inside a container with id
 * "banner_container". The image keeps its proportions across the container's width (the screen
 * width when the container is not measured yet); without an image, or when it cannot be loaded,
 * the container is hidden. A banner with a click target opens it when tapped.
 */
public class BannerHelper {

    private static final long FADE_IN_MILLIS = 250;
    private static final int SOURCE_SIZES_CACHED = 100;

    /**
     * Follows a banner load. Every method is optional.
     */
    public interface BannerListener {
        /**
         * The load has ended: with the image shown, or with null when there is no image.
         */
        default void onFinish(Bitmap bitmap) {
        }

        /**
         * The image could not be loaded or was refused by onImageReceivedCheck; the banner is
         * hidden.
         */
        default void onError(ImageView view, String imageUrl) {
        }

        /**
         * The image is shown, at width x height pixels.
         */
        default void onImageReceived(ImageView view, Bitmap bitmap, int width, int height) {
        }

        /**
         * Decides whether a received image is shown; false treats it as an error.
         */
        default boolean onImageReceivedCheck(ImageView view, Bitmap bitmap, String imageUrl) {
            return true;
        }
    }

    private final LibAbstractActivity<?> activity;
    private final LruCache<String, Size> sourceSizes = new LruCache<>(SOURCE_SIZES_CACHED);
    private int bannerHeight = 0;

    public BannerHelper(LibAbstractActivity<?> activity) {
        this.activity = activity;
    }

    /**
     * Width of a full-width banner: the screen width.
     */
    public int getBannerWidth() {
        return DeviceUtil.getDisplayWidth(activity);
    }

    /**
     * Height of the last banner shown; before any, the height of a 16:9 banner of full width.
     * Lets neighbouring blocks, such as a map, match the banner.
     */
    public int getBannerHeight() {
        return bannerHeight > 0 ? bannerHeight : getBannerWidth() * 9 / 16;
    }

    /**
     * Size of the image last received for the URL, or null if none was. Images are received at
     * most twice as wide as the screen, so a wider source reports a reduced (still wide) size;
     * narrower ones report their own size.
     */
    @Nullable
    public Size getSourceImageSize(String imageUrl) {
        return imageUrl != null ? sourceSizes.get(imageUrl) : null;
    }

    public void setBanner(Fragment fragment, View root, String imageUrl) {
        setBanner(fragment, root, imageUrl, null, null, true);
    }

    public void setBanner(Fragment fragment, View root, String imageUrl, BannerListener listener) {
        setBanner(fragment, root, imageUrl, null, listener, true);
    }

    /**
     * Shows the image of imageUrl in the banner found in root.
     *
     * @param clickTarget opened when the banner is tapped; null for none
     * @param listener    follows the load; may be null
     * @param animate     fades the image in when it arrives
     */
    public void setBanner(Fragment fragment, View root, String imageUrl, ClickTarget clickTarget,
                         BannerListener listener, boolean animate) {
        if (root == null) {
            if (listener != null) listener.onFinish(null);
            return;
        }
        final View container = root.findViewById(R.id.banner_container);
        final ImageView imageView = (container != null ? container : root).findViewById(R.id.banner);
        if (imageView == null) {
            if (listener != null) listener.onFinish(null);
            return;
        }
        final View hideable = container != null ? container : imageView;
        final RequestManager glide = Glide.with(fragment);

        if (StringUtils.isBlank(imageUrl)) {
            glide.clear(imageView);
            imageView.setImageDrawable(null);
            imageView.setOnClickListener(null);
            imageView.setClickable(false);
            hideable.setVisibility(View.GONE);
            if (listener != null) listener.onFinish(null);
            return;
        }

        hideable.setVisibility(View.VISIBLE);
        glide.asBitmap()
                .load(imageUrl)
                // Never enlarged, and reduced only when wider than twice the screen.
                .downsample(DownsampleStrategy.AT_MOST)
                .override(getBannerWidth() * 2, Target.SIZE_ORIGINAL)
                .into(new CustomViewTarget<ImageView, Bitmap>(imageView) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        sourceSizes.put(imageUrl, new Size(bitmap.getWidth(), bitmap.getHeight()));
                        if (listener != null && !listener.onImageReceivedCheck(view, bitmap, imageUrl)) {
                            onBannerError(hideable, view, imageUrl, listener);
                            return;
                        }
                        setImageViewSize(view, bitmap, clickTarget);
                        view.setImageBitmap(bitmap);
                        if (animate) {
                            view.setAlpha(0f);
                            view.animate().alpha(1f).setDuration(FADE_IN_MILLIS).start();
                        }
                        if (listener != null) {
                            final ViewGroup.LayoutParams lp = view.getLayoutParams();
                            listener.onImageReceived(view, bitmap, lp.width, lp.height);
                            listener.onFinish(bitmap);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        onBannerError(hideable, view, imageUrl, listener);
                    }

                    @Override
                    protected void onResourceCleared(@Nullable Drawable placeholder) {
                        view.setImageDrawable(placeholder);
                    }
                });
    }

    private static void onBannerError(View hideable, ImageView view, String imageUrl, BannerListener listener) {
        view.setImageDrawable(null);
        hideable.setVisibility(View.GONE);
        if (listener != null) {
            listener.onError(view, imageUrl);
            listener.onFinish(null);
        }
    }

    /**
     * Sizes the banner view for the bitmap: the width of its container (the screen width until
     * the container is measured) and the height that keeps the bitmap's proportions. Tapping it
     * opens clickTarget, if there is one to open.
     */
    public void setImageViewSize(ImageView imageView, Bitmap bitmap, ClickTarget clickTarget) {
        int width = 0;
        if (imageView.getParent() instanceof View) {
            final View parent = (View) imageView.getParent();
            width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        }
        if (width <= 0) {
            width = getBannerWidth();
        }
        final int height = bitmap.getWidth() > 0 ? Math.round((float) width * bitmap.getHeight() / bitmap.getWidth()) : 0;

        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (height > 0) {
            bannerHeight = height;
        }

        if (clickTarget != null && clickTarget.getGotoItemType() != ClickTarget.GOTOITEMTYPE.None) {
            imageView.setOnClickListener(v -> activity.handleClick(clickTarget));
        } else {
            imageView.setOnClickListener(null);
            imageView.setClickable(false);
        }
    }

    /**
     * Stops the banner load of a view that is being reused. Lists recycle their views also while
     * their activity is destroyed, so the application's request manager clears it (clear() finds
     * the load whichever manager started it).
     */
    public void cancelBanner(ImageView imageView) {
        if (imageView != null) {
            Glide.with(imageView.getContext().getApplicationContext()).clear(imageView);
        }
    }
}
