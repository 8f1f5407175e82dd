/*
 * Builds the user sheet's splash screen: a toolbar whose menu closes the sheet, a title naming the
 * current church, and three buttons that onClick routes to the owning activity. The owner is
 * captured in onCreateView, so it is set before any of these listeners can fire.
 */
package com.vallenor.library.thub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.model.Church;

/**
 * The welcome screen that UserProfileArea opens in the user sheet for a user who is not signed in:
 * log in, sign up or continue with Facebook, each handed to the owning activity with this
 * fragment's arguments (so what follows the login, e.g. opening the groups, is kept), or close.
 */
public class ProfileSplashFragment extends Fragment implements View.OnClickListener {
    private static final boolean DEBUG = false;
    private static final String TAG = ProfileSplashFragment.class.getSimpleName();

    private ChurchActivity owner;

    /**
     * The arguments are forwarded unchanged with whichever button is pressed; null is allowed and
     * is forwarded as null.
     */
    public static ProfileSplashFragment newInstance(Bundle args) {
        ProfileSplashFragment fragment = new ProfileSplashFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_button) {
            owner.openUserPasswordLogin(getArguments());
        } else if (v.getId() == R.id.signup_button) {
            owner.openCreateAccount(getArguments());
        } else if (v.getId() == R.id.fb_button) {
            owner.openFacebookLogin(getArguments());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity must be a ChurchActivity; the cast fails otherwise.
        owner = (ChurchActivity) getActivity();

        View view = inflater.inflate(R.layout.fragment_thub_profile_splash, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // The toolbar shows no title or back arrow; the heading is shown in splash_title instead.
        toolbar.setTitle(null);
        toolbar.setNavigationIcon(null);
        toolbar.inflateMenu(R.menu.menu_user_login);

        MenuItem closeItem = toolbar.getMenu().findItem(R.id.menu_close);
        closeItem.getIcon().setTint(getResources().getColor(R.color.lightGray));
        // The listener does not check which item was tapped, so any item of the menu closes the
        // sheet.
        toolbar.setOnMenuItemClickListener(menuItem -> {
            owner.closeUserBottomSheet();
            return true;
        });

        Church church = LibApplication.getInstance().getCurrentChurch();
        TextView titleView = view.findViewById(R.id.splash_title);
        // With no current church, the generic login title is shown instead of one naming the
        // church.
        titleView.setText(church != null
                ? getString(R.string.activity_thub_sign_in_with_tithly, church.getName())
                : getString(R.string.activity_thub_login));

        view.findViewById(R.id.login_button).setOnClickListener(this);
        view.findViewById(R.id.signup_button).setOnClickListener(this);
        view.findViewById(R.id.fb_button).setOnClickListener(this);

        return view;
    }
}
