/*
 * A three-step sign-up form runs inside a bottom sheet: step 0 takes username and password, step 1
 * takes first and last name, and step 2 takes a pin and its confirmation. onCreateView binds the
 * views, fills them from the fragment arguments and calls animateToStep to lay out step 0. Button
 * clicks and keyboard actions go through nextStep, which checks the current step with verifyStep
 * and then either slides forward or, on the last step, calls createAccount. createAccount runs the
 * repository call on an AsyncTask; on success LoginAsyncTask logs in with the same credentials,
 * and on failure the form resets to step 0 and shows a dialog. The step field is shared by all of
 * these, and animateToStep treats it as the old step until its last line.
 */
package com.vallenor.library.thub;

import android.animation.ObjectAnimator;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import arrow.core.Either;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.UserProfileArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.repository.ErrorResult;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.view.ClearErrorTextWatcher;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.ref.WeakReference;

/**
 * Implementing both listener interfaces lets one onClick and one onEditorAction handle every
 * button and every keyboard action wired up in onCreateView.
 */
public class SignUpFragment extends AbstractFragment<UserProfileArea, LibAbstractActivity<LibApplication>> implements View.OnClickListener, TextView.OnEditorActionListener {
    private static final String TAG = SignUpFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * These three keys are written by newInstanceWithData and read back in onCreateView to prefill
     * the form.
     */
    public static final String ARGS_EMAIL = "ARGS_EMAIL";
    public static final String ARGS_FIRST_NAME = "ARGS_FIRST_NAME";
    public static final String ARGS_LAST_NAME = "ARGS_LAST_NAME";

    /**
     * Exposes a child's LinearLayout weight as a float property named "weight", so
     * ObjectAnimator.ofFloat(wrapper, "weight", from, to) can drive it through getWeight and
     * setWeight.
     */
    public static class ViewWeightAnimationWrapper {
        private final View view;

        public ViewWeightAnimationWrapper(View view) {
            // Only LinearLayout.LayoutParams carries a weight, so any other parent is rejected
            // here rather than failing on the casts in getWeight or setWeight.
            if(view.getLayoutParams() instanceof LinearLayout.LayoutParams == false) {
                throw new IllegalArgumentException("The view should have LinearLayout as parent");
            }
            this.view = view;
        }

        public float getWeight() {
            return ((LinearLayout.LayoutParams) view.getLayoutParams()).weight;
        }

        public void setWeight(float weight) {
            ((LinearLayout.LayoutParams) view.getLayoutParams()).weight = weight;
            // Changing the params field alone does not re-measure anything; requesting layout on
            // the parent makes the sibling dividers share the space again on every animation
            // frame.
            view.getParent().requestLayout();
        }
    }

    /**
     * Index of the step on screen, 0 to 2. It selects entries of dividers, titles and fields, and
     * verifyStep switches on it.
     */
    private int step = 0;
    private ChurchActivity owner;
    private TextInputLayout usernameView;
    private TextInputLayout passwordView;
    private TextInputLayout firstNameView;
    private TextInputLayout lastNameView;
    private TextInputLayout pinView;
    private TextInputLayout confirmPinView;
    private View waitSpinner;
    private CircularProgressDrawable cpd;
    private THubUtils tHubUtils;

    private final View[] dividers = new View[3];
    private final View[] titles = new View[3];
    private final View[] fields = new View[3];
    /**
     * Only two button groups exist: buttons[0] belongs to step 0, and buttons[1] is shared by
     * steps 1 and 2, so animateToStep swaps them only on moves into or out of step 0.
     */
    private final View[] buttons = new View[2];

    public static SignUpFragment newInstance() {
        return new SignUpFragment();
    }

