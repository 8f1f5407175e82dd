/*
 * Edits the user's email, phone number and phone country code. onCreateView builds a country-code
 * list once into static fields that every instance shares. It orders the codes by country name,
 * with the US and the device's region moved near the top. CountryFlagAdapter shows those codes in
 * an auto-complete field, each with a flag and dial prefix. It then loads the current user's
 * values into the three inputs. commit reads the inputs into a cloned user, calls the parent
 * commit, and passes the clone to userViewModel.updateProfile.
 */
package com.vallenor.library.thub;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.vallenor.library.R;
import com.vallenor.library.model.User;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;
import com.google.android.material.textfield.TextInputLayout;
import com.google.common.collect.BiMap;
import com.jsramraj.flags.Flags;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EditCoreInfoFragment extends AbstractEditUserInfoFragment {

    private static final String TAG   = EditCoreInfoFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Maps country name to country code; inverse() gives code to name, which the sort and the
     * adapter use for display names.
     */
    public static       BiMap<String, String> countryCodesByName;
    public static       List<String>         countries = new ArrayList<>();

    private TextInputLayout coreInfoEmailEditView;
    private TextInputLayout coreInfoPhoneEditView;
    private TextInputLayout coreInfoPhoneCountryCodeEditView;

    @Override
    public void commit() {

        // Despite its name, newName holds the text of the email field.
        String newName = coreInfoEmailEditView.getEditText().getText().toString();
        String newPhone = coreInfoPhoneEditView.getEditText().getText().toString();
        String newPhonePrefix = coreInfoPhoneCountryCodeEditView.getEditText().getText().toString();

        // The new values are set on the object returned by clone(), not on the one returned by
        // getUser().
        User newUser = tHubUtils.getUser().clone();
        newUser.setEmail(newName);
        newUser.setPhoneNumber(newPhone);
        newUser.setPhoneCountryCode(newPhonePrefix);

        // The parent commit runs first; the profile update is issued after it.
        super.commit();
        userViewModel.updateProfile(newUser);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The isEmpty guard fills the static list only once per process, so later instances reuse
        // the sorted list.
        if (countries.isEmpty()) {
            countryCodesByName = Utils.getCountryCodesByName();
            countries.addAll(countryCodesByName.values());

            final String usCountryCode = Locale.US.getCountry();
            String ccOfCurrentRegion = Utils.getRegionCountryCode(Utils.getCurrentCountry(context));
            // Only used to check that the region's code is a known country before it is
            // re-inserted.
            String ccOfCurrentRegionName = countryCodesByName.inverse().get(ccOfCurrentRegion);

            // NOTE: remove defaults and add them back near the top of the list
            countries.remove(usCountryCode);
            // Both defaults are removed before sorting. If the region is the US, this second
            // removal finds nothing.
            countries.remove(ccOfCurrentRegion);
            // Orders codes by their country names, not by the codes themselves.
            Collections.sort(countries, new Comparator<String>() {
                        @Override
                        public int compare(String cc1, String cc2) {
                            Map<String, String> namesByCc = countryCodesByName.inverse();
                            String n1 = namesByCc.get(cc1);
                            String n2 = namesByCc.get(cc2);

                            return n1.compareTo(n2);
                        }
                    }
            );
            // Both inserts use index 1, so the first sorted country stays at index 0. From sorted
            // [A, B, C], adding US gives [A, US, B, C]. A region such as DE then gives [A, DE, US,
            // B, C].
            countries.add(1, Locale.US.getCountry());
            if (ccOfCurrentRegionName != null && !usCountryCode.equals(ccOfCurrentRegion))
                countries.add(1, ccOfCurrentRegion);
        }

        View contentView = super.onCreateView(inflater, container, savedInstanceState,
                R.layout.fragment_user_details_core_info_edit,
                R.id.core_info_edit_button
        );

        this.coreInfoEmailEditView = contentView.findViewById(R.id.core_info_edit_email);
        this.coreInfoPhoneEditView = contentView.findViewById(R.id.core_info_edit_phone);
        this.coreInfoPhoneCountryCodeEditView = contentView.findViewById(R.id.core_info_edit_phone_country_code);

        AutoCompleteTextView input = (AppCompatAutoCompleteTextView) coreInfoPhoneCountryCodeEditView.getEditText();
        input.setAdapter(new CountryFlagAdapter(requireActivity(), R.layout.dropdownitem_single_line, countries));

        User user = tHubUtils.getUser();
        this.coreInfoEmailEditView.getEditText().setText(user.getEmail());
        this.coreInfoPhoneEditView.getEditText().setText(user.getPhoneNumber());
        // Passing false sets the text without filtering, so loading the stored code does not open
        // the drop-down.
        input.setText(user.getPhoneCountryCode(), false);

        return contentView;
    }

    private static class CountryFlagAdapter extends ArrayAdapter<String> {
        private final LayoutInflater mInflater;

        public CountryFlagAdapter(@NonNull Context context, int resource, @NonNull List<String> countries) {
            super(context, resource, 0, countries);
            mInflater = LayoutInflater.from(context);

            // The flag library is initialised with the application context before any row asks it
            // for a drawable.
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
            // Rows are recycled, so every field is set again below for each position.
            if (convertView == null)
                convertView = mInflater.inflate(R.layout.dropdownitem_country_flag, parent, false);

            ImageView flag = convertView.findViewById(R.id.flag);
            TextView name = convertView.findViewById(R.id.name);

            String cc = getItem(position);
            String cn = countryCodesByName.inverse().get(cc);

            // Codes without a name get an empty flag and label, so a recycled row shows nothing
            // from its earlier country.
            if (StringUtils.isNotBlank(cn)) {
                // Any failure in the flag or prefix lookup is printed and swallowed. The row then
                // keeps whatever was already set.
                try {
                    flag.setImageDrawable(Flags.forCountry(cc));
                    name.setText(String.format("(%1$s) %2$s", Utils.getPhonePrefixForCountry(cc), cn));
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            } else {
                flag.setImageDrawable(null);
                name.setText("");
            }

            return convertView;
        }
    }
}
