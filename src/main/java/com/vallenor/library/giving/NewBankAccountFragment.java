/*
 * Collects a bank name, an account number and a routing number, and validates them when OK or the
 * keyboard's done action is used. Each field shows its own error, and focus moves to the first
 * invalid one. On success the keyboard is hidden and a fragment result is posted to the parent
 * fragment manager, for whichever listener is registered under that request key.
 */
package com.vallenor.library.giving;

import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.GivingArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.util.DeviceUtil;
import com.google.android.material.textfield.TextInputLayout;

public class NewBankAccountFragment extends AbstractFragment<GivingArea, ChurchActivity> implements View.OnClickListener {

    private static final String TAG = NewBankAccountFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    private TextInputLayout bankNameTextInputLayout;
    private TextInputLayout accountNumberTextInputLayout;
    private TextInputLayout routingNumberTextInputLayout;

    private Button okButton;

    /**
     * Checks the fields in screen order, so focus lands on the topmost field whose error is
     * enabled; if none is enabled it does nothing.
     */
    private void focusOnFirstInputError () {
        if (bankNameTextInputLayout.isErrorEnabled()) {
            bankNameTextInputLayout.getEditText().requestFocus();
        } else if (accountNumberTextInputLayout.isErrorEnabled()) {
            accountNumberTextInputLayout.getEditText().requestFocus();
        } else if (routingNumberTextInputLayout.isErrorEnabled()) {
            routingNumberTextInputLayout.getEditText().requestFocus();
        }
    }

    /**
     * Validate the name, account number and routing number
     * @return true if entry is valid; false otherwise
     */
    private boolean validate() {
        // Starts true and is only ever cleared, so a single failed field makes the whole result
        // false.
        boolean isValid = true;

        //Name
        Editable editable = bankNameTextInputLayout.getEditText().getText();
        // A null entry or one under three characters fails: "ab" is rejected and "abc" passes.
        // Only length is checked.
        if (editable == null || editable.toString().length() < 3) {
            isValid = false;
            bankNameTextInputLayout.setErrorEnabled(true);
            bankNameTextInputLayout.setError("Bank name not valid");
        }

        //Account Number
        editable = accountNumberTextInputLayout.getEditText().getText();
        // All three checks run without short-circuiting, so every invalid field gets its error in
        // one pass.
        if (editable == null || editable.toString().length() < 3) {
            isValid = false;
            accountNumberTextInputLayout.setErrorEnabled(true);
            accountNumberTextInputLayout.setError("Account Number not valid");
        }

        //Routing Account
        editable = routingNumberTextInputLayout.getEditText().getText();
        if (editable == null || editable.toString().length() < 3) {
            isValid = false;
            routingNumberTextInputLayout.setErrorEnabled(true);
            routingNumberTextInputLayout.setError("Routing Number not valid");
        }

        return isValid;
    }

    private void submit() {
        if (validate()) {
            DeviceUtil.hideSoftKeyboard(getActivity());

            Bundle result = new Bundle();
            // The result carries the flag 1, which the parent's listener for the request key below
            // receives.
            result.putInt("GivingFragment.NEW_PAYMENT_METHOD_RESULT", 1);
            getParentFragmentManager().setFragmentResult("GivingFragment.NEW_PAYMENT_METHOD_REQUEST_KEY", result);
        } else {
            // The error flags set by validate decide which field gets focus.
            focusOnFirstInputError ();
        }
    }

    @Override
    public void onPause() {
        // Hides the keyboard whenever the fragment pauses, before the superclass handles the
        // pause.
        DeviceUtil.hideSoftKeyboard(getActivity());
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok) {
            submit();
        }
    }

    @Override
    public View onCreateView (@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_giving_new_bank_account, container, false);
        // The back button defers to the activity's back handling.
        view.findViewById(R.id.back_button).setOnClickListener((v) -> getActivity().onBackPressed());

        bankNameTextInputLayout = view.findViewById(R.id.bank_name);
        accountNumberTextInputLayout = view.findViewById(R.id.account_number);
        routingNumberTextInputLayout = view.findViewById(R.id.routing_number);

        okButton = view.findViewById(R.id.ok);

        //When the user Starts Entry, the error text is uneeded
        bankNameTextInputLayout.getEditText().addTextChangedListener(new RemoveErrorTextWatcher(bankNameTextInputLayout));
        accountNumberTextInputLayout.getEditText().addTextChangedListener(new RemoveErrorTextWatcher(accountNumberTextInputLayout));
        routingNumberTextInputLayout.getEditText().addTextChangedListener(new RemoveErrorTextWatcher(routingNumberTextInputLayout));

        // Submit button value when Keyboard action pressed
        routingNumberTextInputLayout.getEditText().setOnEditorActionListener((v, actionId, event) -> {
            // Fires on the IME done action or a hardware Enter key-down; returning true consumes
            // the event, and other actions fall through. Only the routing field, the last one,
            // submits this way.
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    ((event != null) &&
                    (event.getAction() == KeyEvent.ACTION_DOWN) &&
                    (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                submit();
                return true;
            }
            return false;
        });

        // The fragment itself handles the click, which is routed through onClick by view id.
        okButton.setOnClickListener(this);
        return view;
    }
}
