package com.vallenor.library.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Clears the error shown by a text field as soon as its text is edited.
 */
public class ClearErrorTextWatcher implements TextWatcher {

    private final TextInputLayout textInputLayout;

    public ClearErrorTextWatcher(TextInputLayout textInputLayout) {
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
        if (textInputLayout.getError() != null) {
            textInputLayout.setError(null);
            // Also frees the space kept under the field for the message.
            textInputLayout.setErrorEnabled(false);
        }
    }
}
