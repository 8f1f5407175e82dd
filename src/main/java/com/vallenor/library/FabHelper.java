package com.vallenor.library;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;
import com.vallenor.library.navigation.TutorialDrawerHelper;
import com.vallenor.library.util.StringUtils;

/**
 * The floating "give" button of a list screen (R.id.floating_give_button in the fragment's view).
 * It shows when the fragment's area asks for it (AbstractArea.FabAwareArea) and the church has a
 * give URL; a tap opens that URL in the external browser, as the giving area does. It slides out
 * of the screen while the screen is paused and back in on resume.
 */
public class FabHelper implements View.OnClickListener {

    private static final boolean DEBUG = false;
    private static final String TAG = FabHelper.class.getSimpleName();

    private static final long ANIMATION_DURATION_MS = 200;

    private final ChurchActivity activity;
    private final Fragment fragment;
    @Nullable
    private final FloatingActionButton fab;
    private Church church;

    public FabHelper(ChurchActivity activity, Fragment fragment, @Nullable View view) {
        this.activity = activity;
        this.fragment = fragment;
        this.fab = view != null ? view.findViewById(R.id.floating_give_button) : null;
        if (fab != null) {
            fab.setOnClickListener(this);
        }
    }

    /**
     * True when the fragment's area wants the give button.
     */
    private boolean isAreaShowingGiveButton() {
        if (fragment instanceof AbstractFragment) {
            Object area = ((AbstractFragment<?, ?>) fragment).getArea();
            return area instanceof AbstractArea.FabAwareArea && ((AbstractArea.FabAwareArea) area).isShowFloatingGiveButton();
        }
        return false;
    }

    private boolean isShown(Church church) {
        return church != null && isAreaShowingGiveButton() && StringUtils.isNotBlank(church.getFloatingButtonGiveURL());
    }

    /**
     * Shows the button in the church's colors, or hides it, for the given church.
     */
    public void setupChurch(Church church) {
        this.church = church;
        if (fab == null) {
            return;
        }
        if (isShown(church)) {
            fab.setBackgroundTintList(ColorStateList.valueOf(church.getThemeColor()));
            fab.setImageDrawable(new Icon(Icon.TYPE.FONTAWESOME_FONT, TutorialDrawerHelper.GIVE_ICON_ID)
                    .getDrawable(Icon.SIZE.FLOAT_ACTION_BUTTON, church.getThemeComplementaryColor()));
            fab.setContentDescription(church.getCustomLabel(Church.CUSTOM_LABEL.giving, R.string.menu_give));
            fab.setVisibility(View.VISIBLE);
        } else {
            fab.setVisibility(View.GONE);
        }
    }

    /**
     * An expanded button folds back first; otherwise back is not consumed.
     */
    public boolean onBackPressed() {
        if (fab != null && fab.isExpanded()) {
            fab.setExpanded(false);
            return true;
        }
        return false;
    }

    public void onPause() {
        if (fab != null && fab.getVisibility() == View.VISIBLE) {
            animateFABDown(activity, fab);
        }
    }

    public void onResume() {
        if (fab != null && fab.getVisibility() == View.VISIBLE) {
            animateFABUp(activity, fab);
        }
    }

    @Override
    public void onClick(View v) {
        if (church == null || !AbstractFragment.isLiveActivity(activity)) {
            return;
        }
        String areaId = null;
        if (fragment instanceof AbstractFragment && ((AbstractFragment<?, ?>) fragment).getArea() != null) {
            areaId = ((AbstractFragment<?, ?>) fragment).getArea().getId();
        }
        activity.goUrl(church.getFloatingButtonGiveURL(), areaId, null,
                church.getCustomLabel(Church.CUSTOM_LABEL.giving, R.string.menu_give), true);
    }

    /**
     * Slides the button back to its place.
     */
    public static void animateFABUp(@Nullable Activity activity, @Nullable View fab) {
        if (fab == null) {
            return;
        }
        fab.animate().cancel();
        if (activity == null || activity.isFinishing()) {
            fab.setTranslationY(0);
            return;
        }
        fab.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(ANIMATION_DURATION_MS)
                .start();
    }

    /**
     * Slides the button below the bottom edge of its parent.
     */
    public static void animateFABDown(@Nullable Activity activity, @Nullable View fab) {
        if (fab == null) {
            return;
        }
        int distance = fab.getHeight();
        ViewGroup.LayoutParams params = fab.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            distance += ((ViewGroup.MarginLayoutParams) params).bottomMargin;
        }
        fab.animate().cancel();
        if (activity == null || activity.isFinishing()) {
            fab.setTranslationY(distance);
            return;
        }
        fab.animate()
                .translationY(distance)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(ANIMATION_DURATION_MS)
                .start();
    }
}