    public static SignUpFragment newInstance(Bundle args) {
        SignUpFragment fragment = new SignUpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null bundle is replaced with a new one; otherwise the three values are written into the
     * bundle the caller passed in, and that bundle becomes the fragment's arguments.
     */
    public static SignUpFragment newInstanceWithData(Bundle args, String email, String first, String last) {
        SignUpFragment fragment = new SignUpFragment();
        if (args==null) args = new Bundle();
        args.putString(ARGS_EMAIL, email);
        args.putString(ARGS_FIRST_NAME, first);
        args.putString(ARGS_LAST_NAME, last);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be a ChurchActivity, since the cast throws otherwise; owner is
        // later used to close the sheet, open other logins and show dialogs.
        owner = (ChurchActivity) getActivity();
        tHubUtils = LibApplication.getInstance().getTHubUtils();

        View root = inflater.inflate(R.layout.fragment_thub_sign_up, container, false);
        // Toolbar
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        toolbar.setTitle(null);
        toolbar.setNavigationIcon(null);
        toolbar.inflateMenu(R.menu.menu_user_login);
        toolbar.getMenu().findItem(R.id.menu_close).getIcon().setTint(getResources().getColor(R.color.lightGray));
        // The listener ignores which item was tapped, so any menu item closes the bottom sheet.
        toolbar.setOnMenuItemClickListener((i) -> {
            owner.closeUserBottomSheet();
            return true;
        });

        titles[0] = root.findViewById(R.id.title1);
        titles[1] = root.findViewById(R.id.title2);
        titles[2] = root.findViewById(R.id.title3);

        dividers[0] = root.findViewById(R.id.divider1);
        dividers[1] = root.findViewById(R.id.divider2);
        dividers[2] = root.findViewById(R.id.divider3);

        fields[0] = root.findViewById(R.id.fieldsGroup1);
        fields[1] = root.findViewById(R.id.fieldsGroup2);
        fields[2] = root.findViewById(R.id.fieldsGroup3);

        buttons[0] = root.findViewById(R.id.bottomGroup1);
        buttons[1] = root.findViewById(R.id.bottomGroup2);

        // The username, password and login button are looked up inside fields[0], so these ids
        // only need to be unique within that group.
        usernameView = fields[0].findViewById(R.id.username);
        passwordView = fields[0].findViewById(R.id.password);
        final Button loginBtn = fields[0].findViewById(R.id.login_button);

        firstNameView = fields[1].findViewById(R.id.firstname);
        lastNameView = fields[1].findViewById(R.id.lastname);

        pinView = fields[2].findViewById(R.id.pin);
        confirmPinView = fields[2].findViewById(R.id.confirmpin);

        final Button prevBtn = root.findViewById(R.id.prev_button);
        final Button nextBtn = root.findViewById(R.id.next_button);

        // Spinner
        waitSpinner = root.findViewById(R.id.waitSpinner);
        ImageView waitSpinnerImage = waitSpinner.findViewById(R.id.waitSpinnerImage);
        // The progress drawable becomes the spinner image's background; createAccount and
        // LoginAsyncTask start and stop it around their network calls.
        cpd = new CircularProgressDrawable(getContext());
        cpd.setColorSchemeColors(getResources().getColor(R.color.cyvaroTHubPrimary), getResources().getColor(R.color.cyvaroTHubSecondary));
        cpd.setStrokeWidth(ThemeHelper.dipToPixels(4f));
        waitSpinnerImage.setBackground(cpd);
        // The spinner stays hidden until createAccount or LoginAsyncTask.onPreExecute shows it.
        waitSpinner.setVisibility(View.GONE);

        // Each field gets its own watcher bound to its own layout, matching the per-field setError
        // calls in verifyStep.
        usernameView.getEditText().addTextChangedListener(new ClearErrorTextWatcher(usernameView));
        passwordView.getEditText().addTextChangedListener(new ClearErrorTextWatcher(passwordView));

        firstNameView.getEditText().addTextChangedListener(new ClearErrorTextWatcher(firstNameView));
        lastNameView.getEditText().addTextChangedListener(new ClearErrorTextWatcher(lastNameView));

        pinView.getEditText().addTextChangedListener(new ClearErrorTextWatcher(pinView));
        confirmPinView.getEditText().addTextChangedListener(new ClearErrorTextWatcher(confirmPinView));

        // Routing all six edit texts to this fragment lets onEditorAction move focus between
        // paired fields or advance the step.
        usernameView.getEditText().setOnEditorActionListener(this);
        passwordView.getEditText().setOnEditorActionListener(this);
        firstNameView.getEditText().setOnEditorActionListener(this);
        lastNameView.getEditText().setOnEditorActionListener(this);
        pinView.getEditText().setOnEditorActionListener(this);
        confirmPinView.getEditText().setOnEditorActionListener(this);

        loginBtn.setOnClickListener(this);
        prevBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        root.findViewById(R.id.signin_message).setOnClickListener(this);
        root.findViewById(R.id.fb_button).setOnClickListener(this);
        Bundle args = getArguments();
        if (args!=null) {
            String email = args.getString(ARGS_EMAIL);
            // With a prefilled email, the username field is filled and disabled so it cannot be
            // changed, and the step 0 title switches to the password wording.
            if (StringUtils.isNotBlank(email)) {
                usernameView.getEditText().setText(email);
                usernameView.setEnabled(false);
                ((TextView)root.findViewById(R.id.title1)).setText(R.string.activity_thub_signup_password_title);
            }
            String first = args.getString(ARGS_FIRST_NAME);
            String last = args.getString(ARGS_LAST_NAME);
            // Names are applied only when the first name is non-blank. For example, first "  Ann "
            // with last " Lee" becomes "Ann" and "Lee", and a null last name stays null.
            if (StringUtils.isNotBlank(first)) {
                first = first.trim();
                last = last != null ? last.trim() : null;
                firstNameView.getEditText().setText(first);
                lastNameView.getEditText().setText(last);
            }
        }

        // On a new instance step is still 0, so animateToStep takes its equal-step branch and sets
        // the starting layout without animating.
        animateToStep(step);

        return root;
    }

    /**
     * Moves from this.step to step. Moving forward slides the old views out to the left and the
     * new ones in from the right, and moving back mirrors this. The old divider shrinks from
     * weight 3 to 1 while the new one grows from 1 to 3 over 500 ms, and their TransitionDrawable
     * backgrounds cross-fade. When both steps are equal, it instead hard-resets the layout to step
     * 0.
     */
    private void animateToStep(final int step) {
        View divider1, divider2;
        divider1 = dividers[this.step];
        divider2 = dividers[step];

        if (this.step != step) {
            ObjectAnimator expand = null, collapse = null;
            Animation out2 = AnimationUtils.loadAnimation(getContext(), this.step<step ? R.anim.slide_out_left : R.anim.slide_out_right);
            Animation in2 = AnimationUtils.loadAnimation(getContext(), this.step<step ? R.anim.slide_in_right : R.anim.slide_in_left);

            // this.step is already updated when the out animations end
            final int previousStep = this.step;
            // The old title is hidden only when its slide-out ends, and the new one is shown when
            // its slide-in starts, so both stay visible while they cross.
            out2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    titles[previousStep].setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            in2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    titles[step].setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Shrinks the old divider from 3 to 1; "weight" resolves to the wrapper's getWeight
            // and setWeight by reflection.
            collapse = ObjectAnimator.ofFloat(new ViewWeightAnimationWrapper(divider1), "weight", 3f, 1f);
            collapse.setDuration(500);
            expand = ObjectAnimator.ofFloat(new ViewWeightAnimationWrapper(divider1), "weight", 3f, 1f);
            // Grows the target divider from 1 to 3, so exactly one divider is wide after the move.
            expand = ObjectAnimator.ofFloat(new ViewWeightAnimationWrapper(divider2), "weight", 1f, 3f);
            expand.setDuration(500);

            ((TransitionDrawable) divider1.getBackground()).reverseTransition(500);
            ((TransitionDrawable) divider2.getBackground()).startTransition(500);

            // The field groups use the same direction rule as the titles, and a separate pair of
            // Animation objects is needed because each view runs its own animation.
            Animation out1 = AnimationUtils.loadAnimation(getContext(), this.step<step ? R.anim.slide_out_left : R.anim.slide_out_right);
            Animation in1 = AnimationUtils.loadAnimation(getContext(), this.step<step ? R.anim.slide_in_right : R.anim.slide_in_left);

            out1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    fields[previousStep].setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            in1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    fields[step].setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Focus moves to the new group only after it has finished sliding in, so
                    // keyboard input lands in the step now on screen.
                    fields[step].requestFocus();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            Animation out3 = null, in3 = null;
            View hiddenButton = null, shownButton = null;

            // Worked cases: 0→1 hides buttons[0] and shows buttons[1]; 1→0 does the reverse; 1→2
            // and 2→1 leave both null, so the shared buttons[1] stays put.
            if (this.step==0) {
                hiddenButton = buttons[0];
            } else if (step==0) {
                hiddenButton = buttons[1];
            }
            if (this.step==0) {
                shownButton = buttons[1];
            } else if (step==0) {
                shownButton = buttons[0];
            }
            // The button animations are built only when a swap is needed; otherwise out3 and in3
            // stay null and are skipped below.
            if (hiddenButton != null && shownButton != null) {
                out3 = AnimationUtils.loadAnimation(getContext(), this.step<step ? R.anim.slide_out_left : R.anim.slide_out_right);
                in3 = AnimationUtils.loadAnimation(getContext(), this.step<step ? R.anim.slide_in_right : R.anim.slide_in_left);
                View finalHiddenButton = hiddenButton;
                out3.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        finalHiddenButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                View finalShownButton = shownButton;
                in3.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        finalShownButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            // Both weight animators and all slides start together, and the dividers and
            // backgrounds share the same 500 ms.
            collapse.start();
            expand.start();

            titles[this.step].startAnimation(out2);
            titles[step].startAnimation(in2);

            fields[this.step].startAnimation(out1);
            fields[step].startAnimation(in1);
            if (out3!=null) {
                hiddenButton.startAnimation(out3);
            }
            if (in3 != null) {
                shownButton.startAnimation(in3);
            }
        } else {
            // First time
            new ViewWeightAnimationWrapper(dividers[0]).setWeight(3f);

            ((TransitionDrawable)divider1.getBackground()).startTransition(0);

            // Only step 0's title, fields and button group stay visible. The createAccount failure
            // path also relies on this branch to reset the form after setting step to 0.
            titles[0].setVisibility(View.VISIBLE);
            titles[1].setVisibility(View.GONE);
            titles[2].setVisibility(View.GONE);

            fields[0].setVisibility(View.VISIBLE);
            fields[1].setVisibility(View.GONE);
            fields[2].setVisibility(View.GONE);
            buttons[0].setVisibility(View.VISIBLE);
            buttons[1].setVisibility(View.GONE);
        }

        // The new step is stored last, because everything above compares this.step with the target
        // to pick direction, old views and button swaps.
        this.step = step;
    }

    @Override
    public boolean onBackPressed() {
        // Back moves one step toward the start, and only at step 0 is the press left to the
        // default handling.
        if (step>0) {
            animateToStep(step-1);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        Bundle args;
        int id = v.getId();
        // The login and next buttons both go through nextStep, so each is checked by verifyStep;
        // prev does nothing at step 0.
        if (id == R.id.login_button) {
            nextStep(v);
        } else if (id == R.id.prev_button) {
            if (step>0) {
                animateToStep(step-1);
            }
        } else if (id == R.id.next_button) {
            nextStep(v);
        } else if (id == R.id.signin_message) {
            // Switching to password login forwards this fragment's own arguments, so a prefilled
            // email and names travel with it.
            owner.openUserPasswordLogin(getArguments());
        } else if (id == R.id.fb_button) {
            args = getArguments();
            owner.openFacebookLoginForSignUp(args);
        }
    }

    /**
     * Steps 0 and 1 advance only after they pass validation, and a valid step 2 submits instead. v
     * is handed on so createAccount can hide the keyboard from it.
     */
    private void nextStep(View v) {
        if (verifyStep()) {
            if (step<2) {
                animateToStep(step + 1);
            } else {
                createAccount(v);
            }
        }
    }

    /**
     * Checks only the two fields of the current step and sets an error on each failing one. At
     * step 0 with both fields blank, the username gets an error, then the password gets one and
     * false is returned, so both errors show together. At step 2, pin "1234" with confirmation
     * "1243" marks the confirmation and returns false.
     */
    private boolean verifyStep() {
        String username, password, firstname, lastname, pin, confirmPin;
        boolean valid = true;

        switch(step) {

            case 0:
                username = usernameView.getEditText().getText().toString();
                password = passwordView.getEditText().getText().toString();

                if (StringUtils.isBlank(username)) {
                    usernameView.setError(getString(R.string.activity_thub_signup_error_required_field));
                    valid = false;
                }
                if (StringUtils.isBlank(password)) {
                    passwordView.setError(getString(R.string.activity_thub_signup_error_required_field));
                    return false;
                }
                return valid;

            case 1:
                firstname = firstNameView.getEditText().getText().toString();
                lastname = lastNameView.getEditText().getText().toString();

                if (StringUtils.isBlank(firstname)) {
                    firstNameView.setError(getString(R.string.activity_thub_signup_error_required_field));
                    valid = false;
                }
                if (StringUtils.isBlank(lastname)) {
                    lastNameView.setError(getString(R.string.activity_thub_signup_error_required_field));
                    return false;
                }

                return valid;

            case 2:
                pin = pinView.getEditText().getText().toString();
                confirmPin = confirmPinView.getEditText().getText().toString();

                if (StringUtils.isBlank(pin)) {
                    pinView.setError(getString(R.string.activity_thub_signup_error_required_field));
                    valid = false;
                }
                // The confirmation must equal the pin exactly, character for character, and it can
                // fail even when the pin itself passed the blank check.
                if (pin!=null && !pin.equals(confirmPin)) {
                    confirmPinView.setError("Should be equal to Pin");
                    return false;
                }

                return valid;

            // Any step outside 0 to 2 never validates, so nextStep does nothing.
            default:
                return false;
        }
    }

    /**
     * Every value is read from the views here on the main thread, before the background task
     * starts. The confirmation pin is not sent, only the pin checked against it in verifyStep.
     */
    private void createAccount(View v) {
        DeviceUtil.hideSoftKeyboard(v, owner);
        waitSpinner.setVisibility(View.VISIBLE);
        cpd.start();

        final String username = usernameView.getEditText().getText().toString();
        final String password = passwordView.getEditText().getText().toString();
        final String firstName = firstNameView.getEditText().getText().toString();
        final String lastName = lastNameView.getEditText().getText().toString();
        final String pin = pinView.getEditText().getText().toString();

        pinView.clearFocus();
        confirmPinView.clearFocus();

        // The background method waits on the repository future, and any exception is wrapped as a
        // Left holding an ErrorResult with the title "Error", so onPostExecute always gets an
        // Either.
        new AsyncTask<Void, Void, Either<ErrorResult, Boolean>>() {
            @Override
            protected Either<ErrorResult, Boolean> doInBackground(Void... voids) {
                try {
                    return AppDataRepository.INSTANCE.createAccountAsync(username, password, firstName, lastName, pin).get();
                } catch (Exception e) {
                    e.printStackTrace();
                    return new Either.Left<>(new ErrorResult("Error", e.getLocalizedMessage()));
                }
            }

            @Override
            protected void onPostExecute(Either<ErrorResult, Boolean> result) {
                cpd.stop();
                // On success the same username and password are passed to LoginAsyncTask, whose
                // onPreExecute shows the spinner and starts the drawable again right after it was
                // stopped above.
                if (result instanceof Either.Right) {
                    new LoginAsyncTask(owner, SignUpFragment.this, tHubUtils).execute(username, password);
                } else {
                    // On failure, the current step's divider (step 2 here) is shrunk to weight 1
                    // and its background reversed at once. Then step is set to 0 before
                    // animateToStep(0), so the equal-step branch runs and redraws step 0 without
                    // any slide.
                    waitSpinner.setVisibility(View.GONE);
                    new ViewWeightAnimationWrapper(dividers[step]).setWeight(1f);
                    ((TransitionDrawable) dividers[step].getBackground()).reverseTransition(0);
                    step = 0;
                    animateToStep(0);
                    errorDialog(((Either.Left<ErrorResult>) result).getValue().getMessage());
                }
            }
        }.execute();
    }

    /**
     * Either button dismisses the dialog. "Ok, try again" leaves the user on the reset step 0, and
     * "Cancel" also closes the bottom sheet.
     */
    private void errorDialog(String error) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(owner)
                .setTitle(R.string.activity_thub_signup_dialog_title)
                .setMessage("Error creating the account.\n" + error)
                .setPositiveButton("Ok, try again", (dialog, which) -> {
                    waitSpinner.setVisibility(View.GONE);
                    dialog.dismiss();
                }).setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.dismiss();
                    owner.closeUserBottomSheet();
                }) ;
        owner.showDialog(builder);
    }

