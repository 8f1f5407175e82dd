package com.vallenor.library.giving;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Turns off the error of a giving form field as soon as its text changes. The forms only ever turn
 * errors on when they validate, so this is what clears a flagged field once the user edits it.
 */
public class RemoveErrorTextWatcher implements TextWatcher {

    private final TextInputLayout textInputLayout;

    public RemoveErrorTextWatcher(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The forms check isErrorEnabled() to find the first flagged field, so the error is
        // disabled, not only emptied.
        if (textInputLayout.isErrorEnabled()) {
            textInputLayout.setError(null);
            textInputLayout.setErrorEnabled(false);
        }
    }
}
