/*
 * Shows a church's prayer wall as a pull-to-refresh list with a floating button that expands into
 * a form for posting a new request. Text watchers on the title and details fields set bits in
 * validationState, and the send button is enabled only while both bits are set. Sending checks
 * connectivity and non-empty fields, remembers the author name for the church, then posts on a
 * background task; success collapses the form, clears the loaded entries and reloads from page 0.
 * Back presses collapse an open form before falling through to the base class.
 */
package com.vallenor.library.fragment.prayerwall;

import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenor.library.FabHelper;
import com.vallenor.library.R;
import com.vallenor.library.area.PrayerWallArea;
import com.vallenor.library.fragment.common.AbstractPullToRefreshListAreaFragment;
import com.vallenor.library.model.PrayRequest;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.ref.WeakReference;

public class PrayerWallFragment
        extends AbstractPullToRefreshListAreaFragment<PrayRequest, PrayerWallArea, PrayerWallFragment, PayerWallHolder>
        implements View.OnClickListener
{

    @SuppressWarnings("unused")
    private static final String TAG = PrayerWallFragment.class.getSimpleName();
    private static final boolean DEBUG = false;


    /**
     * One bit per required field; the form is sendable only when validationState equals both bits
     * ORed, 0x03.
     */
    private static final int TITLE_MASK = 0x01;
    private static final int DETAIL_MASK = 0x02;

    private FloatingActionButton addPostButton;
    private TextInputLayout authorNameView;
    private TextInputLayout titleView;
    private TextInputLayout detailsView;
    private EditText currentView;
    private FloatingActionButton sendButton;
    private View waitSpinner;

    /**
     * Bitmask of required fields holding non-blank text, updated by MyTextWatcher and read by
     * updateSendButtonState; starts at 0.
     */
    private int validationState = 0;

    public static PrayerWallFragment newInstance(Bundle bundle) {
        PrayerWallFragment f = new PrayerWallFragment();
        f.setArguments(bundle);

        return f;
    }

    /**
     * On losing focus the record is cleared only if it still points at this view, so a blur
     * arriving after another field gained focus does not erase the newer one.
     */
    private final View.OnFocusChangeListener onFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if ( hasFocus ) {
                currentView = (EditText) v;
            } else {
                if (currentView == v) {
                    currentView = null;
                }
            }

        }
    };

    private void submitNewPost() {

        // Offline, nothing is validated or sent; the activity shows its no-connectivity dialog
        // instead.
        if (DeviceUtil.isOnline(application)) {
            boolean hasError = false;
            // Values are trimmed, so a field holding only spaces counts as empty below.
            String title = titleView.getEditText().getText().toString().trim();
            String author = authorNameView.getEditText().getText().toString().trim();
            String details = detailsView.getEditText().getText().toString().trim();

            // The author name is stored for the church before validation, so it is kept and
            // prefilled next time even when this submit is rejected.
            if (StringUtils.isNotBlank(author)) {
                PrayerWallArea.setUsername(getChurch().getId(), author);
            }

            // Both checks run so both errors can show at once; when both fields are empty, details
            // is asked for focus last and ends up focused.
            if (title.isEmpty()) {
                titleView.setError(getString(R.string.prayerwall_post_edit_validation_error_no_title));
                titleView.requestFocus();
                hasError = true;
            }

            if (details.isEmpty()) {
                detailsView.setError(getString(R.string.prayerwall_post_edit_validation_error_no_details));
                detailsView.requestFocus();
                hasError = true;
            }

            if (!hasError) {
                DeviceUtil.hideSoftKeyboard(owner);
                // Argument order must match doInBackground, which reads title, author and details
                // at index 0, 1 and 2.
                new SubmitNewPostAsyncTask(this).execute(title, author, details);
            }
        } else {
            owner.showNoConnectivityDialog();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pulllist_pw_fab;
    }

    @Override
    protected boolean isLastItemVisible() {
        // While the post form is expanded, the last item never counts as visible. The banner can
        // ask before onViewCreated has found the form, which is then not expanded.
        return super.isLastItemVisible() && (addPostButton == null || !addPostButton.isExpanded());
    }

    @SuppressWarnings("SameReturnValue")
    @Override
    protected ChurchPrayRequestAdapter createAdapter(Bundle bundle) {
        return new ChurchPrayRequestAdapter(this);
    }

    @Override
    public boolean onBackPressed() {
        // While the form is open, back only closes it and reports the press as handled, so the
        // screen is not left.
        if ( addPostButton.isExpanded() ) {
            DeviceUtil.hideSoftKeyboard(owner);
            addPostButton.setExpanded(false);
            updateScrollFlags();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.new_post_button) {
            // Post New Prayer clicked
            titleView.getEditText().setText("");
            // The author is prefilled with the name last stored for this church. Clearing title
            // and details fires their text watchers, which clear both validation bits and so
            // disable the send button until both are typed again.
            authorNameView.getEditText().setText(PrayerWallArea.getUsername(getChurch().getId()));
            detailsView.getEditText().setText("");

            addPostButton.setExpanded(true);
            updateScrollFlags();
            titleView.requestFocus();
        } else if (id == R.id.sendPostButton) {
            submitNewPost();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        FabHelper.animateFABDown(getActivity(), addPostButton);
    }

    @Override
    public void onResume() {
        super.onResume();

        FabHelper.animateFABUp(getActivity(), addPostButton);
    }

    @Override
    public void onStop() {
        super.onStop();
        DeviceUtil.hideSoftKeyboard(owner);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // The form is wired only when the base class created a list; otherwise these fields stay
        // null.
        if (mRecyclerView != null) {
            addPostButton = v.findViewById(R.id.new_post_button);
            addPostButton.setOnClickListener(this);
            addPostButton.setBackgroundTintList(ColorStateList.valueOf(getChurch().getThemeColor()));

            titleView = v.findViewById(R.id.prayerwallTitle);
            authorNameView = v.findViewById(R.id.prayerwallAuthor);
            detailsView = v.findViewById(R.id.prayerwallDetails);
            titleView.setOnFocusChangeListener(onFocusListener);
            authorNameView.setOnFocusChangeListener(onFocusListener);
            detailsView.setOnFocusChangeListener(onFocusListener);

            // Only title and details get watchers; the author is optional and never affects the
            // send button.
            titleView.getEditText().addTextChangedListener(new MyTextWatcher(TITLE_MASK));
            detailsView.getEditText().addTextChangedListener(new MyTextWatcher(DETAIL_MASK));

            sendButton = v.findViewById(R.id.sendPostButton);
            sendButton.setOnClickListener(this);

            waitSpinner = v.findViewById(R.id.waitSpinnerProgressBar);
            TextView message = waitSpinner.findViewById(R.id.progressMessage);
            message.setText(R.string.prayerwall_post_edit_trying);
            message.setVisibility(View.VISIBLE);
            getThemeHelper().setProgressBarTheme(waitSpinner);
            // validationState is still 0 here, so this starts the send button disabled and gray.
            updateSendButtonState();
        }
    }

    /**
     * Posts a request off the main thread: onPreExecute shows the wait spinner, doInBackground
     * returns the service's result or false after logging any exception, and onPostExecute hides
     * the spinner and acts on the result only if the fragment is still reachable through the weak
     * reference.
     */
    private class SubmitNewPostAsyncTask extends AsyncTask<String, Void, Boolean> {

        private final WeakReference<PrayerWallFragment> fragmentRef;

        public SubmitNewPostAsyncTask(PrayerWallFragment frag) {
            fragmentRef = new WeakReference<>(frag);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String title = params[0];
            String author = params[1];
            String details = params[2];

            try {
                PrayerWallFragment frag = fragmentRef.get();
                return application.getPrayerWallUtils().postPrayRequest(getChurch(), title, author, details);
            } catch (Exception e) {
                Log.w(TAG, "Error in submitting the new pray request", e);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            PrayerWallFragment frag = fragmentRef.get();
            if (frag != null) {
                waitSpinner.setVisibility(View.GONE);
                if (result) {
                    // Only success collapses the form and loads the wall again from its first
                    // page, so the new request shows at the top. On failure the form stays open
                    // with its text, and a snackbar is shown.
                    addPostButton.setExpanded(false);
                    updateScrollFlags();
                    // Entries are cleared and the adapter reset and notified before reloading, so
                    // stale rows are not shown alongside page 0.
                    area.clearEntries();
                    adapter.refreshAdapter(0, 0);
                    adapter.notifyDataSetChanged();
                    loadPage(0);
                } else {
                    Snackbar.make(owner.getRootLayout(), R.string.prayerwall_post_edit_error_network, Snackbar.LENGTH_LONG).show();
                }
            }
        }

        /**
         * A cancelled post hides the spinner but leaves the form open with its text.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            PrayerWallFragment frag = fragmentRef.get();
            if (frag != null) {
                waitSpinner.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            waitSpinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: typing a title sets state 1, still disabled; adding details makes it 3, which
     * equals TITLE_MASK | DETAIL_MASK, so the button takes the church theme tint and is enabled;
     * clearing the title drops it to 2 and the button goes light gray and disabled.
     */
    public void updateSendButtonState() {
        boolean enabled = (validationState == (TITLE_MASK | DETAIL_MASK));

        if (enabled) {
            sendButton.setBackgroundTintList(ColorStateList.valueOf(getChurch().getThemeColor()));
        } else {
            int color = getResources().getColor(R.color.lightGray);
            sendButton.setBackgroundTintList(ColorStateList.valueOf(color));
        }
        sendButton.setEnabled(enabled);
    }

    /**
     * Each instance owns one bit of validationState and keeps it in step with whether its field
     * has non-blank text.
     */
    private class MyTextWatcher implements TextWatcher {

        private final int mask;

        public MyTextWatcher(int mask) {
            this.mask = mask;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // Whitespace-only text clears the bit, matching the trim check in submitNewPost.
            if (StringUtils.isNotBlank(text)) {
                validationState |= mask;
            } else {
                validationState &= ~mask;
            }
            updateSendButtonState();
        }
    }
}