    /**
     * For IME_ACTION_NEXT, the username, first name and pin fields pass focus to their partner
     * field, and NEXT from any other field runs nextStep. DONE always runs nextStep. Any other
     * action returns false, so the default keyboard handling still applies; for example, NEXT on
     * the password field validates step 0.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            LinearLayout toFocus;
            if (view.getId() == R.id.username_text) {
                toFocus = passwordView;
            } else if (view.getId() == R.id.firstname_text) {
                toFocus = lastNameView;
            } else if (view.getId() == R.id.pin_text){
                toFocus = confirmPinView;
            } else {
                nextStep(view);
                return true;
            }
            toFocus.requestFocus();
            return true;
        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
            nextStep(view);
            return true;
        }
        return false;
    }

    /**
     * A non-static inner task, so besides its weak references it also reads the fragment's
     * waitSpinner, cpd and owner directly. Its own tHubUtils copy is what the login call uses.
     */
    private class LoginAsyncTask extends AsyncTask<String, Void, THubUtils.LOGIN_RESULT> {
        /**
         * Written in doInBackground on failure and read in onPostExecute to fill the NOT_LOGGED_IN
         * dialog.
         */
        protected String errorMessage;
        private final WeakReference<ChurchActivity> activityRef;
        private final WeakReference<SignUpFragment> fragmentRef;
        private final THubUtils tHubUtils;

