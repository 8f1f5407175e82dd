/*
 * Shows the signed-in user's profile: name, contact details, church campus and service, and a
 * rebuilt list of personal info rows. onCreateView fills the gender, marital-status and country
 * lookup tables, inflates the layout and sets the services visibility. bindUser fills the views
 * from a User, turning stored codes back into display names. Tapping the name switches to inline
 * first/last name editing, which saves through userViewModel.updateProfile. Each section's edit
 * button opens an edit fragment in the activity's content container, with shared-element fades and
 * a back-stack entry.
 */
package com.vallenor.library.thub;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.ServicesArea;
import com.vallenor.library.area.UserDetailsArea;
import com.vallenor.library.model.User;
import com.vallenor.library.util.ArraysUtil;
import com.vallenor.library.util.DateUtils;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.time.Instant;
import java.time.ZoneId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyDetailsFragment extends AbstractUserDetailsFragment<UserDetailsArea> {

    private static final String TAG = MyDetailsFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Shared by every instance of this fragment, so it is filled once per process and later
     * instances reuse it. Keys are display names and values are country codes; bindUser uses the
     * inverse view to turn a stored code into a name.
     */
    public static final BiMap<String, String> countryCodesByName = HashBiMap.create();
    /**
     * Sorted display names taken from the keys of countryCodesByName.
     */
    public static List<String> countries = new ArrayList<>();

    private View userEditGroup;
    private EditText userFirstNameTexEdit;
    private EditText userLastNameTexEdit;
    private View coreInfoLabel;
    private Button coreInfoEditButton;
    private TextView emailTexView;
    private TextView phoneTexView;
    private View churchInfoLabel;
    private Button churchInfoEditButton;
    private TextView campusTextView;
    private TextView servicesTexView;
    private View personalInfoLabel;
    private Button personalInfoEditButton;
    private LinearLayout personalInfoFields;

    private ServicesArea servicesArea;

    /**
     * Per-instance tables. Each pairs a display name with its stored code and keeps the names in
     * resource order. The isEmpty guards in onCreateView fill them only once per instance, even
     * when the view is recreated.
     */
    private final BiMap<String, String> genderCodesByName = HashBiMap.create();
    private final List<String> genders = new ArrayList<>();
    private final BiMap<String, String> maritalStatusCodesByName = HashBiMap.create();
    private final List<String> maritalStatuses = new ArrayList<>();

    /**
     * The arguments go through setArguments, so the framework can restore them when it recreates
     * the fragment.
     */
    public static MyDetailsFragment newInstance(Bundle args) {
        MyDetailsFragment fragment = new MyDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast result may be null. The services check below tests it before any use.
        servicesArea = (ServicesArea) getChurch().getAreaByType("services");

        // The codes and names arrays are paired by index, so the names array must be at least as
        // long as the codes array. A BiMap also rejects a code that is already bound to a
        // different name, with IllegalArgumentException.
        if (genders.isEmpty()) {
            CharSequence[] gendersCodes = getResources().getTextArray(R.array.activity_thub_my_details_personal_info_gender_options_codes);
            CharSequence[] gendersNames = getResources().getTextArray(R.array.activity_thub_my_details_personal_info_gender_options_names);
            for (int i = 0; i < gendersCodes.length; i++) {
                genders.add(gendersNames[i].toString());
                genderCodesByName.put(gendersNames[i].toString(), gendersCodes[i].toString());
            }
        }

        if (maritalStatuses.isEmpty()) {
            CharSequence[] maritalstatusCodes = getResources().getTextArray(R.array.activity_thub_my_details_personal_info_maritalstatus_options_codes);
            CharSequence[] maritalstatusNames = getResources().getTextArray(R.array.activity_thub_my_details_personal_info_maritalstatus_options_names);
            for (int i = 0; i < maritalstatusCodes.length; i++) {
                maritalStatuses.add(maritalstatusNames[i].toString());
                maritalStatusCodesByName.put(maritalstatusNames[i].toString(), maritalstatusCodes[i].toString());
            }
        }

        // Names come from getDisplayCountry() in the default locale of the first fill. Because the
        // table is static, the names stay in that language until the process restarts.
        if (countries.isEmpty()) {
            for (final Locale loc : Locale.getAvailableLocales()) {
                countryCodesByName.put(loc.getDisplayCountry(), loc.getCountry());
            }
            countries.addAll(countryCodesByName.keySet());
            // Collections.sort uses String's natural order. This is a case-sensitive code-point
            // order, not locale collation.
            Collections.sort(countries);
        }

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        final View view = inflater.inflate(R.layout.fragment_user_details, container, false);

        final Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(button -> owner.onBackPressed());
        userEditGroup = view.findViewById(R.id.user_name_edit);
        userFirstNameTexEdit = userEditGroup.findViewById(R.id.user_firstname_edit);
        userLastNameTexEdit = userEditGroup.findViewById(R.id.lastname_edit);

        coreInfoLabel = view.findViewById(R.id.core_info_label);
        coreInfoEditButton = view.findViewById(R.id.core_info_edit_button);
        emailTexView = view.findViewById(R.id.core_info_email);
        phoneTexView = view.findViewById(R.id.core_info_phone);

        churchInfoLabel = view.findViewById(R.id.church_info_label);
        churchInfoEditButton = view.findViewById(R.id.church_info_edit_button);
        campusTextView = view.findViewById(R.id.church_info_campus);
        servicesTexView = view.findViewById(R.id.church_info_services);

        personalInfoLabel = view.findViewById(R.id.personal_info_label);
        personalInfoEditButton = view.findViewById(R.id.personal_info_edit_button);
        personalInfoFields = view.findViewById(R.id.personal_info_fields);

        // This fragment is the listener for all three buttons, and onClick tells them apart by
        // view id.
        coreInfoEditButton.setOnClickListener(this);
        churchInfoEditButton.setOnClickListener(this);
        personalInfoEditButton.setOnClickListener(this);

        // The church edit button and the services row appear only when the church displays
        // services and the services area has at least one service. bindUser later shows or hides
        // the services row again from the service title alone, but only this method sets the
        // button's visibility.
        if (getChurch().isDisplayServices() && servicesArea != null && servicesArea.getServices() != null && servicesArea.getServices().size() > 0) {
            String serviceTitle = ServicesArea.getPreferedServiceTitle(getChurch().getId());
            churchInfoEditButton.setVisibility(View.VISIBLE);
            servicesTexView.setVisibility(View.VISIBLE);
            servicesTexView.setText(serviceTitle);
        } else {
            churchInfoEditButton.setVisibility(View.GONE);
            servicesTexView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // userNameView comes from the superclass. Tapping it switches the header into name-editing
        // mode.
        userNameView.setOnClickListener(v -> editUsername(userNameView));
        // Any editor action on the last-name field saves the names, whatever the actionId.
        // Returning true consumes the action.
        userLastNameTexEdit.setOnEditorActionListener((v, actionId, event) -> {
            saveAndClearUsernameEdit();
            return true;
        });
        // Starts in display mode, with the edit group gone and the soft keyboard hidden.
        showInfoPanel();
    }

    @Override
    public boolean onBackPressed() {
        // While either name field has focus, back leaves edit mode without saving and consumes the
        // event by returning true. Otherwise the superclass decides.
        if (userFirstNameTexEdit.hasFocus() || userLastNameTexEdit.hasFocus()) {
            showInfoPanel();
        } else {
            return super.onBackPressed();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.core_info_edit_button) {
            editCoreInfoPanel();
        } else if (id == R.id.church_info_edit_button) {
            editChurchInfoPanel();
        } else if (id == R.id.personal_info_edit_button) {
            editPersonalInfoPanel();
        } else {
            // Clicks from any other view the superclass registered fall through to its handler.
            super.onClick(v);
        }
    }

    /**
     * The three edit methods each create a new edit fragment. Each passes its own section label
     * and button, so the matching pair takes part in the shared-element transition.
     */
    private void editCoreInfoPanel() {
        Fragment bottomsheetFragment = new EditCoreInfoFragment();
        setBottomSheetFragment(bottomsheetFragment, coreInfoLabel, coreInfoEditButton);
    }

    private void editChurchInfoPanel() {
        Fragment bottomsheetFragment = new EditChurchInfoFragment();
        setBottomSheetFragment(bottomsheetFragment, churchInfoLabel, churchInfoEditButton);
    }

    private void editPersonalInfoPanel() {
        Fragment bottomsheetFragment = new EditPersonalInfoFragment();
        setBottomSheetFragment(bottomsheetFragment, personalInfoLabel, personalInfoEditButton);
    }

    /**
     * The fields are preloaded with the current names from tHubUtils. The name view becomes
     * INVISIBLE rather than GONE, so it keeps its space in the layout while the edit group shows.
     */
    private void editUsername(View view) {
        User user = tHubUtils.getUser();
        userFirstNameTexEdit.setText(user.getFirstName());
        userLastNameTexEdit.setText(user.getLastName());

        userNameView.setVisibility(View.INVISIBLE);
        userEditGroup.setVisibility(View.VISIBLE);

        DeviceUtil.focusEditText(userFirstNameTexEdit, owner);
    }

    private void saveAndClearUsernameEdit() {
        commitUsername(userNameView);
    }

    /**
     * Both fields are read as typed and passed on without any check. The changes go onto the
     * result of clone(), not onto the object getUser() returns, and that result is handed to
     * updateProfile.
     */
    private void commitUsername(View view) {
        String firstname = userFirstNameTexEdit.getText().toString();
        String lastname = userLastNameTexEdit.getText().toString();

        final User user = tHubUtils.getUser().clone();
        user.setFirstName(firstname);
        user.setLastName(lastname);

        userViewModel.updateProfile(user);

        view.clearFocus();
        showInfoPanel();
    }

    /**
     * Only hides the keyboard and swaps the views back. The edit fields keep their text until
     * editUsername loads it again.
     */
    private void showInfoPanel() {
        DeviceUtil.hideSoftKeyboard(owner);
        userNameView.setVisibility(View.VISIBLE);
        userEditGroup.setVisibility(View.GONE);
    }

    /**
     * The enum's name serves as both the fragment tag and the back-stack entry name, so popping
     * that entry brings this fragment back. The same fade Transition objects are set as enter and
     * exit on both fragments.
     */
    public void setBottomSheetFragment(Fragment bottomsheetFragment, View coreMeFieldsLabel, View coreMeFieldsEditButton) {
        FragmentTransaction transaction = owner.getSupportFragmentManager().beginTransaction();
        ChurchActivity.BOTTOM_SHEET_TYPE bottomSheetType = ChurchActivity.BOTTOM_SHEET_TYPE.USER_PROFILE;
        bottomSheetType.animation.setCustomAnimations(transaction);
        String tag = bottomSheetType.name();

        TransitionInflater inflater = TransitionInflater.from(context);
        Transition fadeIn = inflater.inflateTransition(R.transition.fade_in);
        Transition fadeOut = inflater.inflateTransition(R.transition.fade_out);

        setEnterTransition(fadeIn);
        setExitTransition(fadeOut);

        bottomsheetFragment.setEnterTransition(fadeIn);
        bottomsheetFragment.setExitTransition(fadeOut);

        // addSharedElement throws IllegalArgumentException for a view with no transition name.
        // Every label and button passed in must therefore have one in the layout.
        // setReorderingAllowed(true) lets the fragment manager optimise the operations so the
        // shared elements animate together.
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                .setReorderingAllowed(true)
                .addSharedElement(profileImageView, "profile_image")
                .addSharedElement(userNameView, "user_name")
                .addSharedElement(churchNameView, "church_name")
                .addSharedElement(coreMeFieldsLabel, coreMeFieldsLabel.getTransitionName())
                .addSharedElement(coreMeFieldsEditButton, coreMeFieldsEditButton.getTransitionName())
                .replace(R.id.authentication_content, bottomsheetFragment, tag);

        // Adding to the back stack lets back from the edit fragment reverse the replace and
        // restore this screen.
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    @Override
    protected void bindUser(User user) {
        // The superclass binds the shared header views before this method fills the sections
        // below.
        super.bindUser(user);

        emailTexView.setText(user.getEmail());
        phoneTexView.setText(user.getPhoneNumber());

        campusTextView.setText(getChurch().getName());
        String serviceTitle = ServicesArea.getPreferedServiceTitle(getChurch().getId());
        if (getChurch().isDisplayServices() && StringUtils.isNotBlank(serviceTitle)) {
            servicesTexView.setText(serviceTitle);
            servicesTexView.setVisibility(View.VISIBLE);
        } else {
            servicesTexView.setVisibility(View.GONE);
        }

        final LayoutInflater inflater = getLayoutInflater();

        // Clearing first keeps repeated bindUser calls from stacking duplicate rows.
        personalInfoFields.removeAllViews();

        // Age and birth date form one group, so no separator goes between them.
        if (user.getDateOfBirth() != null) {
            TextView textView = (TextView) inflater.inflate(R.layout.fragment_user_details_personal_info_field, personalInfoFields, false);
            textView.setText(String.format(Locale.getDefault(), "%d years old", user.getAge()));
            personalInfoFields.addView(textView);

            textView = (TextView) inflater.inflate(R.layout.fragment_user_details_personal_info_field, personalInfoFields, false);
            // The LocalDate becomes a Date at local midnight, since DateUtils formats in the local zone.
            final Date dateOfBirth = Date.from(Instant.from(user.getDateOfBirth().atStartOfDay(ZoneId.systemDefault())));
            textView.setText("Born on " + DateUtils.formatMediumDate(context, dateOfBirth));
            personalInfoFields.addView(textView);
        }

        // The stored code is mapped back to its display name through the inverse table. A code
        // missing from the resource table gives null text.
        if (StringUtils.isNotBlank(user.getGender())) {
            addSeparator(personalInfoFields, inflater);
            TextView textView = (TextView) inflater.inflate(R.layout.fragment_user_details_personal_info_field, personalInfoFields, false);
            textView.setText(genderCodesByName.inverse().get(user.getGender()));
            personalInfoFields.addView(textView);
        }

        if (StringUtils.isNotBlank(user.getMaritalStatus())) {
            addSeparator(personalInfoFields, inflater);
            // Without an anniversary date, the row shows only the status name. With one, the name
            // and the formatted date fill the two arguments of the anniversary string.
            String maritalStatus = maritalStatusCodesByName.inverse().get(user.getMaritalStatus());
            TextView textView = (TextView) inflater.inflate(R.layout.fragment_user_details_personal_info_field, personalInfoFields, false);
            if (user.getMaritalAniversaryDate() != null) {
                final Date aniversaryDate = Date.from(Instant.from(user.getMaritalAniversaryDate().atStartOfDay(ZoneId.systemDefault())));
                maritalStatus = getString(R.string.activity_thub_my_details_marital_status_aniversary, maritalStatus, DateUtils.formatMediumDate(context, aniversaryDate));
            }
            textView.setText(maritalStatus);
            personalInfoFields.addView(textView);
        }

        // For the country code "US", the stored state value is used as a key into
        // Utils.usaStatesNamesByCode. Any other country shows the stored state value unchanged.
        final String stateCode = ("US".equals(user.getAddressCountryCode()) ? Utils.usaStatesNamesByCode.get(user.getAddressState()) : user.getAddressState());
        // The parts are kept in this fixed order, blank ones are dropped, and the rest are joined
        // one per line. For example, line1 "1 Main St", city "Springfield" and postcode "12345",
        // with all else blank, give the three lines "1 Main St", "Springfield" and "12345".
        final String completeAddress = StringUtils.join(
                ArraysUtil.filter(new String[]{
                        user.getAddressLine1(),
                        user.getAddressLine2(),
                        user.getAddressCity(),
                        user.getAddressPostCode(),
                        stateCode,
                        countryCodesByName.inverse().get(user.getAddressCountryCode())},
                        StringUtils::isNotBlank),
                "\n");
        if (StringUtils.isNotBlank(completeAddress)) {
            addSeparator(personalInfoFields, inflater);
            TextView textView = (TextView) inflater.inflate(R.layout.fragment_user_details_personal_info_field, personalInfoFields, false);
            textView.setText(completeAddress);
            personalInfoFields.addView(textView);
        }

        // The placeholder appears only when none of the groups above added a row.
        if (personalInfoFields.getChildCount() == 0) {
            TextView textView = (TextView) inflater.inflate(R.layout.fragment_user_details_personal_info_field, personalInfoFields, false);
            textView.setText(R.string.activity_thub_my_details_no_info);
            personalInfoFields.addView(textView);
        }
    }

    /**
     * A separator is added only when some row already exists, so the first group never starts with
     * one. For example, a user with only a gender and an address gets gender, separator, address:
     * three children.
     */
    private void addSeparator(LinearLayout linearLayout, LayoutInflater inflater) {
        if (linearLayout.getChildCount() > 0) {
            linearLayout.addView(inflater.inflate(R.layout.fragment_user_details_personal_info_separator, linearLayout, false));
        }
    }
}
