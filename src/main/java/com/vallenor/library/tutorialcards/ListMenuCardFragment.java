package com.vallenor.library.tutorialcards;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.SettingsArea;
import com.vallenor.library.area.UserProfileArea;
import com.vallenor.library.model.BasicClickTarget;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;
import com.vallenor.library.model.User;
import com.vallenor.library.navigation.TutorialDrawerHelper;
import com.vallenor.library.thub.THubUtils;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.glide.MaterialButtonIconTarget;
import com.vallenor.library.viewmodel.UserViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawer menu card. The top ListView holds the church's area shortcuts. The bottom LinearLayout
 * holds the login, sign up or logout rows, then the app's bottom items. The fragment is its own
 * click listener, but only for the profile button.
 */
public class ListMenuCardFragment extends Fragment implements View.OnClickListener {
    private static final boolean DEBUG = false;
    private static final String TAG = ListMenuCardFragment.class.getSimpleName();
    private List<BasicClickTarget> drawerListItems;
    private List<BasicClickTarget> bottomListItems;
    private ListView mDrawerList;
    private LinearLayout mDrawerBottomList;
    private Church church;
    private UserProfileArea userProfileArea;
    private UserViewModel userViewModel;
    private MaterialButton profileButton;
    private View loginItem;
    private View logoutItem;
    private View signupItem;
    private LayoutInflater inflater;
    private ColorFilter iconsColorFilter;

