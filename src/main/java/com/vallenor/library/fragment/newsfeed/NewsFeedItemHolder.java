/*
 * Binds one recent entry into a news feed row: area icon and title, date, title, content, an
 * optional banner and an optional action button whose glyph and listener depend on the entry type.
 * The banner path follows the adapter's size cache. An unmeasured URL is loaded through
 * BannerHelper, whose callback stores the measured size, or (0, 0) on error. Later binds then load
 * the image with Glide, scaled to a fixed width. Static fields keep the first measured banner view
 * size, which serves as the default size for rows still being measured and is restored when a row
 * is unbound.
 */
package com.vallenor.library.fragment.newsfeed;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.databinding.NewsFeedItemBinding;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.fragment.prayerwall.PrayerWallUtils;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;
import com.vallenor.library.model.Event;
import com.vallenor.library.model.Icon;
import com.vallenor.library.model.PrayRequest;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.model.Video;
import com.vallenor.library.util.BannerHelper;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.ImageUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class NewsFeedItemHolder extends AreaItemHolder<RecentEntry, NewsFeedItemBinding, NewsFeedAdapter, NewsFeedFragment> {

    private static final String TAG = NewsFeedItemHolder.class.getSimpleName();
    private static final boolean DEBUG = false;

    // Scales the bitmap to a fixed width, keeping its aspect ratio
    private static class VerticalImageTransformation extends BitmapTransformation {
        /**
         * equals treats every instance as the same, and hashCode and the disk-cache key use only
         * these constant IDs, so Glide caches all uses as one transformation.
         */
        private static final String ID = NewsFeedItemHolder.class.getName() + ".VerticalImageTransformation";
        private static final byte[] ID_BYTES = VerticalImageTransformation.class.getCanonicalName().getBytes(Charset.forName("UTF-8"));

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap source, int outWidth, int outHeight) {
            // The outWidth and outHeight passed in are ignored. The width is fixed and the height
            // follows the aspect ratio, so a 1000x500 source gives 851 * 0.5 = 425, a bitmap of
            // 851x425.
            final int targetWidth = 851;
            int sourceWidth = source.getWidth();
            // Sources narrower than 106 px are returned unscaled.
            if (sourceWidth >= 106) {
                final int targetHeight = (int) (targetWidth * ((double) source.getHeight() / sourceWidth));
                // A very flat source can round to zero height: 2000x1 gives 851 * 0.0005 = 0.4,
                // cast to 0, so the source is kept.
                if (targetHeight > 0) {
                    return Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                } else {
                    Log.w(TAG, "ImageView has no size! targetWidth: " + targetWidth + ", targetHeight: " + targetHeight);
                }
            } else {
                Log.w(TAG, "Image too small! targetWidth: " + targetWidth + ", sourceWidth: " + sourceWidth);
            }

            return source;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof VerticalImageTransformation;
        }

        @Override
        public int hashCode() {
            return ID.hashCode();
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(ID_BYTES);
        }
    }

    /**
     * Static, so these are shared by all holders. They stay -1 until the first successful
     * BannerHelper load records the banner view's size.
     */
    private static int initialImageWidth=-1;
    private static int initialImageHeight=-1;
    /**
     * One instance is enough because the transformation holds no state.
     */
    private static final VerticalImageTransformation verticalImageTransformation = new VerticalImageTransformation();

    private final LibApplication mApplication;
    /**
     * Per-bind action state: reset in bindViewEntry, set by the bind helpers, and drawn at the end
     * of bindViewEntry.
     */
    private String actionIcon = null;
    private int actionIconColor = Color.TRANSPARENT;

    public NewsFeedItemHolder(NewsFeedItemBinding binding, NewsFeedFragment fragment, NewsFeedAdapter newsFeedAdapter) {
        super(binding, fragment, newsFeedAdapter);
        this.mApplication = LibApplication.getInstance();
    }

    private void bindEvent(Church church) {
        // An HTML character reference that Html.fromHtml turns into the button text when the
        // action is drawn.
        actionIcon = "&#xf271;";
        setActionButtonListener(church, view -> activity.addEventToCalendar((Event) entry));
    }

    private void bindPrayerWallPost(Church church) {
        actionIcon = "&#xf08a;";
        // An already committed request gets a null listener, which disables the button and greys
        // it.
        setActionButtonListener(church, ((PrayRequest) entry).isAlreadyCommited() ? null :
                mApplication.getPrayerWallUtils().getCommitToPrayClickListener(activity, fragment, (PrayRequest) entry, new PrayerWallUtils.CommitToPrayResult() {
                    // Captures the entry bound when the listener was built, so a late result can
                    // tell whether this holder was recycled meanwhile.
                    final RecentEntry recentEntry = entry;

                    @Override
                    public void sucess(int commitCount) {
                        if (recentEntry == entry) { // Just in case this entry is now somewhere else because of recycling
                            setActionButtonListener(church, null);
                            // setActionButtonListener only updates fields, so a rebind is
                            // requested to redraw the button with them.
                            adapter.notifyItemChanged(getBindingAdapterPosition());
                        }
                    }

                    @Override
                    public void error() {
                    }
                }));
    }

    private void bindSharable(Church church) {
        actionIcon = "&#xf045;";
        setActionButtonListener(church, view -> activity.shareEntry(entry));
    }

    private void setActionButtonListener(Church church, View.OnClickListener listener) {
        binding.action.setOnClickListener(listener);
        binding.action.setEnabled(listener != null);
        // A theme color marks an enabled action; light gray marks a disabled one.
        actionIconColor = (listener != null) ? church.getThemeColor() : fragment.getResources().getColor(R.color.lightGray);
    }

    //
    // BIND (set view of recycler view item using data)
    //
    @Override
    public void bindViewEntry() {
        final Church church = entry.getChurch();
        // When no area is found, the method returns before touching any view.
        final AbstractArea area = (entry != null) ? church.getAreaById(entry.getAreaId()): null;

        if (area == null) {
            return;
        }

        ///////////////////////////////////////////////////////////////////////////////////
        // CONFIGURE VISUAL BEHAVIOR OF "VERTICAL LINE"  (Change looks of vertical line)
        // The first item's vertical line gets a top margin
        ///////////////////////////////////////////////////////////////////////////////////
        final int pos = getBindingAdapterPosition();
        // The cast requires the vertical line to sit in a CoordinatorLayout.
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) binding.verticalLine.getLayoutParams();
        // Only the first row (position 0) gets the 30 dp top margin; every other row is reset to
        // 0, because recycled rows may carry the old margin.
        if (pos == 0) {
            lp.topMargin = (int) ThemeHelper.dipToPixels(30);
        } else
            lp.topMargin = 0;
        binding.verticalLine.setLayoutParams(lp);

        // Configure Icon
        binding.icon.setBackground(ImageUtils.drawCircle(binding.getRoot().getContext(),
                (int) ThemeHelper.dipToPixels(50), (int) ThemeHelper.dipToPixels(50),
                church.getThemeColor()));
        // The icon is drawn light gray, and the complementary color filter below recolors it
        // against the theme-colored circle.
        Drawable iconDrawable = area.getIcon().getDrawable(Icon.SIZE.ACTIVITY_ICON, ContextCompat.getColor(binding.getRoot().getContext(), R.color.lightGray));
        binding.icon.setColorFilter(church.getThemeComplementaryColorFilter());
        binding.icon.setImageDrawable(iconDrawable);

        // Configure textview for the name of the area
        binding.area.setText(area.getTitle());

        // Configure text view of date of entry
        final String date = (entry instanceof Event) ? ((Event) entry).getDisplayDate() : ((entry.getDate() != null) ? DateUtils.formatMediumDateTime(binding.getRoot().getContext(), entry.getDate()) : "");
        binding.date.setText(date);

        // Configure textview for the title of the entry
        binding.title.setText(entry.getTitle());

        // Configure textview of the content for the entry
        if (StringUtils.isNotBlank(entry.getContentOrSummary())) {
            binding.content.setVisibility(View.VISIBLE);
            binding.content.setText(entry.getContentOrSummaryHTML());
        } else {
            binding.content.setVisibility(View.GONE);
        }

        // Content configuration of the banner
        int size[] =  null;

        // Cached width cases: -1 means not measured yet, a positive width means the size is known,
        // and 0 means the load failed. A width of 0 or a missing URL takes the else branch and
        // hides the banner.
        if (entry.hasImageURL() && (size = adapter.getCachedImageSize(entry.getImageURL()))[0] != 0) {
            // When the banner's tag already holds this URL, the view is left as it is and no
            // reload starts.
            if (!entry.getImageURL().equals(binding.banner.getTag())) {
                binding.bannerContainer.setVisibility(View.VISIBLE);
                binding.banner.setTag(entry.getImageURL());
                binding.banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
                binding.banner.setImageResource(R.drawable.image_placeholder);
               final ViewGroup.LayoutParams bannerLayoutParams = binding.banner.getLayoutParams();

               // A known size is applied directly. An unmeasured image borrows the first measured
               // banner size, once one exists, so the placeholder is not drawn at its default
               // size.
               if (size[0] > 0) {
                    bannerLayoutParams.width = size[0];
                    bannerLayoutParams.height = size[1];
                    binding.banner.setLayoutParams(bannerLayoutParams);
               } else {
                   if (initialImageHeight!=-1) {
                       bannerLayoutParams.width = initialImageWidth;
                       bannerLayoutParams.height = initialImageHeight;
                       binding.banner.setLayoutParams(bannerLayoutParams);
                   }
               }

                if (size[0] > 0) {
                    // Known size: Glide center-crops and then scales to the fixed 851 px width.
                    Glide.with(fragment).load(entry.getImageURL())
                            .centerCrop()
                            .placeholder(R.drawable.image_placeholder)
                            .transform(ThemeHelper.getCenterCropTransformation(), verticalImageTransformation)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(binding.banner);
                } else if (size[0] == -1) {
                    // Unmeasured image: BannerHelper loads it into the card and reports the size
                    // or the failure back through these callbacks.
                    adapter.bannerHelper.setBanner(fragment, binding.cardView, entry.getImageURL(), new BannerHelper.BannerListener() {
                        @Override
                        public void onError(ImageView view, String imageUrl) {
                            // Storing (0, 0) makes the next bind of this URL hide the banner
                            // container.
                            adapter.setCachedImageSize(imageUrl, 0, 0);
                        }

                        @Override
                        public void onImageReceived(ImageView view, Bitmap bitmap, int width, int height) {
                            adapter.setCachedImageSize(entry.getImageURL(), width, height);
                            // Only the first successful load in the process records the view size.
                            // Later loads keep that value.
                            if (initialImageWidth==-1) {
                                initialImageWidth=binding.banner.getWidth();
                                initialImageHeight=binding.banner.getHeight();
                            }
                        }

                        @Override
                        public boolean onImageReceivedCheck(ImageView view, Bitmap bitmap, String imageUrl) {
                            final Size imageSize = adapter.bannerHelper.getSourceImageSize(imageUrl);
                            // The image is accepted only when its source width is at least an
                            // eighth of the fragment's screen width, e.g. 135 px when the width is
                            // 1080.
                            return (imageSize != null) && (imageSize.getWidth() >= fragment.getScreenWidth() / 8);
                        }
                    });
                }
            }
        } else {
            binding.bannerContainer.setVisibility(View.GONE);
        }

        // The previous row's action is cleared before the type-specific helpers set their own.
        binding.action.setOnClickListener(null);
        actionIcon = null;
        actionIconColor = fragment.getResources().getColor(R.color.lightGray);
        // Videos get a play overlay only when they have an image. actionIcon stays null, so the
        // action button is hidden.
        if (entry instanceof Video) {
            if (entry.hasImageURL()) {
                binding.playAction.setVisibility(View.VISIBLE);
            }
            else {
                binding.playAction.setVisibility(View.GONE);
            }
        } else {
            binding.playAction.setVisibility(View.GONE);

            // Event is checked before SharableItem, so an entry that is both gets the calendar
            // action.
            if (entry instanceof Event) {
                bindEvent(church);
            } else if (entry instanceof RecentEntry.SharableItem) {
                bindSharable(church);
            } else if (entry instanceof PrayRequest) {
                bindPrayerWallPost(church);
            }
        }

        if (actionIcon != null) {
            binding.action.setVisibility(View.VISIBLE);
            binding.action.setText(Html.fromHtml(actionIcon));
            binding.action.setTextColor(actionIconColor);
        } else {
            binding.action.setVisibility(View.GONE);
        }

    }

    //
    // Click on News feed items
    //
    @Override
    public void onClick(View v) {
        // The cast requires every bound entry to implement ClickTarget.
        if (entry != null)
            activity.handleClick((ClickTarget) entry);
    }

    @Override
    public void unbindViewEntry() {
        // Cancels any pending banner load so it cannot finish into the row after it is reused.
        adapter.bannerHelper.cancelBanner(binding.banner);
        binding.bannerContainer.setVisibility(View.VISIBLE);
        // Items are recycled, so the banner size is reset for the next entry
        binding.banner.getLayoutParams().width = initialImageWidth;
        binding.banner.getLayoutParams().height = initialImageHeight;
        super.unbindViewEntry();
    }
}
