/*
 * Collects a new credit card across two sliding panels: number, expiry, CCV and holder name on the
 * first, then billing street, city, state and ZIP on the second. The shared OK button and keyboard
 * actions drive the flow. On the first panel they validate and slide to the second. On the second
 * they validate and post a fragment result to the parent fragment manager. Back steps the panels
 * back before leaving, and the scanner opened from the number field's end icon pre-fills number
 * and expiry through the launcher registered in onAttach.
 */
package com.vallenor.library.giving;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.GivingArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.util.CreditCardNumberValidation;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.PanelsAnimationUtils;
import com.vallenor.library.util.StringUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.cyvaro.creditcardscanner.CreditCardScannerActivity;

public class NewCreditCardFragment extends AbstractFragment<GivingArea, ChurchActivity> implements View.OnClickListener {
    private static final String TAG = NewCreditCardFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Tracks the visible panel: step 0 is the card panel and step 1 the address panel, as read by
     * onClick, onBackPressed and moveToSecondPanel.
     */
    private PanelsAnimationUtils animationsUtils;
    private TextInputLayout numberTextInputLayout;
    private TextInputLayout expDateTextInputLayout;
    private TextInputLayout ccvTextInputLayout;
    private TextInputLayout holderTextInputLayout;
    private TextInputLayout streetTextInputLayout;
    private TextInputLayout cityTextInputLayout;
    private TextInputLayout stateTextInputLayout;
    private TextInputLayout zipTextInputLayout;
    private Button okButton;

