package com.vallenor.library.thub;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import arrow.core.Either;

import com.bumptech.glide.Glide;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.User;
import com.vallenor.library.repository.ErrorResult;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.viewmodel.UserViewModel;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the profile screens shown in the user sheet (UserProfileFragment, MyDetailsFragment).
 * Their layouts hold the shared header views profile_image, user_name and church_name; this class
 * binds them to the signed-in user (through the application's UserViewModel, on every change),
 * lets the user pick a new profile picture by tapping the image, and shows the errors of the
 * profile updates. Subclasses inflate their own layout in onCreateView, handle their own buttons
 * in onClick before passing other clicks here, and extend bindUser for their own fields.
 */
public abstract class AbstractUserDetailsFragment<A extends AbstractArea> extends AbstractFragment<A, ChurchActivity> implements View.OnClickListener {
    private static final boolean DEBUG = false;
    private static final String TAG = AbstractUserDetailsFragment.class.getSimpleName();

    /**
     * The picked picture is copied here, because UserViewModel.updatePicture reads a file.
     */
    private static final String PICKED_PICTURE_FILE = "PROFILE_PICKED_PIC";

    protected Context context;
    protected THubUtils tHubUtils;
    protected UserViewModel userViewModel;

    protected TextView userNameView;
    protected ImageView profileImageView;
    protected TextView churchNameView;

    private ActivityResultLauncher<String> pickPicture;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        tHubUtils = LibApplication.getInstance().getTHubUtils();
        userViewModel = LibApplication.getInstance().getUserViewModel();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the fragment starts, as the Activity Result API requires.
        pickPicture = registerForActivityResult(new ActivityResultContracts.GetContent(), this::onPicturePicked);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userNameView = view.findViewById(R.id.user_name);
        profileImageView = view.findViewById(R.id.profile_image);
        churchNameView = view.findViewById(R.id.church_name);

        profileImageView.setOnClickListener(this);

        userViewModel.getUser().observe(getViewLifecycleOwner(), user -> {
            // Null while signed out; the views keep what they showed.
            if (user != null && isLiveFragment()) {
                bindUser(user);
            }
        });

        // The picture being uploaded is shown at once; the stored URL follows with the user.
        userViewModel.getProfilePicture().observe(getViewLifecycleOwner(), picture -> {
            if (picture instanceof Either.Left) {
                profileImageView.setImageBitmap((Bitmap) ((Either.Left<?>) picture).getValue());
            } else if (picture instanceof Either.Right) {
                Glide.with(this).load((File) ((Either.Right<?>) picture).getValue()).dontAnimate().into(profileImageView);
            }
        });

        userViewModel.getError().observe(getViewLifecycleOwner(), this::showError);
    }

    /**
     * Shows the user in the header: the editable first and last name, the church and the profile
     * picture (the person icon while there is none).
     */
    protected void bindUser(User user) {
        userNameView.setText(StringUtils.join(" ", user.getFirstName(), user.getLastName()));
        churchNameView.setText(getChurch() != null ? getChurch().getName() : null);

        if (StringUtils.isNotBlank(user.getAvatarImageUrl())) {
            Glide.with(this)
                    .load(user.getAvatarImageUrl())
                    .placeholder(R.drawable.ic_person_24)
                    .dontAnimate()
                    .into(profileImageView);
        } else {
            Glide.with(this).clear(profileImageView);
            profileImageView.setImageResource(R.drawable.ic_person_24);
        }
    }

    /**
     * Handles the header: a tap on the profile picture opens the picture picker.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.profile_image) {
            pickPicture.launch("image/*");
        }
    }

    private void onPicturePicked(Uri uri) {
        // Null when the picker was closed without a choice.
        if (uri == null || context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        final UserViewModel viewModel = userViewModel;
        new Thread(() -> {
            final File file = new File(appContext.getCacheDir(), PICKED_PICTURE_FILE);
            try (InputStream in = appContext.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null) {
                    return;
                }
                final byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (Exception e) {
                Log.w(TAG, "onPicturePicked() could not read " + uri, e);
                return;
            }
            viewModel.updatePicture(Uri.fromFile(file));
        }).start();
    }

    private void showError(ErrorResult error) {
        if (error != null && owner != null && isLiveFragment()) {
            owner.showDialog(new MaterialAlertDialogBuilder(owner)
                    .setTitle(error.getCause())
                    .setMessage(error.getMessage())
                    .setPositiveButton(android.R.string.ok, null));
        }
    }
}
