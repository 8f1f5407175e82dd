/*
 * Keeps two tag lists in step with the support FragmentManager back stack: the first-level areas
 * entered, and the screens pushed above the current one. showContentMainFragment either pops back
 * to a known first-level tag or replaces the content frame with the area's fragment, using one
 * string as both fragment tag and back stack name. After registerOnBackStackChangedListener,
 * onBackStackChanged trims and rebuilds the lists from the stack and updates the activity's area
 * and highlight. onBackPressed and shouldDisplayHomeUp read the lists to decide back and Up
 * behaviour.
 */
package com.vallenor.library.navigation;

import android.os.Bundle;

import androidx.annotation.AnimRes;
import androidx.annotation.AnimatorRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class NavigationManager implements FragmentManager.OnBackStackChangedListener {

    /**
     * Each constant carries the enter, exit, popEnter and popExit resources for a transaction;
     * every animated constant uses 0 for popEnter, so the fragment revealed by a pop appears
     * without animation.
     */
    public enum FRAGMENT_ANIMATION {
        NONE(0, 0, 0, 0),
        TOP(R.anim.slide_in_top, R.anim.fade_out, 0, R.anim.slide_out_top),
        BOTTOM(R.anim.slide_in_bottom, R.anim.fade_out, 0, R.anim.slide_out_bottom),
        RIGHT(R.anim.slide_in_right, R.anim.fade_out, 0, R.anim.slide_out_right);

        @AnimRes @AnimatorRes
        private final int enter;
        @AnimRes @AnimatorRes
        private final int exit;
        @AnimRes @AnimatorRes
        private final int popEnter;
        @AnimRes @AnimatorRes
        private final int popExit;

        FRAGMENT_ANIMATION(final @AnimRes @AnimatorRes int enter, final @AnimRes @AnimatorRes int exit, final @AnimRes @AnimatorRes int popEnter, final @AnimRes @AnimatorRes int popExit) {
            this.enter = enter;
            this.exit = exit;
            this.popEnter = popEnter;
            this.popExit = popExit;
        }

        /**
         * NONE skips the call, leaving the transaction's animations as they were; the same
         * transaction is returned for chaining.
         */
        public FragmentTransaction setCustomAnimations(@NonNull final FragmentTransaction transaction) {
            if (this != NONE) {
                transaction.setCustomAnimations(enter, exit, popEnter, popExit);
            }
            return transaction;
        }
    }

    private static final String TAG = NavigationManager.class.getSimpleName();
    /**
     * First-level tags in the order they were entered, the last being the current first level;
     * trimmed back when an earlier one is re-entered.
     */
    private final List<String> firstLevelFragmentTags = new ArrayList<>();
    /**
     * Back stack names from the current first-level entry upward, so index 0 is normally the
     * first-level tag itself and the last entry is the top screen.
     */
    private final List<String> secondLevelFragmentTags = new ArrayList<>();
    private final LibAbstractActivity activity;
    private final LibApplication mApplication;
    private static final boolean DEBUG = false;

    /**
     * The back stack listener is not added here; registerOnBackStackChangedListener must be called
     * for the lists to follow pops.
     */
    public NavigationManager(final @NonNull LibAbstractActivity activity) {
        mApplication = LibApplication.getInstance();
        this.activity = activity;
    }

    private @NonNull FragmentTransaction getTransaction(final @NonNull FragmentManager fragmentManager, final @NonNull FRAGMENT_ANIMATION animation) {
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        animation.setCustomAnimations(ft);
        return ft;
    }

    /**
     * True when one first-level area is shown with nothing above it, e.g. first-level [home] and
     * second-level [home], which makes back open the exit dialog.
     */
    private boolean isLastFragment() {
        return (firstLevelFragmentTags.size() == 1) && (secondLevelFragmentTags.size() == 1);
    }

    private void unregisterOnBackStackChangedListener() {
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.removeOnBackStackChangedListener(this);
    }

    /**
     * Null before any first-level area has been shown; BottonMenuHelper.highlightArea uses that to
     * skip highlighting.
     */
    public String getCurrentFirstLevel() {
        if (firstLevelFragmentTags.size() > 0) {
            return firstLevelFragmentTags.get(firstLevelFragmentTags.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * An id found only in the second-level list maps to that list's first entry, the current
     * first-level tag; any other id comes back unchanged, e.g. with first [home, news] and second
     * [news, article7], article7 maps to news.
     */
    public String getFirstLevelForThis(final String id) {
        if (!firstLevelFragmentTags.contains(id) && secondLevelFragmentTags.contains(id)) {
            return secondLevelFragmentTags.get(0);
        } else {
            return id;
        }
    }

    /**
     * Returns false when back is consumed here, by the top fragment or by showing the exit dialog,
     * and true otherwise, including when the back stack is empty.
     */
    public boolean onBackPressed() {
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();

        if (fragmentManager.getBackStackEntryCount()==0) {
            return true;
        }

        // Give a chance to the computed events of actual fragment
        // eg edit ever changed
        if (secondLevelFragmentTags.size() > 0) {
            // The cast relies on these tags having been given to AbstractFragment instances by
            // showContentMainFragment.
            final AbstractFragment abstractFragment = (AbstractFragment)fragmentManager
                    .findFragmentByTag(secondLevelFragmentTags.get(secondLevelFragmentTags.size() - 1));
            if (abstractFragment != null) {
                final boolean handled = abstractFragment.onBackPressed();
                if (handled) {
                    return false;
                }
            }
        }

        if (isLastFragment()) {
            // Exit finishes the activity and marks the application as exited; cancel only
            // dismisses the dialog.
            activity.showDialog(new MaterialAlertDialogBuilder(activity)
                                    .setTitle(R.string.activity_church_exit_dialog_title)
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setMessage(R.string.activity_church_exit_dialog_text)
                                    .setPositiveButton(R.string.exit, (dialog, which) -> {
                                        activity.finish();
                                        mApplication.setExited();
                                    })
                                    .setNegativeButton(R.string.cancel, null));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Called when the back stack changes
     * Keeps the first and second level tags in sync with it
     */
    @Override
    public void onBackStackChanged() {
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        final int entryCount = fragmentManager.getBackStackEntryCount();

        // Maintains first level tags
        if (entryCount>0) {
            // The entry name is the stateName passed to addToBackStack, which is also the fragment
            // tag.
            final String backStackTag = fragmentManager.getBackStackEntryAt(entryCount-1).getName();
            if (backStackTag != null) {
                // If it's not a second level eg url details
                // If it's not root area
                // If it's a known level (menu or tab)
                if ((!secondLevelFragmentTags.contains(backStackTag)) &&
                        (firstLevelFragmentTags.size() > 0) &&
                        !(backStackTag.equals(firstLevelFragmentTags.get(firstLevelFragmentTags.size() - 1))) &&
                        (firstLevelFragmentTags.contains(backStackTag))
                ) {
                    // Reset first level back stack to this one
                    // Remove entries from the top until the new the current one is reached
                    while (!firstLevelFragmentTags.get(firstLevelFragmentTags.size() - 1).equals(backStackTag)) {
                        // Ends because the tag is known to be in the list and differs from its
                        // last entry; e.g. first [home, news, events] with top entry news leaves
                        // [home, news].
                        firstLevelFragmentTags.remove(firstLevelFragmentTags.size() - 1);
                    }
                }
            }

            // Rebuild the second level tags
            // that would be the ones above the first level one 
            secondLevelFragmentTags.clear();
            final String firstLevelFragmentTag =
                    (firstLevelFragmentTags.size() > 0) ? firstLevelFragmentTags.get(firstLevelFragmentTags.size() - 1) : "";
            boolean afterFirstLevelFragment = false;

            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                final FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(i);
                final String tag = backStackEntry.getName();
                // From the current first-level entry onward, it and every named entry above it are
                // collected; entries below it and unnamed entries are skipped.
                afterFirstLevelFragment = afterFirstLevelFragment || firstLevelFragmentTag.equals(backStackEntry.getName());
                if (afterFirstLevelFragment) {
                    if (tag != null) {
                        secondLevelFragmentTags.add(tag);
                    }
                }
            }

            // Sets the current area from the top fragment
            if (secondLevelFragmentTags.size() > 0) {
                final String secondLevelFragmentTag = secondLevelFragmentTags.get(secondLevelFragmentTags.size() - 1);
                // Only the top entry's fragment sets the activity's area, so after a pop the area
                // of the entry that becomes top is selected again.
                final AbstractFragment abstractFragment = ((AbstractFragment) fragmentManager
                        .findFragmentByTag(secondLevelFragmentTag));
                if (abstractFragment != null) {
                    // If fragment not null it's been entered
                    final AbstractArea area = abstractFragment.getArea();
                    if (area != null) {
                        activity.setArea(area);
                        if (activity instanceof ChurchActivity) {
                            // Only ChurchActivity highlights areas
                            ((ChurchActivity)activity).highlightArea(area);
                        }
                    }
                }
            }
        }
        // Runs on every back stack change, even when the stack has become empty.
        activity.setupDisplayHomeUp();
    }

    public void registerOnBackStackChangedListener() {
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(this);

    }

    /**
     * Two or more entries mean something is pushed above the first level, so Up is shown; with
     * exactly one the first-level fragment decides, with none Up is hidden.
     */
    public boolean shouldDisplayHomeUp() {
        if (secondLevelFragmentTags.size() > 1) {
            return true;
        }
        if ((secondLevelFragmentTags.size() == 1)) {
            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
            final AbstractFragment fragment = (AbstractFragment)fragmentManager
                    .findFragmentByTag(secondLevelFragmentTags.get(0));
            if (fragment != null) {
                return fragment.shouldDisplayHomeUp();
            }
        }
        return false;
    }


    /**
     * Shows fragment from an AbstractArea
     *
     * @param area Area to be shown
     * @param firstLevel If this area is a first level button. NB: This flag changes the FragmentManager backstack!
     */
    public void showContentMainFragment(final @NonNull AbstractArea.FragmentProviderArea area,
                                        final Bundle bundle,
                                        final boolean firstLevel,
                                        final String stateName,
                                        final @NonNull FRAGMENT_ANIMATION fragmentAnimation
    ) {
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();

        // First level pop
        boolean popped = false; // Assume fragment have to be inflated

        if (stateName != null) {
            stateName.equals(activity.getChurch().getHomeAreaId());
        }

        // A first-level tag already in the list is re-entered by popping instead of inflating a
        // new fragment.
        if (firstLevel) {
            // Record entering first level
            popped = firstLevelFragmentTags.contains(stateName);
            if (popped) {
                // Flag 0 pops every entry above the named one but keeps it, so its fragment shows
                // again; the pop is asynchronous and onBackStackChanged later rebuilds the
                // second-level list.
                fragmentManager.popBackStack(stateName, 0);

                // Remove all upper fragment tags but the one 
                while (!firstLevelFragmentTags.get(firstLevelFragmentTags.size() - 1).equals(stateName)) {
                    firstLevelFragmentTags.remove(firstLevelFragmentTags.size() - 1);
                }
            } else {
                firstLevelFragmentTags.add(stateName);
            }

            // Cleared so the fragment added below becomes index 0 of the second-level list.
            secondLevelFragmentTags.clear(); // Just entered a first level area
        }

        if (!popped) {
            final FragmentTransaction ft = getTransaction(fragmentManager, fragmentAnimation);
            final AbstractFragment fragment = area.getFragment();
            fragment.addArguments(bundle);

            // stateName serves as both fragment tag and back stack name, so findFragmentByTag in
            // onBackPressed, onBackStackChanged and shouldDisplayHomeUp can locate a fragment from
            // a list entry.
            ft.replace(R.id.content_frame, fragment, stateName);
            ft.addToBackStack(stateName);

            // Save entered second level
            secondLevelFragmentTags.add(stateName);

            // commitAllowingStateLoss does not throw when the activity state has already been
            // saved; reordering lets the FragmentManager optimise this transaction's operations.
            ft.setReorderingAllowed(true).commitAllowingStateLoss();
        }

        // Requests an options menu rebuild for the new content, in both the popped and the
        // inflated case.
        activity.supportInvalidateOptionsMenu();
    }
}
