package com.vallenor.library.thub;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import arrow.core.Either;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.repository.ErrorResult;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.ThemeHelper;
import com.vallenor.library.view.ClearErrorTextWatcher;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

/**
 * Login form with username and password; sign-up and Facebook login are handed to the owning
 * activity, and the login itself runs on LoginAsyncTask.
 */
public class UserPasswordFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {
    private static final boolean DEBUG = false;
    private static final String TAG = UserPasswordFragment.class.getSimpleName();

    private ChurchActivity owner;
    private THubUtils tHubUtils;
    private TextInputLayout usernameView;
    private TextInputLayout passwordView;
    private View waitSpinner;
    private CircularProgressDrawable cpd;

    public static UserPasswordFragment newInstance(Bundle args) {
        UserPasswordFragment fragment = new UserPasswordFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Hook up button clicks
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_button) {
            doLogin();
        } else if (v.getId() == R.id.signup_message) {
            owner.openCreateAccount(getArguments());
        } else if (v.getId() == R.id.fb_button) {
            owner.openFacebookLogin(getArguments());
        }
    }

    /**
     * Set up the login form.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The host must be a ChurchActivity, otherwise this cast throws.
        owner = (ChurchActivity) getActivity();

        tHubUtils = LibApplication.getInstance().getTHubUtils();

        View view = inflater.inflate(R.layout.fragment_thub_user_password, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(null);
        toolbar.setNavigationIcon(null);
        toolbar.inflateMenu(R.menu.menu_user_login);

        MenuItem closeItem = toolbar.getMenu().findItem(R.id.menu_close);
        closeItem.getIcon().setTint(getResources().getColor(R.color.lightGray));

        // The listener doesn't check the item id, so any menu item closes the bottom sheet.
        toolbar.setOnMenuItemClickListener(menuItem -> {
            owner.closeUserBottomSheet();
            return true;
        });

        // Set up the login form.
        usernameView = view.findViewById(R.id.username);
        passwordView = view.findViewById(R.id.password);

        Button loginButton = view.findViewById(R.id.login_button);
        waitSpinner = view.findViewById(R.id.waitSpinner);
        ImageView spinnerImage = waitSpinner.findViewById(R.id.waitSpinnerImage);

        cpd = new CircularProgressDrawable(getContext());
        cpd.setColorSchemeColors(getResources().getColor(R.color.cyvaroTHubPrimary), getResources().getColor(R.color.cyvaroTHubSecondary));
        cpd.setStrokeWidth(ThemeHelper.dipToPixels(4f));
        spinnerImage.setBackground(cpd);
        // The spinner stays hidden until LoginAsyncTask.onPreExecute shows it.
        waitSpinner.setVisibility(View.GONE);

        // Clear errors as we type
        usernameView.getEditText().addTextChangedListener(new ClearErrorTextWatcher(usernameView));
        passwordView.getEditText().addTextChangedListener(new ClearErrorTextWatcher(passwordView));

        // Hook up on-screen Next/Done buttons
        usernameView.getEditText().setOnEditorActionListener(this);
        passwordView.getEditText().setOnEditorActionListener(this);
        loginButton.setOnClickListener(this);

        view.findViewById(R.id.signup_message).setOnClickListener(this);
        view.findViewById(R.id.fb_button).setOnClickListener(this);

        return view;
    }

    /**
     * The user pressed "Next" or "Done" on one of the EditText fields
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the action; false lets the keyboard do its default handling for
        // any other action or field.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (v.getId() == R.id.username_text) {
                passwordView.requestFocus();
                return true;
            }
        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (v.getId() == R.id.password_text) {
                doLogin();
                return true;
            }
        }
        return false;
    }

    /**
     * Check the form and submit if data is ok
     */
    private void doLogin() {
        String username = usernameView.getEditText().getText().toString();
        String password = passwordView.getEditText().getText().toString();

        // Both fields are checked before giving up, so both errors can show at once.
        boolean invalid = false;

        // If username is empty
        if (StringUtils.isBlank(username)) {
            usernameView.setError("Required field");
            invalid = true;
        }
        // If password is empty
        if (StringUtils.isBlank(password)) {
            passwordView.setError("Required field");
            invalid = true;
        }

        if (!invalid) {
            // The keyboard is hidden and focus cleared before the request starts, so the spinner
            // and any result dialog aren't covered.
            DeviceUtil.hideSoftKeyboard(usernameView.getEditText(), owner);
            DeviceUtil.hideSoftKeyboard(passwordView.getEditText(), owner);
            usernameView.clearFocus();
            passwordView.clearFocus();

            // An AsyncTask can run only once, so each attempt creates a new one.
            new LoginAsyncTask(owner, this, tHubUtils).execute(username, password);
        }

    }

    /**
     * Represents the async login operations
     */
    private class LoginAsyncTask extends AsyncTask<String, Void, THubUtils.LOGIN_RESULT> {
        protected String errorMessage;
        /**
         * onPostExecute and onCancelled touch the views only while fragmentRef still resolves.
         */
        private final WeakReference<ChurchActivity> activityRef;
        private final WeakReference<UserPasswordFragment> fragmentRef;
        private final THubUtils tHubUtils;

        public LoginAsyncTask(ChurchActivity activity, UserPasswordFragment fragment, THubUtils tHubUtils) {
            this.activityRef = new WeakReference<>(activity);
            this.fragmentRef = new WeakReference<>(fragment);
            this.tHubUtils = tHubUtils;
        }

        @Override
        protected THubUtils.LOGIN_RESULT doInBackground(String... params) {
            try {
                String username = params[0];
                String password = params[1];

                // Runs on the worker thread, so blocking on ft.get() below doesn't stall the UI.
                Future<Either<ErrorResult, THubUtils.LOGIN_RESULT>> ft = tHubUtils.loginWithEmailPasswordAsync(
                        activityRef.get(),
                        username,
                        password
                );

                Either<ErrorResult, THubUtils.LOGIN_RESULT> result = ft.get();
                // Right holds the login result; Left holds an ErrorResult whose message becomes
                // the dialog text.
                if (result instanceof Either.Right) {
                    return (THubUtils.LOGIN_RESULT) ((Either.Right) result).getValue();
                } else {
                    errorMessage = ((ErrorResult) ((Either.Left) result).getValue()).getMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getLocalizedMessage();
            }
            // Every path except a Right result ends here as NOT_LOGGED_IN.
            return THubUtils.LOGIN_RESULT.NOT_LOGGED_IN;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground.
            waitSpinner.setVisibility(View.VISIBLE);
            cpd.start();
        }

        @Override
        protected void onPostExecute(THubUtils.LOGIN_RESULT result) {
            final UserPasswordFragment fragment = fragmentRef.get();

            if (fragment != null) {
                // Hide the spinner
                waitSpinner.setVisibility(View.GONE);
                cpd.stop();
                // A detached fragment has no activity for the dialog or the next screen.
                if (!fragment.isAdded()) {
                    return;
                }


                // Process the result
                switch (result) {
                    case NOT_LOGGED_IN:
                        // "Try again" only dismisses and leaves the form as typed; "skip" also
                        // closes the bottom sheet.
                        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(getActivity())
                                .setTitle(R.string.activity_thub_userpassword_authenticating_error_dialog_title)
                                .setMessage(errorMessage)
                                .setPositiveButton(R.string.activity_thub_userpassword_authenticating_error_dialog_tryagain_button, (dialog1, which) -> {
                                    dialog1.dismiss();
                                })
                                .setNegativeButton(R.string.activity_thub_userpassword_authenticating_error_dialog_skip_button, (dialog12, which) -> {
                                    dialog12.dismiss();
                                    ((ChurchActivity) getActivity()).closeUserBottomSheet();
                                });
                        owner.showDialog(dialog);
                        break;
                    // A login that restored data finishes the activity, while a plain login hands
                    // this fragment's arguments to afterSuccessfulLogin.
                    case LOGGED_IN_AND_DATA_RESTORED:
                        owner.finish();
                        break;
                    case LOGGED_IN:
                        ((ChurchActivity) getActivity()).afterSuccessfulLogin(getArguments());
                        break;
                }
            }
        }

        @Override
        protected void onCancelled() {
            // After cancellation onPostExecute never runs, so the spinner has to be stopped here
            // too.
            super.onCancelled();

            final UserPasswordFragment fragment = fragmentRef.get();

            if (fragment != null) {
                waitSpinner.setVisibility(View.GONE);
                cpd.stop();
            }
        }
    }
}