    /**
     * Created in onAttach and launched from the number field's end icon; its callback writes into
     * layouts that onCreateView has already looked up.
     */
    private ActivityResultLauncher<Intent> mScanCreditCard;

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);

        // Registration happens in onAttach because the Activity Result API requires it before the
        // fragment is created; registering later, for example from a click, is rejected.
        mScanCreditCard = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                String number = result.getData().getStringExtra("CreditCardScannerActivity.RESULT_CREDIT_CARD_NUMBER");
                String expDate = result.getData().getStringExtra("CreditCardScannerActivity.RESULT_CREDIT_CARD_EXP_DATE");
                // Each scanned value is applied only if non-blank, and focus moves past it: with
                // both number and expiry returned, focus ends on the CCV field; with only a
                // number, on the expiry field.
                if (StringUtils.isNotBlank(number)) {
                    numberTextInputLayout.getEditText().setText(number);
                    expDateTextInputLayout.getEditText().requestFocus();
                }
                if (StringUtils.isNotBlank(expDate)) {
                    expDateTextInputLayout.getEditText().setText(expDate);
                    ccvTextInputLayout.getEditText().requestFocus();
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // On step 1 the press slides back to step 0 and is consumed; on step 0 the decision is
        // left to the parent class.
        if (animationsUtils.getStep() > 0) {
            animationsUtils.animateToStep(animationsUtils.getStep() - 1);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // One OK button serves both panels, so the current step chooses between validating the
        // card panel and submitting the address.
        if (v.getId() == R.id.ok) {
            if (animationsUtils.getStep() == 0)
                moveToSecondPanel();
            else
                submit();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_giving_new_credit_card, container, false);

        layout.findViewById(R.id.back_button).setOnClickListener(v -> getActivity().onBackPressed());

        animationsUtils = new PanelsAnimationUtils(getContext(), PanelsAnimationUtils.ORIENTATION.HORIZONTAL,
                layout.findViewById(R.id.step_1), layout.findViewById(R.id.step_2));

        numberTextInputLayout = layout.findViewById(R.id.number);
        expDateTextInputLayout = layout.findViewById(R.id.exp_date);
        ccvTextInputLayout = layout.findViewById(R.id.ccv);
        holderTextInputLayout = layout.findViewById(R.id.holder);
        streetTextInputLayout = layout.findViewById(R.id.street);
        cityTextInputLayout = layout.findViewById(R.id.city);
        stateTextInputLayout = layout.findViewById(R.id.state);
        zipTextInputLayout = layout.findViewById(R.id.zip);
        okButton = layout.findViewById(R.id.ok);

        // The number field's end icon opens the scanner activity; its result returns through the
        // callback set up in onAttach.
        numberTextInputLayout.setEndIconOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), CreditCardScannerActivity.class);
            mScanCreditCard.launch(intent);
        });
        numberTextInputLayout.getEditText().addTextChangedListener(new RemoveErrorTextWatcher(numberTextInputLayout));
        expDateTextInputLayout.getEditText().addTextChangedListener(new RemoveErrorTextWatcher(expDateTextInputLayout));
        ccvTextInputLayout.getEditText().addTextChangedListener(new RemoveErrorTextWatcher(ccvTextInputLayout));
        holderTextInputLayout.getEditText().addTextChangedListener(new RemoveErrorTextWatcher(holderTextInputLayout));
        streetTextInputLayout.getEditText().addTextChangedListener(new RemoveErrorTextWatcher(streetTextInputLayout));
        cityTextInputLayout.getEditText().addTextChangedListener(new RemoveErrorTextWatcher(cityTextInputLayout));
        stateTextInputLayout.getEditText().addTextChangedListener(new RemoveErrorTextWatcher(stateTextInputLayout));
        zipTextInputLayout.getEditText().addTextChangedListener(new RemoveErrorTextWatcher(zipTextInputLayout));
        // Holder is the last card field, so its Next action or a hardware Enter validates the card
        // panel instead of moving focus. Returning true consumes the event, and checking only
        // ACTION_DOWN keeps the matching key-up from triggering a second move.
        holderTextInputLayout.getEditText().setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT ||
                    (event != null &&
                            event.getAction() == KeyEvent.ACTION_DOWN &&
                            event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                moveToSecondPanel();
                return true;
            }
            return false;
        });
        // ZIP is the last address field, so Done or Enter submits, as the OK button does on step
        // 1.
        zipTextInputLayout.getEditText().setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    (event != null &&
                            event.getAction() == KeyEvent.ACTION_DOWN &&
                            event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                submit();
                return true;
            }
            return false;
        });

        okButton.setOnClickListener(this);

        // Each new view starts on the card panel.
        animationsUtils.animateToStep(0);
        return layout;
    }

    @Override
    public void onPause() {
        // The keyboard is hidden before pausing so it does not stay open over whatever covers this
        // screen.
        DeviceUtil.hideSoftKeyboard(getActivity());
        super.onPause();
    }

    private void focusOnFirstInputErrorFirstPanel() {
        // Checks in on-screen order and focuses only the first layout with its error enabled: with
        // both number and CCV flagged, focus goes to the number.
        if (numberTextInputLayout.isErrorEnabled())
            numberTextInputLayout.getEditText().requestFocus();
        else if (expDateTextInputLayout.isErrorEnabled())
            expDateTextInputLayout.getEditText().requestFocus();
        else if (ccvTextInputLayout.isErrorEnabled())
            ccvTextInputLayout.getEditText().requestFocus();
        else if (holderTextInputLayout.isErrorEnabled())
            holderTextInputLayout.getEditText().requestFocus();
    }

    private void focusOnFirstInputErrorSecondPanel() {
        if (streetTextInputLayout.isErrorEnabled())
            streetTextInputLayout.getEditText().requestFocus();
        else if (cityTextInputLayout.isErrorEnabled())
            cityTextInputLayout.getEditText().requestFocus();
        else if (stateTextInputLayout.isErrorEnabled())
            stateTextInputLayout.getEditText().requestFocus();
        else if (zipTextInputLayout.isErrorEnabled())
            zipTextInputLayout.getEditText().requestFocus();
    }

    private void moveToSecondPanel() {
        // The panel slides only when every card field passes; otherwise it stays put and focus
        // goes to the first flagged card field.
        if (validateFirstPanel()) {
            animationsUtils.animateToStep(1);
            streetTextInputLayout.requestFocus();
        }
        else {
            focusOnFirstInputErrorFirstPanel();
        }
    }

    private void submit() {
        // A valid address hides the keyboard and delivers a bundle holding the int 0 under the
        // result key to any listener the parent fragment manager has for the request key.
        if (validateSecondPanel()) {
            DeviceUtil.hideSoftKeyboard(getActivity());

            Bundle result = new Bundle();
            result.putInt("GivingFragment.NEW_PAYMENT_METHOD_RESULT", 0);
            getParentFragmentManager().setFragmentResult("GivingFragment.NEW_PAYMENT_METHOD_REQUEST_KEY", result);
        } else {
            focusOnFirstInputErrorSecondPanel();
        }
    }

    private boolean validateFirstPanel() {
        // valid only ever flips to false, and every check runs even after a failure, so one pass
        // flags all bad fields at once; an empty number and a two-letter holder both show errors.
        boolean valid = true;

        Editable editable = numberTextInputLayout.getEditText().getText();
        // The number, expiry and CCV rules live in CreditCardNumberValidation; a null Editable
        // counts as invalid.
        if (editable == null || !CreditCardNumberValidation.validateCreditCardNumber(editable.toString())) {
            valid = false;
            numberTextInputLayout.setErrorEnabled(true);
            numberTextInputLayout.setError("Credit Card number not valid");
        }

        editable = expDateTextInputLayout.getEditText().getText();
        if (editable == null || !CreditCardNumberValidation.validateCreditCardDate(editable.toString())) {
            valid = false;
            expDateTextInputLayout.setErrorEnabled(true);
            expDateTextInputLayout.setError("Expiration Date not valid");
        }

        editable = ccvTextInputLayout.getEditText().getText();
        if (editable == null || !CreditCardNumberValidation.validateCreditCardCCV(editable.toString())) {
            valid = false;
            ccvTextInputLayout.setErrorEnabled(true);
            ccvTextInputLayout.setError("CCV not valid");
        }

        editable = holderTextInputLayout.getEditText().getText();
        // Holder needs at least 3 characters: "Al" fails, "Ann" passes.
        if (editable == null || (editable.toString().length() < 3)) {
            valid = false;
            holderTextInputLayout.setErrorEnabled(true);
            holderTextInputLayout.setError("Holder Name not valid");
        }

        return valid;
    }

    /**
     * Each address field needs at least 3 characters, except the state, which needs 2. A 2-character ZIP fails.
     */
    private boolean validateSecondPanel() {
        // Same pattern as validateFirstPanel: each of the four checks runs and flags its own
        // field.
        boolean valid = true;

        Editable editable = streetTextInputLayout.getEditText().getText();
        if (editable == null || (editable.toString().length() < 3)) {
            valid = false;
            streetTextInputLayout.setErrorEnabled(true);
            streetTextInputLayout.setError("Street address not valid");
        }

        editable = cityTextInputLayout.getEditText().getText();
        if (editable == null || (editable.toString().length() < 3)) {
            valid = false;
            cityTextInputLayout.setErrorEnabled(true);
            cityTextInputLayout.setError("City not valid");
        }

        editable = stateTextInputLayout.getEditText().getText();
        if (editable == null || (editable.toString().length() < 2)) {
            valid = false;
            stateTextInputLayout.setErrorEnabled(true);
            stateTextInputLayout.setError("State not valid");
        }

        editable = zipTextInputLayout.getEditText().getText();
        if (editable == null || (editable.toString().length() < 3)) {
            valid = false;
            zipTextInputLayout.setErrorEnabled(true);
            zipTextInputLayout.setError("ZIP code not valid");
        }

        // On false, submit calls focusOnFirstInputErrorSecondPanel, which picks the street, city,
        // state or ZIP field in that order.
        return valid;
    }
}
