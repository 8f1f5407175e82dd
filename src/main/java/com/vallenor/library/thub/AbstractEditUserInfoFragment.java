package com.vallenor.library.thub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.UserDetailsArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.User;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.viewmodel.UserViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Base of the panels that edit a part of the user's details (EditCoreInfoFragment,
 * EditChurchInfoFragment, EditPersonalInfoFragment). MyDetailsFragment opens them in its place, on
 * the back stack, with the header (profile_image, user_name, church_name), the section label and
 * its button as shared elements; in the panel that button becomes the primary (save) button, which
 * calls {@link #commit()}.
 */
public abstract class AbstractEditUserInfoFragment extends AbstractFragment<UserDetailsArea, ChurchActivity> {
    private static final boolean DEBUG = false;
    private static final String TAG = AbstractEditUserInfoFragment.class.getSimpleName();

    protected Context context;
    protected THubUtils tHubUtils;
    protected UserViewModel userViewModel;
    protected Button primaryButton;

    private Drawable primaryButtonIcon;
    private CircularProgressDrawable waitSpinner;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        tHubUtils = LibApplication.getInstance().getTHubUtils();
        userViewModel = LibApplication.getInstance().getUserViewModel();
    }

    /**
     * Inflates the panel's layout, shows the user in its header and makes the view with id
     * editButtonId the primary button.
     */
    protected View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
                                @LayoutRes int layoutRes, @IdRes int editButtonId) {
        final View view = inflater.inflate(layoutRes, container, false);

        final TextView userNameView = view.findViewById(R.id.user_name);
        final ImageView profileImageView = view.findViewById(R.id.profile_image);
        final TextView churchNameView = view.findViewById(R.id.church_name);

        final User user = tHubUtils.getUser();
        if (user != null) {
            userNameView.setText(StringUtils.join(" ", user.getFirstName(), user.getLastName()));
            if (StringUtils.isNotBlank(user.getAvatarImageUrl())) {
                Glide.with(this)
                        .load(user.getAvatarImageUrl())
                        .placeholder(R.drawable.ic_person_24)
                        .dontAnimate()
                        .into(profileImageView);
            }
        }
        churchNameView.setText(getChurch() != null ? getChurch().getName() : null);

        primaryButton = view.findViewById(editButtonId);
        primaryButton.setOnClickListener(v -> commit());

        return view;
    }

    /**
     * Saves the panel's changes. This base closes the panel and returns to the details; the
     * subclasses read their fields first and hand the result to the view model after.
     */
    protected void commit() {
        DeviceUtil.hideSoftKeyboard(owner);
        if (isLiveFragment()) {
            getParentFragmentManager().popBackStack();
        }
    }

    /**
     * Hides the keyboard; the back press itself is left to the activity, which pops the panel.
     */
    @Override
    public boolean onBackPressed() {
        DeviceUtil.hideSoftKeyboard(owner);
        return super.onBackPressed();
    }

    /**
     * Tells the user why the panel can not be saved; the panel stays open.
     */
    protected void showError(String title, String message) {
        if (owner != null && isLiveFragment()) {
            owner.showDialog(new MaterialAlertDialogBuilder(owner)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null));
        }
    }

    /**
     * Shows a turning spinner as the primary button's icon and disables the button.
     */
    protected void showWaitSpinner() {
        primaryButton.setEnabled(false);
        if (primaryButton instanceof MaterialButton) {
            final MaterialButton button = (MaterialButton) primaryButton;
            if (waitSpinner == null) {
                waitSpinner = new CircularProgressDrawable(context);
                waitSpinner.setStrokeWidth(ThemeHelper.dipToPixels(2f));
                waitSpinner.setColorSchemeColors(button.getCurrentTextColor());
            }
            primaryButtonIcon = button.getIcon();
            button.setIcon(waitSpinner);
            waitSpinner.start();
        }
    }

    protected void hideWaitSpinner() {
        if (primaryButton instanceof MaterialButton && waitSpinner != null) {
            waitSpinner.stop();
            ((MaterialButton) primaryButton).setIcon(primaryButtonIcon);
        }
        primaryButton.setEnabled(true);
    }
}
