/*
 * Binds one podcast as a thumbnail row with an image, a title, an "author | date" line and a
 * play-progress bar. The bar is meant for a downloaded item that has been partly played; since
 * bindViewEntry passes null, it is always hidden after a bind.
 */
package com.vallenor.library.fragment.podcasts;

import android.view.View;

import com.vallenor.library.databinding.PodcastImageItemBinding;
import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.StringUtils;

public class PodCastImageHolder
        extends AreaItemHolder<PodCast, PodcastImageItemBinding, PodCastAdapter, PodCastsFragment> {

    private static final String TAG = PodCastImageHolder.class.getSimpleName();
    private static final boolean DEBUG = false;

    public PodCastImageHolder(PodcastImageItemBinding binding, PodCastsFragment fragment) {
        super(binding, fragment);
    }

    /**
     * The bar shows only when 0 < progress < duration. For example, progress 120 with duration 600
     * shows the bar with max 600, one fifth filled. The max is set only when the bar first becomes
     * visible. Progress is written only when it changes, so the animation is not restarted
     * needlessly. Any other case, null included, makes the bar INVISIBLE, which keeps its space in
     * the layout.
     */
    private void setupPlayStatus(DownloadItem downloadItem) {
        boolean showPLayProgress = true;
        if (downloadItem != null) {
            binding.playProgress.setProgressTintList(fragment.getChurch().getThemeSelector());
            binding.playProgress.setBackgroundTintList(fragment.getChurch().getThemeComplementarySelector());
            if (downloadItem.getPlayProgress() > 0 && downloadItem.getPlayProgress() < downloadItem.getPlayDuration()) {
                showPLayProgress = false;
                if (binding.playProgress.getVisibility() != View.VISIBLE) {
                    binding.playProgress.setVisibility(View.VISIBLE);
                    binding.playProgress.setMax((int) downloadItem.getPlayDuration());
                }
                if (binding.playProgress.getProgress() != (int)downloadItem.getPlayProgress()) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        binding.playProgress.setProgress((int) downloadItem.getPlayProgress(), true);
                    } else {
                        binding.playProgress.setProgress((int) downloadItem.getPlayProgress());
                    }
                }
            }
        }
        if (showPLayProgress) {
            binding.playProgress.setVisibility(View.INVISIBLE);
        }
    }

	@Override
	public void bindViewEntry() {
        // The image is made visible on every bind, since a recycled row may have been changed
        // earlier.
        binding.itemImage.setVisibility(View.VISIBLE);
        loadImage(fragment, entry.getImageURL(), binding.itemImage);

		binding.itemTitle.setText(entry.getTitle());
		// An author gives "Author | date"; a blank author gives just the date, with no separator.
		StringBuilder sb = new StringBuilder();
		if (StringUtils.isNotBlank(entry.getAuthorName())) {
		    sb.append(entry.getAuthorName());
		    sb.append(" | ");
		}
		sb.append(DateUtils.formatMediumDate(fragment.getActivity(), entry.getDate()));
		binding.itemDescription1.setText(sb.toString());
        // Resets the bar on every bind so a recycled row does not show another entry's progress.
        setupPlayStatus(null);
	}
}