        public LoginAsyncTask(ChurchActivity activity, SignUpFragment fragment, THubUtils tHubUtils) {
            this.activityRef = new WeakReference<>(activity);
            this.fragmentRef = new WeakReference<>(fragment);
            this.tHubUtils = tHubUtils;
        }

        @Override
        protected THubUtils.LOGIN_RESULT doInBackground(String... strings) {
            try {
                // Every failure path ends in NOT_LOGGED_IN; errorMessage is set from the Left
                // returned by the login, or from the exception when one is thrown.
                final String username = strings[0], password = strings[1];
                // The credentials arrive in the order createAccount passes them to execute,
                // username then password, and the login future is waited on here, off the main
                // thread.
                Either<ErrorResult, THubUtils.LOGIN_RESULT> result = tHubUtils.loginWithEmailPasswordAsync(activityRef.get(), username, password).get();
                if (result instanceof Either.Right) {
                    Either.Right<THubUtils.LOGIN_RESULT> right = ((Either.Right<THubUtils.LOGIN_RESULT>) result);
                    return right.getValue();
                } else if (result instanceof Either.Left) {
                    errorMessage = ((Either.Left<ErrorResult>) result).getValue().getMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getLocalizedMessage();
            }
            return THubUtils.LOGIN_RESULT.NOT_LOGGED_IN;
        }

        @Override
        protected void onPostExecute(THubUtils.LOGIN_RESULT result) {
            final SignUpFragment fragment = fragmentRef.get();
            if (fragment != null) {
                waitSpinner.setVisibility(View.GONE);
                cpd.stop();

                switch(result) {
                    case LOGGED_IN:
                        owner.afterSuccessfulLogin(getArguments());
                        break;
                    case LOGGED_IN_AND_DATA_RESTORED:
                        owner.finish();
                        break;
                    case NOT_LOGGED_IN:
                        // Unlike the account-creation error, a login failure does not reset the
                        // step. Try again only dismisses the dialog and leaves the filled form on
                        // screen, while skip also closes the bottom sheet.
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(owner)
                                .setTitle(R.string.activity_thub_userpassword_authenticating_error_dialog_title)
                                .setMessage(errorMessage)
                                .setPositiveButton(R.string.activity_thub_userpassword_authenticating_error_dialog_tryagain_button, (dialog, which) -> {
                                    dialog.dismiss();
                                }).setNegativeButton(R.string.activity_thub_userpassword_authenticating_error_dialog_skip_button, (dialog, which) -> {
                                    dialog.dismiss();
                                    owner.closeUserBottomSheet();
                                }) ;
                        owner.showDialog(builder);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            final SignUpFragment fragment = fragmentRef.get();
            if (fragment != null) {
                waitSpinner.setVisibility(View.GONE);
                cpd.stop();
            }
        }

        @Override
        protected void onPreExecute() {
            waitSpinner.setVisibility(View.VISIBLE);
            cpd.start();
        }
    }
}