    /**
     * Builds both lists from the first non-null church. A null emission is ignored and the
     * observer stays registered until a real church arrives.
     */
    private final Observer<Church> churchObserver = new Observer<Church>() {
        @Override
        public void onChanged(@Nullable Church churchLoaded) {
            if (churchLoaded == null) {
                return;
            }

            //Set the church
            church = churchLoaded;

            // Assumes the host activity is a ChurchActivity. Any other host fails this cast.
            final ChurchActivity activity = (ChurchActivity) getActivity();

            //Check if We have the user account area to check the user instance
            userProfileArea = (UserProfileArea) churchLoaded.getAreaById("user-profile");
            if (userProfileArea != null) {
                getView().findViewById(R.id.user_profile).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.user_profile).setOnClickListener(ListMenuCardFragment.this);
            } else {
                getView().findViewById(R.id.user_profile).setVisibility(View.GONE);
            }

            // Unregisters after the first build, so later church changes do not rebuild the menu
            // or add the bottom rows a second time.
            activity.getChurchLiveData().removeObserver(churchObserver);

            // Clears the bottom list first, so the login, sign up and logout rows inserted at
            // indexes 0 and 1 below end up above the bottom items appended at the end.
            mDrawerBottomList.removeAllViews();

            // Set the list's click listener
            mDrawerList.setOnItemClickListener(new DrawerItemClickListener(activity));

            //Load drawer list top elements
            drawerListItems = getDrawerTopListItems(activity);

            // Set the adapter for the navigation drawers top list
            DrawerListAdapter drawerListAdapter = new DrawerListAdapter(activity
                    , R.layout.listitem_church_drawermenu, drawerListItems);
            mDrawerList.setAdapter(drawerListAdapter);

            LibApplication app = LibApplication.getInstance();

            //Load drawer list bottom elements
            bottomListItems = app.getDrawerBottomListItems(activity);

            //If We dont have any initialized items in app object
            if (bottomListItems == null)
                bottomListItems = new ArrayList<>();

            //Build the profile views for a not logged in user first
            refreshProfile(null);

            /* Since we have a {@link UserProfileArea} in this church, observe the user
             * to show the user operations (login, sign up or logout) in the list
             */
            if (userProfileArea != null) {
                //Get the shared user view model
                userViewModel = LibApplication.getInstance().getUserViewModel();

                LiveData<User> liveUser = userViewModel.getUser();

                //Wait for the user to be loaded
                liveUser.observe(getViewLifecycleOwner(), (Observer<User>) user -> {
                    refreshProfile(user);
                });

            }

            TutorialDrawerHelper helper = activity.getTutorialDrawerHelper();

            // The tutorial's close-menu entry is a fallback. It is added only when the app
            // supplies no bottom items of its own, and only if the helper provides one.
            if (bottomListItems.isEmpty()) {
                if (helper != null && helper.getCloseMenuClickTarget() != null) {
                    bottomListItems.add(helper.getCloseMenuClickTarget());
                }
            }

            //Add the bottom menu list elements
            for (BasicClickTarget bottomTarget : bottomListItems) {
                mDrawerBottomList.addView(buildListItemView(churchLoaded, inflater, mDrawerBottomList, bottomTarget));
            }
        }
    };

    /**
     * Turns a click target into a bottom row. The label is the church's custom label for the
     * target's area type, given the target's own title. A target without an icon gets a null
     * drawable, which the overload below replaces.
     */
    private View buildListItemView(@NonNull Church church, LayoutInflater inflater, @NonNull ViewGroup parent, @NonNull BasicClickTarget bottomTarget) {


        //Get the custom label for this clickTarget
        String customLabel = church.getCustomLabel(Church.CUSTOM_LABEL.find(bottomTarget.getAreaType()), bottomTarget.getTitle());

        //Try to get the icon for this click target
        Icon icon = bottomTarget.getIcon();

        //Create the icon drawable
        Drawable iconDrawable = icon != null ? icon.getDrawable(Icon.SIZE.ACTIVITY_ICON) : null;

        return buildListItemView(church, inflater, parent, customLabel, iconDrawable, bottomTarget.getOnClickListener());
    }

    private View buildListItemView(@NonNull Church church, LayoutInflater inflater, @NonNull ViewGroup parent, String title, Drawable drawable, @NonNull View.OnClickListener onClickListener) {


        // Inflated with attachToRoot false. The caller decides where the row goes: appended, or
        // inserted at index 0 or 1.
        View bottomItemToAdd = inflater.inflate(R.layout.listitem_church_drawermenu, parent, false);

        // Falls back to the empty drawable so rows without an icon keep the same layout as rows
        // with one.
        if (drawable == null) {
            drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.empty, null);
        }

        ImageView logoView = bottomItemToAdd.findViewById(R.id.logo);
        TextView badgeView = bottomItemToAdd.findViewById(R.id.badget);
        TextView titleView = bottomItemToAdd.findViewById(R.id.title);

        // Uses the same tint as the top list, so bottom icons match the text colour.
        logoView.setColorFilter(iconsColorFilter);
        logoView.setImageDrawable(drawable);

        badgeView.setVisibility(View.GONE);
        titleView.setText(title);

        bottomItemToAdd.setOnClickListener(onClickListener);

        return bottomItemToAdd;
    }

    /**
     * Top entries always come in this order: inbox, settings, giving, share, contact. Each appears
     * only when the church has it. A null church gives an empty list.
     */
    private List<BasicClickTarget> getDrawerTopListItems(final ChurchActivity activity) {

        List<BasicClickTarget> clickTargets = new ArrayList<>();

        Church church = activity.getChurch();

        if (church != null) {


            /*
             * Each entry is only added when the church has an area of that type
             */
            AbstractArea inbox = church.getAreaByType("alert");

            if (inbox != null) {
                // Inbox, settings and giving override the click to open in the right sub-area.
                // Share keeps the default AreaClickTarget click.
                clickTargets.add(new BasicClickTarget.AreaClickTarget(activity, inbox, church.getCustomLabel(Church.CUSTOM_LABEL.inbox, R.string.menu_inbox), new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf1d8)) {
                    @Override
                    public void onClick(View view) {
                        activity.selectRightSubArea(inbox, null);
                    }
                });
            }

            AbstractArea settings = church.getAreaByType("settings");

            if (settings != null) {
                clickTargets.add(new BasicClickTarget.AreaClickTarget(activity, settings, church.getCustomLabel(Church.CUSTOM_LABEL.settings, R.string.menu_settings), new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf013)) {
                    @Override
                    public void onClick(View view) {
                        activity.selectRightSubArea(settings, null);
                    }
                });
            }

            AbstractArea giving = church.getAreaByType("giving");

            if (giving != null) {
                clickTargets.add(new BasicClickTarget.AreaClickTarget(activity, giving, church.getCustomLabel(Church.CUSTOM_LABEL.giving, R.string.menu_give), new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf004)) {
                    @Override
                    public void onClick(View view) {
                        activity.selectRightSubArea(giving, null);
                    }
                });
            }

            AbstractArea share = church.getAreaByType("share");

            if (share != null) {
                clickTargets.add(new BasicClickTarget.AreaClickTarget(activity, share, church.getCustomLabel(Church.CUSTOM_LABEL.share, R.string.menu_share_this_app),
                        new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf064)));
            }

            // Contact support is shown only when the church has a non-blank email address.
            if (StringUtils.isNotBlank(church.getEmail())) {
                clickTargets.add(new BasicClickTarget(church.getCustomLabel(Church.CUSTOM_LABEL.contact, R.string.settings_contact_support), SettingsArea.contactSupportIcon, activity.contactSupportOnCLickListener));
            }

        }
        return clickTargets;
    }

    @Override
    public void onClick(View v) {
        // Only the profile button is routed here. Rows have their own listeners.
        if (v.getId() == R.id.user_profile) {
            ChurchActivity activity = (ChurchActivity) getActivity();
            activity.selectArea(userProfileArea, null);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;

        // SRC_IN keeps each icon's shape (alpha) and paints it in the menu text colour.
        iconsColorFilter = new PorterDuffColorFilter(getResources().getColor(R.color.drawermenu_item_text_color), PorterDuff.Mode.SRC_IN);

        View rootView = inflater.inflate(R.layout.pager_drawer_menu_list, container, false);

        profileButton = rootView.findViewById(R.id.user_profile);
        mDrawerList = rootView.findViewById(R.id.left_drawer_list);
        mDrawerBottomList = rootView.findViewById(R.id.left_drawer_bottom_list);

        // Rows cached for a previous view belong to that view's list, so build them again.
        loginItem = null;
        logoutItem = null;
        signupItem = null;

        // The tag holds the next card index. This card stores 0.
        rootView.setTag(0);

        //Build the lists once the church is ready
        ChurchActivity activity = (ChurchActivity) getActivity();
        // Bound to the view lifecycle, so the observer is dropped when the view is destroyed, even
        // if the church never loads.
        activity.getChurchLiveData().observe(getViewLifecycleOwner(), churchObserver);

        return rootView;
    }

    /**
     * Updates the profile button and the login, sign up and logout items
     * for the given user, or for a not logged in user when it is null
     */
    private void refreshProfile(User loggedUser) {

        // Returns early until a church is loaded, and always returns early for churches without a
        // user-profile area.
        if (userProfileArea == null || church == null) {
            return;
        }

        final THubUtils tHubHelper = LibApplication.getInstance().getTHubUtils();

        //Update the buttons profile based if a user is logged or not
        if (loggedUser != null) {

            String userImageUrl = loggedUser.getAvatarImageUrl();

            profileButton.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));

            // Clears any tint left from the logged-out state, so a loaded avatar shows its own
            // colours.
            profileButton.setIconTint(null);

            //Check if user have an avatar url on server
            if (userImageUrl != null) {
                Glide.with(this)
                        .load(userImageUrl)
                        .placeholder(R.drawable.ic_person_24)
                        .circleCrop()
                        .into(new MaterialButtonIconTarget(profileButton, R.color.drawermenu_item_text_color));
            } else {
                profileButton.setIconResource(R.drawable.ic_person_24);
                profileButton.setIconTintResource(R.color.drawermenu_item_text_color);
            }

            profileButton.setText(loggedUser.getFullName());

        } else {

            //Update the profile button to the actual icon
            profileButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#C4F3F3F3")));

            //Load the church logo as the button icon
            Glide.with(this)
                    .load(church.getLogoURL())
                    .placeholder(R.drawable.ic_person_24)
                    .circleCrop()
                    .into(new MaterialButtonIconTarget(profileButton, 0));

            profileButton.setText(getString(R.string.activity_thub_sign_in_with_tithly, church.getName()));
        }


        // The login, sign up and logout rows are created once per view and cached. Later calls only move
        // them in or out of the list.
        if (mDrawerBottomList != null) {
            if (loggedUser != null) {

                //Cache Generate Logout View if required
                if (this.logoutItem == null) {
                    //Build a new list item to be our logout button
                    logoutItem = buildListItemView(church, inflater, mDrawerBottomList,
                            getString(R.string.activity_thub_log_out), ResourcesCompat.getDrawable(getResources(), R.drawable.ic_exit, null)
                            , v -> {
                                // Only logs out and shows a message. The rows switch when the
                                // observed user changes.
                                tHubHelper.logout(church);

                                Snackbar.make(((ChurchActivity) getActivity()).getRootLayout(), getString(R.string.activity_thub_logged_out_message), Snackbar.LENGTH_LONG).show();
                            });
                }

                // The getParent checks keep each cached row attached at most once. Android's
                // addView throws when the child already has a parent.
                if (loginItem != null && loginItem.getParent() != null) {
                    mDrawerBottomList.removeView(loginItem);
                }

                if (signupItem != null && signupItem.getParent() != null) {
                    mDrawerBottomList.removeView(signupItem);
                }

                // Index 0 keeps logout above the app's bottom items.
                if (logoutItem != null && logoutItem.getParent() == null) {
                    //Add the logout button on top of the bottom list
                    mDrawerBottomList.addView(logoutItem, 0);
                }

            } else {

                if (loginItem == null) {
                    //Build a new list item to be our login button
                    loginItem = buildListItemView(church, inflater, mDrawerBottomList,
                            getString(R.string.activity_thub_login), null
                            , v -> {
                                ChurchActivity activity = (ChurchActivity) getActivity();
                                //Lets open a userProfileArea user area by opening the profile area with user fragment
                                activity.selectArea(userProfileArea, userProfileArea.getArgumentsForLoginIn());
                            });
                }

                //Make sure to have the Sign Up Button
                if (signupItem == null) {

                    //Lets open the SignUp flow
                    signupItem = buildListItemView(church, inflater, mDrawerBottomList,
                            getString(R.string.activity_thub_sign_up), null
                            , v -> {
                                ChurchActivity activity = (ChurchActivity) getActivity();

                                //Lets open a userProfileArea user area by opening the profile area with user fragment
                                activity.selectArea(userProfileArea, userProfileArea.getArgumentsForSignUp());
                            });
                }


                // Logout is removed before login and sign up are inserted. That way login lands at
                // index 0 and sign up at index 1, directly after it.
                if (logoutItem != null && logoutItem.getParent() != null) {
                    mDrawerBottomList.removeView(logoutItem);
                }

                //Now Lets remove everything that must be removed and add everything that is not added
                if (loginItem != null && loginItem.getParent() == null) {
                    //Add the login button on top of the bottom list
                    mDrawerBottomList.addView(loginItem, 0);
                }

                if (signupItem != null && signupItem.getParent() == null) {
                    // Index 1 assumes login already sits at index 0. In this branch login is
                    // always created and attached just above.
                    mDrawerBottomList.addView(signupItem, 1);
                }

            }
        }
    }

    /**
     * Caches the row's child views in the row tag so recycled rows skip findViewById.
     */
    static class MyHolder {
        ImageView logoView = null;
        TextView badgeView = null;
        TextView titleView = null;
    }

    private class DrawerListAdapter extends ArrayAdapter<BasicClickTarget> {
        private final LayoutInflater inflater;
        private final ChurchActivity activity;

        DrawerListAdapter(ChurchActivity activity, int resource, @NonNull List<BasicClickTarget> items) {
            super(activity, resource, items);
            this.activity = activity;
            inflater = LayoutInflater.from(activity);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            MyHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_church_drawermenu, parent, false);
                holder = new MyHolder();
                holder.logoView = convertView.findViewById(R.id.logo);
                holder.badgeView = convertView.findViewById(R.id.badget);
                holder.titleView = convertView.findViewById(R.id.title);

                // The tint is set only when a row is inflated. Recycled rows keep it.
                holder.logoView.setColorFilter(iconsColorFilter);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }

            BasicClickTarget item = getItem(position);

            // Every top item must carry an icon. All the targets built in getDrawerTopListItems
            // pass one.
            holder.logoView.setImageDrawable(item.getIcon().getDrawable(Icon.SIZE.ACTIVITY_ICON));

            holder.badgeView.setVisibility(View.GONE);
            holder.titleView.setText(item.getTitle());
            return convertView;
        }
    }

    /* The click listener for ListView in the navigation drawer */
    private final class DrawerItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        public DrawerItemClickListener(ChurchActivity activity) {
        }

        @Override
        public void onItemClick(AdapterView adapterView, View view, int i, long l) {
            // The position indexes drawerListItems, the same list the adapter was built from, so
            // the row and its target always line up.
            drawerListItems.get(i).getOnClickListener().onClick(view);
        }
    }


}
