/*
 * Shows one selected video: a media preview, an animated title, date and summary, and a horizontal
 * row of cards from the same area. Selections arrive through onItemSelected, either from the host
 * or from a card tap via cardClickListener. The current video, the preview child fragment, the
 * card adapter, the view pool and the spacing decoration are kept across selections and reused.
 */
package com.vallenor.library.fragment.videos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.Config;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AbstractBasicFeedArea;
import com.vallenor.library.area.VideosArea;
import com.vallenor.library.databinding.VideoDetailBinding;
import com.vallenor.library.fragment.common.AbstractItemChurchFragment;
import com.vallenor.library.fragment.common.HorizontalAreaItemsCardAdapter;
import com.vallenor.library.fragment.common.HorizontalCardListHolder;
import com.vallenor.library.media.ImageFragment;
import com.vallenor.library.model.Video;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.view.recyclerView.HorizontalSpacingtemDecorator;

public class VideoDetailFragment extends AbstractItemChurchFragment<Video, VideosArea, ChurchActivity> {

    private static final String TAG = VideoDetailFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    private Video mVideo;
    private VideoDetailBinding binding;
    private Fragment mediaFragment;
    private HorizontalAreaItemsCardAdapter adapter;
    private RecyclerView.RecycledViewPool mRecycledViewPool;
    private RecyclerView.ItemDecoration horizontalItemOffsetDecoration;

    /**
     * Built once on first use and then reused. With a 32 px detail_margin, itemOffset is 16 and
     * the decorator gets 8.
     */
    private RecyclerView.ItemDecoration getHorizontalItemOffsetDecoration() {
        if (horizontalItemOffsetDecoration == null) {
            int itemOffset = getResources().getDimensionPixelSize (R.dimen.detail_margin) / 2;
            horizontalItemOffsetDecoration = new HorizontalSpacingtemDecorator(itemOffset / 2);
        }
        return horizontalItemOffsetDecoration;
    }

    /**
     * Stores the extras as the fragment's arguments and enables its options menu.
     */
    public static VideoDetailFragment newInstance (Bundle extras) {
        VideoDetailFragment fragment = new VideoDetailFragment();
        fragment.setArguments (extras);
        fragment.setHasOptionsMenu (true);
        return fragment;
    }

    @Override
    public Video getSelectedItem() {
        // Null until a non-null entry has been selected.
        return mVideo;
    }

