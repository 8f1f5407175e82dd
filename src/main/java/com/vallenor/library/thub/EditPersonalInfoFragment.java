/*
 * Edits a user's personal details (birth and anniversary dates, gender, marital status and postal
 * address) in a form filled from the current user when the view is built and written back on
 * commit. onCreateView fills the name/code lookup tables, binds the dropdown adapters and copies
 * user values into the fields, turning stored codes into display names. commit reverses this: it
 * reads the text, maps names back to codes, parses two-digit-year dates and hands a modified clone
 * of the user to the view model. A nested date picker writes chosen dates back through
 * setInputLayoutDate, and choosing a country switches the state field between a US state list and
 * free text.
 */
package com.vallenor.library.thub;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.fragment.app.DialogFragment;

import com.vallenor.library.R;
import com.vallenor.library.model.User;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;
import com.google.android.material.textfield.TextInputLayout;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.jsramraj.flags.Flags;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class EditPersonalInfoFragment extends AbstractEditUserInfoFragment {
    private static final String TAG = EditPersonalInfoFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Shared by every instance and filled once, by the first onCreateView that finds it empty; the
     * flag adapter shows this list directly.
     */
    public static List<String> countries = new ArrayList<>();
    /**
     * Country display name to code, assigned together with countries; CountryFlagAdapter and
     * commit both read it, so it must be set before either runs.
     */
    public static BiMap<String, String> countryCodesByName;

    /**
     * Gender display name to stored code; its inverse turns a stored code back into the dropdown
     * name. It is filled from two resource arrays matched by index, so the names array needs at
     * least as many entries as the codes array.
     */
    private final BiMap<String, String> genderCodesByName = HashBiMap.create();
    private final List<String> genders = new ArrayList<>();

    private final BiMap<String, String> maritalStatusCodesByName = HashBiMap.create();
    private final List<String> maritalStatuses = new ArrayList<>();

    private TextInputLayout personalInfoBirthDateEditView;
    private TextInputLayout personalInfoGenderEditView;
    private TextInputLayout personalInfoMaritalStatusEditView;
    private TextInputLayout personalInfoMaritalStatusDateEditView;
    private TextInputLayout personalInfoAddress1EditView;
    private TextInputLayout personalInfoAddress2EditView;
    private TextInputLayout personalInfoCityEditView;
    private TextInputLayout personalInfoZipEditView;
    private TextInputLayout personalInfoStateEditView;
    private TextInputLayout personalInfoCountryEditView;

    /**
     * Writes the date as MM-dd-yy in GMT. Callers build the Date at GMT midnight, so formatting in
     * GMT keeps the same calendar day whatever the device time zone: a stored 1985-12-05 shows as
     * 12-05-85.
     */
    private void setInputLayoutDate(Date date, TextInputLayout inputLayout) {
        DateFormat dateFormat = new SimpleDateFormat("MM-dd-yy", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        inputLayout.getEditText().setText(dateFormat.format(date));
    }

    /**
     * For the code US, turns the state field into a pick-only dropdown of alphabetically sorted
     * state names. For any other code, including null, it removes the list and makes the field
     * editable free text again.
     */
    private void setUsaStatesAdapter(String countryCode) {
        AutoCompleteTextView stateEditText = (AutoCompleteTextView) personalInfoStateEditView.getEditText();

        if ("US".equals(countryCode)) {
            List<String> usaStates = new ArrayList<>(Utils.usaStatesNamesByCode.values());

            Collections.sort(usaStates);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(), R.layout.dropdownitem_single_line, 0, usaStates);
            stateEditText.setAdapter(adapter);

            // With cursor and focus disabled the field cannot be typed into, so its value is
            // always one of the listed names, which commit maps back to a code.
            stateEditText.setCursorVisible(false);
            stateEditText.setFocusable(false);
            stateEditText.setFocusableInTouchMode(false);

            personalInfoStateEditView.setEndIconMode(TextInputLayout.END_ICON_DROPDOWN_MENU);
        } else {
            stateEditText.setAdapter(null);

            stateEditText.setCursorVisible(true);
            stateEditText.setFocusable(true);
            stateEditText.setFocusableInTouchMode(true);

            personalInfoStateEditView.setEndIconMode(TextInputLayout.END_ICON_NONE);
        }
    }

    /**
     * The picker keeps this fragment and the target field and writes the chosen date back through
     * setInputLayoutDate.
     */
    private void showDatePickerDialog(TextInputLayout inputLayout) {
        DialogFragment newFragment = new DatePickerFragment(this, inputLayout);
        newFragment.show(getParentFragmentManager(), "datePicker");
    }

    /**
     * Saves only if both date fields parse; an unparsable date shows an error and returns before
     * anything is sent. Edits go to a clone of the current user, and the clone is passed to
     * userViewModel.updateProfile after super.commit().
     */
    @Override
    protected void commit() {
        // Get data from view
        String birthDateString = personalInfoBirthDateEditView.getEditText().getText().toString();
        String genderString = personalInfoGenderEditView.getEditText().getText().toString();
        String maritalStatusString = personalInfoMaritalStatusEditView.getEditText().getText().toString();
        String maritalStatusDateString = personalInfoMaritalStatusDateEditView.getEditText().getText().toString();
        String address1 = personalInfoAddress1EditView.getEditText().getText().toString();
        String address2 = personalInfoAddress2EditView.getEditText().getText().toString();
        String city = personalInfoCityEditView.getEditText().getText().toString();
        String zip = personalInfoZipEditView.getEditText().getText().toString();
        String stateString = personalInfoStateEditView.getEditText().getText().toString();
        String countryString = personalInfoCountryEditView.getEditText().getText().toString();

        // Set data to user object
        User user = tHubUtils.getUser().clone();

        try {
            // A blank field skips parsing, so the clone keeps its existing birth date.
            if (StringUtils.isNotBlank(birthDateString)) {
                LocalDate birthDate = LocalDate.parse(birthDateString, DateTimeFormatter.ofPattern("MM-dd-yy"));
                // The pattern yy parses into 2000-2099, so a result later than today moves back a
                // century: 12-05-85 parses as 2085-12-05, which is in the future, and is stored as
                // 1985-12-05.
                user.setDateOfBirth(birthDate.isAfter(LocalDate.now()) ? birthDate.minusYears(100) : birthDate);
            }
        } catch (Exception e) {
            e.printStackTrace();

            showError("Invalid Date of Birth", "The date provided is not valid.");

            return;
        }

        // Name-to-code lookup; text that matches no listed name gives null.
        user.setGender(genderCodesByName.get(genderString));

        user.setMaritalStatus(maritalStatusCodesByName.get(maritalStatusString));

        try {
            if (StringUtils.isNotBlank(maritalStatusDateString)) {
                LocalDate aniversaryDate = LocalDate.parse(maritalStatusDateString, DateTimeFormatter.ofPattern("MM-dd-yy"));
                // Same century correction as the birth date.
                user.setMaritalAniversaryDate(aniversaryDate.isAfter(LocalDate.now()) ? aniversaryDate.minusYears(100) : aniversaryDate);
            }
        } catch (Exception e) {
            e.printStackTrace();

            showError("Invalid Marital Status Aniversary date", "The date provided is not valid.");

            return;
        }

        user.setAddressLine1(address1);
        user.setAddressLine2(address2);
        user.setAddressCity(city);
        user.setAddressPostCode(zip);

        // For the US the state field holds a full name from the dropdown, which is turned back
        // into its code through the inverted state map; for other countries the typed text is
        // stored as is.
        if ("US".equals(countryCodesByName.get(countryString))) {
            user.setAddressState(Utils.usaStatesNamesByCode.inverse().get(stateString));
        } else {
            user.setAddressState(stateString);
        }

        user.setAddressCountryCode(countryCodesByName.get(countryString));

        super.commit();

        userViewModel.updateProfile(user);
    }

    /**
     * Each lookup table is filled only while empty, so re-creating the view adds no duplicate
     * entries. The superclass then inflates the layout, and every field is filled from the current
     * user.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (genders.isEmpty()) {
            CharSequence[] genderCodes = getResources().getTextArray(R.array.activity_thub_my_details_personal_info_gender_options_codes);
            CharSequence[] genderNames = getResources().getTextArray(R.array.activity_thub_my_details_personal_info_gender_options_names);

            for (int i = 0; i < genderCodes.length; i++) {
                genders.add(genderNames[i].toString());
                genderCodesByName.put(genderNames[i].toString(), genderCodes[i].toString());
            }
        }
        if (maritalStatuses.isEmpty()) {
            CharSequence[] maritalStatusCodes = getResources().getTextArray(R.array.activity_thub_my_details_personal_info_maritalstatus_options_codes);
            CharSequence[] maritalStatusNames = getResources().getTextArray(R.array.activity_thub_my_details_personal_info_maritalstatus_options_names);

            for (int i = 0; i < maritalStatusCodes.length; i++) {
                maritalStatuses.add(maritalStatusNames[i].toString());
                maritalStatusCodesByName.put(maritalStatusNames[i].toString(), maritalStatusCodes[i].toString());
            }
        }
        // Built once per process: all country names sorted, with the US and the device's current
        // country lifted near the top.
        if (countries.isEmpty()) {
            countryCodesByName = Utils.getCountryCodesByName();

            countries.addAll(countryCodesByName.keySet());

            String usaCountryName = Locale.US.getDisplayCountry();
            String countryCode = Utils.getRegionCountryCode(Utils.getCurrentCountry(application));
            String currentCountryName = countryCodesByName.inverse().get(countryCode);

            // Removing both names first stops them appearing twice after the inserts below;
            // removing a null or absent name changes nothing.
            countries.remove(usaCountryName);
            countries.remove(currentCountryName);

            Collections.sort(countries);

            // Inserted at index 1, after the first sorted entry. When the current country is known
            // and differs from the US, it goes in at the same index next, so the order is first
            // entry, current country, US, then the rest.
            countries.add(1, usaCountryName);

            if (currentCountryName != null && !usaCountryName.equals(currentCountryName)) {
                countries.add(1, currentCountryName);
            }
        }

        View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.fragment_user_details_personal_info_edit, R.id.personal_info_edit_button);

        personalInfoBirthDateEditView = view.findViewById(R.id.personal_info_edit_birthdate);
        personalInfoGenderEditView = view.findViewById(R.id.personal_info_edit_gender);
        personalInfoMaritalStatusEditView = view.findViewById(R.id.personal_info_edit_maritalstatus);
        personalInfoMaritalStatusDateEditView = view.findViewById(R.id.personal_info_edit_maritalstatusdate);
        personalInfoAddress1EditView = view.findViewById(R.id.personal_info_edit_address);
        personalInfoAddress2EditView = view.findViewById(R.id.personal_info_edit_address2);
        personalInfoCityEditView = view.findViewById(R.id.personal_info_edit_city);
        personalInfoZipEditView = view.findViewById(R.id.personal_info_edit_zip);
        personalInfoStateEditView = view.findViewById(R.id.personal_info_edit_state);
        personalInfoCountryEditView = view.findViewById(R.id.personal_info_edit_country);

        // Manage clicks on date pickers
        personalInfoBirthDateEditView.setEndIconOnClickListener(v -> showDatePickerDialog(personalInfoBirthDateEditView));
        ((AppCompatAutoCompleteTextView) personalInfoGenderEditView.getEditText()).setAdapter(new ArrayAdapter<>(requireActivity(), R.layout.dropdownitem_single_line, 0, genders));
        ((AppCompatAutoCompleteTextView) personalInfoMaritalStatusEditView.getEditText()).setAdapter(new ArrayAdapter<>(requireActivity(), R.layout.dropdownitem_single_line, 0, maritalStatuses));
        personalInfoMaritalStatusDateEditView.setEndIconOnClickListener(v -> showDatePickerDialog(personalInfoMaritalStatusDateEditView));

        AutoCompleteTextView stateEditText = (AppCompatAutoCompleteTextView) personalInfoStateEditView.getEditText();
        AutoCompleteTextView countryEditText = (AppCompatAutoCompleteTextView) personalInfoCountryEditView.getEditText();

        final CountryFlagAdapter flagAdapter = new CountryFlagAdapter(requireActivity(), R.layout.dropdownitem_country_flag, countries);

        countryEditText.setAdapter(flagAdapter);
        // Choosing a country at once reconfigures the state field for that country's code.
        countryEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String country = flagAdapter.getItem(position);
                String countryCode = countryCodesByName.get(country);

                setUsaStatesAdapter(countryCode);
            }
        });

        User user = tHubUtils.getUser();

        if (user.getDateOfBirth() != null) {
            // The stored LocalDate becomes a Date at GMT midnight, matching the GMT formatting in
            // setInputLayoutDate.
            setInputLayoutDate(Date.from(Instant.from(user.getDateOfBirth().atStartOfDay(ZoneId.of("GMT")))), personalInfoBirthDateEditView);
        } else {
            personalInfoBirthDateEditView.getEditText().setText(null);
        }

        ((AutoCompleteTextView) personalInfoGenderEditView.getEditText()).setText(genderCodesByName.inverse().get(user.getGender()), false);
        ((AutoCompleteTextView) personalInfoMaritalStatusEditView.getEditText()).setText(maritalStatusCodesByName.inverse().get(user.getMaritalStatus()), false);

        if (user.getMaritalAniversaryDate() != null) {
            setInputLayoutDate(Date.from(Instant.from(user.getMaritalAniversaryDate().atStartOfDay(ZoneId.of("GMT")))), personalInfoMaritalStatusDateEditView);
        } else {
            personalInfoMaritalStatusDateEditView.getEditText().setText(null);
        }

        personalInfoAddress1EditView.getEditText().setText(user.getAddressLine1());
        personalInfoAddress2EditView.getEditText().setText(user.getAddressLine2());
        personalInfoCityEditView.getEditText().setText(user.getAddressCity());
        personalInfoZipEditView.getEditText().setText(user.getAddressPostCode());

        // The state field is configured before its text is set, so a US state appears as a full
        // name in pick-only mode.
        setUsaStatesAdapter(user.getAddressCountryCode());

        // US states are stored as codes but shown as names. Passing false to setText pre-fills the
        // field without filtering or opening the dropdown.
        stateEditText.setText("US".equals(user.getAddressCountryCode()) ? Utils.usaStatesNamesByCode.get(user.getAddressState()) : user.getAddressState(), false);
        countryEditText.setText(countryCodesByName.inverse().get(user.getAddressCountryCode()), false);

        personalInfoBirthDateEditView.requestFocus();

        return view;
    }

    /**
     * Date picker dialog tied to one date field of the owning fragment. It opens on the field's
     * current date, or today, and writes the chosen date back in the same MM-dd-yy form.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        private final EditPersonalInfoFragment fragment;
        private final TextInputLayout textInputLayout;

        public DatePickerFragment(EditPersonalInfoFragment fragment, TextInputLayout textInputLayout) {
            this.fragment = fragment;
            this.textInputLayout = textInputLayout;
        }

        /**
         * Used by the system to re-create the picker after a configuration change or a process
         * restore. It then has no field to write into, so it closes.
         */
        public DatePickerFragment() {
            this(null, null);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // When re-created without a target field, turning the dialog off before dismissing
            // means no dialog is built, since building one reads textInputLayout.
            if (textInputLayout == null) {
                setShowsDialog(false);
                dismiss();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // A year of -1 marks that nothing was parsed from the field. The month stays one-based
            // here and is converted only when the dialog is built.
            int year = -1;
            int month = 0;
            int day = 1;

            try {
                String dateString = textInputLayout.getEditText().getText() != null ? textInputLayout.getEditText().getText().toString() : null;

                if (dateString != null && !dateString.isEmpty()) {
                    // Text that does not match the pattern throws DateTimeParseException, caught
                    // below, and the picker then opens on today.
                    TemporalAccessor date = DateTimeFormatter.ofPattern("MM-dd-yy").parse(dateString);

                    year = date.get(ChronoField.YEAR);
                    month = date.get(ChronoField.MONTH_OF_YEAR);
                    day = date.get(ChronoField.DAY_OF_MONTH);

                    // Same century correction as commit: 05-01-90 parses as 2090, later than the
                    // current year, so the picker opens on 1990.
                    if (year > c.get(Calendar.YEAR)) {
                        year = year - 100;
                    }
                }
            } catch (DateTimeParseException e) {
                e.printStackTrace();
            }

            if (year == -1) {
                year = c.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based; keep month one-based like the parsed value
                month = c.get(Calendar.MONTH) + 1;
                day = c.get(Calendar.DAY_OF_MONTH);
            }

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog pickerDialog = new DatePickerDialog(getActivity(), this, year, month - 1, day);

            // Caps the picker at the moment the dialog is built, so no future date can be chosen.
            pickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());

            return pickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            if (DEBUG) Log.d(TAG, "onDateSet() year: " + year + ", month: " + month + ", day: " + day);

            // The picker reports a zero-based month, so adding 1 gives the LocalDate month. GMT
            // midnight matches the formatting in setInputLayoutDate.
            final Date date = Date.from(Instant.from(LocalDate.of(year, month + 1, day).atStartOfDay(ZoneId.of("GMT"))));

            fragment.setInputLayoutDate(date, textInputLayout);
        }
    }

    /**
     * Dropdown adapter that shows each country name beside its flag, finding the code through the
     * static countryCodesByName map.
     */
    private static class CountryFlagAdapter extends ArrayAdapter<String> {
        private final LayoutInflater mInflater;

        public CountryFlagAdapter(@NonNull Context context, int resource, @NonNull List<String> objects) {
            super(context, resource, 0, objects);

            mInflater = LayoutInflater.from(context);

            // Flags is initialised with the application context before any row asks it for a
            // drawable.
            Flags.init(context.getApplicationContext());
        }

        @Nullable
        @Override
        public String getItem(int position) {
            return super.getItem(position);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A recycled row is reused when one is given; otherwise a new flag row is inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.dropdownitem_country_flag, parent, false);
            }

            ImageView imageView = convertView.findViewById(R.id.flag);
            TextView textView = convertView.findViewById(R.id.name);
            String countryName = getItem(position);
            String countryCode = EditPersonalInfoFragment.countryCodesByName.get(countryName);

            // A blank name clears both views. Otherwise, an exception while getting the flag is
            // printed, and this row's image and name are then left unset.
            if (StringUtils.isNotBlank(countryName)) {
                try {
                    imageView.setImageDrawable(Flags.forCountry(countryCode));
                    textView.setText(countryName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                imageView.setImageDrawable(null);
                textView.setText("");
            }

            return convertView;
        }
    }
}
