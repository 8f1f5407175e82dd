/*
 * Shows a grid row that offers to resume the most recently played sermon. On each bind it takes
 * the sermon, its download record and its series from the fragment, then fills in a label, title,
 * date, progress bar and remaining-time text. A tap starts playback of that same sermon. The
 * sermon is kept in a field during binding, so binding must happen before a click can play
 * anything.
 */
package com.vallenor.library.fragment.sermonseries;

import android.os.Build;
import android.view.View;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.SermonSeriesArea;
import com.vallenor.library.databinding.SermonSeriesListLastPlayedBinding;
import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.fragment.common.AreaItemHolder;
import com.vallenor.library.model.PodCast;
import com.vallenor.library.util.DateUtils;

/**
 * View holder for the last played item in the sermon series list.
 */
public class SermonSeriesLastPlayedHolder extends AreaItemHolder<SermonSeriesArea, SermonSeriesListLastPlayedBinding, SermonSeriesListAdapter, SermonSeriesListFragment> {
    final private static String TAG = SermonSeriesLastPlayedHolder.class.getSimpleName();
    final private static boolean DEBUG = false;

    private PodCast lastPlayedSermon;

    public SermonSeriesLastPlayedHolder(SermonSeriesListLastPlayedBinding binding, SermonSeriesListFragment fragment) {
        super(binding, fragment);
    }

    @Override
    public void bindView(SermonSeriesArea item, int position) {
        // The area passed in is not used (the adapter passes null for this row); all data comes
        // from the fragment.
        bindViewEntry();
    }

    /**
     * Bind the information from the last played podcast/download to the views.
     */
    @Override
    public void bindViewEntry() {
        // Kept in a field so that onClick plays the same sermon this row shows.
        lastPlayedSermon = fragment.getLastPlayedSermon();
        DownloadItem downloadItem = fragment.getLastPlayedItem();
        AbstractArea lastPlayedArea = fragment.getLastPlayedArea();

        binding.label.setText(fragment.getString(R.string.sermonserieslist_continue_listening, lastPlayedArea.getTitle()));
        binding.title.setText(lastPlayedSermon.getTitle());
        binding.date.setText(DateUtils.formatMediumDate(fragment.getActivity(), lastPlayedSermon.getDate()));

        binding.playProgress.setMax((int) downloadItem.getPlayDuration());
        // Progress is only set when it has changed, so on API 24+ the animated setProgress does
        // not replay on every rebind; the two-argument setProgress with animation exists only from
        // Android N.
        if (binding.playProgress.getProgress() != (int) downloadItem.getPlayProgress()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                binding.playProgress.setProgress((int) downloadItem.getPlayProgress(), true);
            } else {
                binding.playProgress.setProgress((int)downloadItem.getPlayProgress());
            }
        }

        // Play values are divided by 1000 to get seconds, so they are treated as milliseconds. For
        // example, duration 300000 and progress 150000 give 150 seconds, which is not under 60, so
        // 150 / 60 = 2 minutes is shown (integer division truncates); 45000 ms left would show 45
        // seconds.
        long remainingSecs = (downloadItem.getPlayDuration() - downloadItem.getPlayProgress()) / 1000;
        if (remainingSecs < 60) {
            // The count is passed twice: once to pick the plural form and once as the format
            // argument.
            binding.playRemaining.setText(fragment.getQuantityString(R.plurals.fragment_sermonseries_sermon_item_play_progress_secs, (int) remainingSecs, (int) remainingSecs));
        } else {
            remainingSecs /= 60;
            binding.playRemaining.setText(fragment.getQuantityString(R.plurals.fragment_sermonseries_sermon_item_play_progress_mins, (int) remainingSecs, (int) remainingSecs));
        }
    }

    /**
     * Handle the click on the last played item. Starts playing the last played sermon.
     */
    @Override
    public void onClick(View v) {
        lastPlayedSermon.playAudio((ChurchActivity) fragment.getActivity());
    }
}