    @Override
    public View onCreateView (@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = VideoDetailBinding.inflate(inflater, container, false);
        // After a restore the child manager has recreated the preview, so the reference is looked
        // up again for later removal.
        if (savedInstanceState != null) { // Re-attach any Fragments that we may have created earlier
            mediaFragment = getChildFragmentManager().findFragmentById(R.id.mediaContainer);
        }
        // Title, date and summary share these animations, so new text slides in from the right as
        // the old text leaves to the left.
        final Animation slideIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
        final Animation slideOut = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_left);
        binding.title.setInAnimation(slideIn);
        binding.title.setOutAnimation(slideOut);
        binding.date.setInAnimation(slideIn);
        binding.date.setOutAnimation(slideOut);
        binding.summary.setInAnimation(slideIn);
        binding.summary.setOutAnimation(slideOut);
        return onCreateView(binding.getRoot(), inflater, container, savedInstanceState);
    }

    @Override
    public void onItemSelected(Video entry) {
        // Null shows the spinner; an entry that is the same object as the current video is
        // ignored, because the check is by reference.
        if (entry == null) {
            showSpinner();
        } else if (entry != mVideo) {
            Stats.logItem(getChurch(), area, entry);
            mVideo = entry;
            showContent();
            final Fragment fragment;
            // A video URL gives the media's preview fragment; failing that, an image URL gives a
            // center-cropped ImageFragment; failing both, there is no preview.
            if (mVideo.hasVideoURL()) {
                fragment = mVideo.getMedia().getPreviewFragment(owner);
            } else if (mVideo.hasImageURL()) {
                fragment = ImageFragment.getInstance(mVideo.getImageURL(), false, ImageView.ScaleType.CENTER_CROP);
            } else {
                fragment = null;
            }
            if (fragment != null) {
                binding.mediaContainer.setVisibility (View.VISIBLE);
                // commitAllowingStateLoss lets this run even after state is saved, though such a
                // change may be lost on restore.
                getChildFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                        .replace(R.id.mediaContainer, fragment)
                        .commitAllowingStateLoss();
            } else {
                // With no new preview, the old one has to be removed explicitly, which is why
                // mediaFragment is tracked.
                if (mediaFragment != null) {
                    getChildFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                            .remove(mediaFragment)
                            .commitAllowingStateLoss();
                }
                binding.mediaContainer.setVisibility (View.GONE);
            }
            mediaFragment = fragment;

            binding.title.setText(mVideo.getTitle());
            binding.date.setText(DateUtils.formatMediumDate(owner, mVideo.getDate()));
            // A blank summary hides the field; otherwise the HTML form of the summary is shown.
            if (StringUtils.isNotBlank(mVideo.getSummary())) {
                binding.summary.setVisibility(View.VISIBLE);
                binding.summary.setText(mVideo.getSummaryHTML());
            } else {
                binding.summary.setVisibility(View.GONE);
            }

            RecyclerView horizontalViewPager = binding.horizontalViewPager;
            horizontalViewPager.getLayoutManager();

            // The first selection keeps the list's own pool; a list from a later onCreateView is
            // handed that same pool, so card views are reused.
            if (mRecycledViewPool == null) {
                mRecycledViewPool = horizontalViewPager.getRecycledViewPool();
            } else {
                horizontalViewPager.setRecycledViewPool(mRecycledViewPool);
            }
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) horizontalViewPager.getLayoutParams();
            int dimen = getResources().getDimensionPixelSize (R.dimen.detail_margin);
            // With a 1000 px banner and a 32 px margin, width is 0.55*1000 - 16 = 534 px and
            // height is 534*9/16 = 300 px plus the title text size plus 10 dp, truncated.
            int itemWidth = (int)(0.55f * Config.getBannerViewWidth (owner) - dimen / 2);
            int itemHeight = (int)(itemWidth * (9f/16f) +
                                   getResources().getDimensionPixelSize (R.dimen.pagelayout_featuredcontent_horizontal_text_size) +
                                   ThemeHelper.dipToPixels(10f));

            // Guarded so that each selection does not add another spacing decoration.
            if (horizontalViewPager.getItemDecorationCount() == 0) {
                horizontalViewPager.addItemDecoration(getHorizontalItemOffsetDecoration());
            }
            // Built once, so the card sizes from the first selection stay fixed.
            if (adapter == null) {
                adapter = new HorizontalAreaItemsCardAdapter(owner, this, cardClickListener, itemWidth, itemHeight, (AbstractBasicFeedArea) getArea());
            }
            if (horizontalViewPager.getAdapter() != adapter) {
                horizontalViewPager.setAdapter(adapter);
            }

            // Set height of the horizontal list to the card height
            lp.height = itemHeight;
            horizontalViewPager.setLayoutParams(lp);
            horizontalViewPager.setClipToPadding(false);
            // With clipToPadding off, edge cards scroll through the padding; a 32 px margin gives
            // 32 - 8 = 24 px per side.
            dimen = dimen - (dimen / 2) / 2;
            horizontalViewPager.setPadding(dimen, 0, dimen, 0);
            horizontalViewPager.setHasFixedSize(true);
        }
    }

    /**
     * A card tap feeds its item back into onItemSelected, which switches the detail to that video.
     */
    HorizontalCardListHolder.OnClickListener cardClickListener = (card) -> {
        onItemSelected((Video)card);
    };
}
