/*
 * Splash screen that opens the home church once enough startup steps have finished. The app's
 * async initialization reports back either through a local broadcast or through a result already
 * stored on the app, a loaded church reports through onChurchLoaded, and a short delay task
 * reports when it wakes. Each report adds to a shared counter, and home opens when the counter
 * first equals the required count. A tap on the splash after a successful init skips the wait.
 * Pausing cancels the delay task and unregisters the receiver, and onResume restarts
 * initialization if the count was not reached.
 */
package com.vallenor.library;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.model.Church;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivity<A extends LibApplication> extends LibAbstractActivity<A> implements View.OnClickListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    private static final boolean DEBUG = false;

    private GoHomeAfterDelayTask mDelayTask = null;
    /**
     * Number of startup steps finished so far, compared against getRequiredInitCount(); onClick
     * forces it straight to the required value.
     */
    private final AtomicInteger initCounter = new AtomicInteger();
    /**
     * Keeps a successful async init from being counted twice when both the stored result and the
     * broadcast report it, or when onResume runs initialization again.
     */
    private boolean mAsyncInitCounted = false;

    /**
     * Receive the broadcast after initialization has completed
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            if ("com.vallenor.library.BROADCAST_INITIALIZED_ACTION".equals(action)) {
                boolean successful = extras.getBoolean("com.vallenor.library.XTRA_INITIALIZED");
                processAfterAsyncInit(successful);
            }
        }
    };

    /**
     * On success the splash becomes tappable and one step is counted. On failure the
     * no-connectivity dialog is shown and nothing is counted, so home does not open.
     */
    private void processAfterAsyncInit(boolean successful) {
        if (successful) {
            findViewById(R.id.splash_bg).setOnClickListener(this);
            if (!this.mAsyncInitCounted) {
                this.mAsyncInitCounted = true;
                onInitStepDone();
            }
        }
        else {
            showNoConnectivityDialog();
        }
    }

    public boolean isInitialized() {
        return this.initCounter.get() >= getRequiredInitCount();
    }

    @Override
    public void onClick(View view) {
        findViewById(R.id.splash_bg).setOnClickListener(null);
        if (this.mDelayTask != null) {
            this.mDelayTask.cancel(true);
        }
        // Setting the counter to the required value makes isInitialized() true. Later steps then
        // push it past that value, so the equality check in onInitStepDone never opens home a
        // second time.
        this.initCounter.set(getRequiredInitCount());
        openHomeChurch();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState, true);
        // Finish when launched again from the launcher while the task already has a root activity
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }
        setFullScreen(true);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onPause() {
        // Cancelling and detaching stop a pending delay from counting a step after the pause.
        // Broadcasts sent while paused are missed, but startInitialization reads the stored result
        // again on resume.
        if (mDelayTask != null) {
            mDelayTask.cancel(true);
            mDelayTask.detachActivity();
        }
        mDelayTask = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isInitialized()) {
            startInitialization();
        }
    }

    @Override
    void onChurchLoaded(Church church) {
        if (church != null) {
            onInitStepDone();
        }
    }

    /**
     * Example with 2: async init moves the counter from 0 to 1 and the church load moves it to 2,
     * which opens home. A delay task finishing after that takes it to 3, which does nothing.
     */
    protected int getRequiredInitCount() {
        return 2;
    }

    protected void onInitStepDone() {
        // Equality rather than >= means home is opened exactly once, by the step that reaches the
        // count.
        if (this.initCounter.incrementAndGet() == getRequiredInitCount()) {
            openHomeChurch();
        }
    }

    /**
     * The receiver is registered before the stored result is checked, so a completion in between
     * is not lost. A success reported by both paths is counted once.
     */
    protected void startInitialization() {

        // Register for Broadcasts
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.vallenor.library.BROADCAST_INITIALIZED_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, filter);

        // Check if initialization has successfully completed before registering
        if (this.app.isAsyncInitializedSucessfully() != null) {
            // A null result means the async init is still running, and the broadcast will report
            // it later.
            processAfterAsyncInit(this.app.isAsyncInitializedSucessfully());
        }

        // add a delay task for persisting splash screen for minimum time
        this.mDelayTask = new GoHomeAfterDelayTask(this);
        // Keeps the splash visible for at least 250 ms by counting one step only after that delay.
        this.mDelayTask.execute(250);
    }

    /**
     * Sleeps in the background, then counts one step on the main thread unless cancelled. The
     * activity is held weakly so the task does not keep it alive.
     */
    protected static class GoHomeAfterDelayTask extends AsyncTask<Integer, Integer, Integer> {

        private WeakReference<MainActivity> activitityRef;
        private boolean mCancelled = false;

        GoHomeAfterDelayTask(MainActivity activity) {
            this.activitityRef = new WeakReference<>(activity);
        }

        void detachActivity() {
            // With the reference cleared, onPostExecute finds no activity and does nothing.
            this.activitityRef = null;
        }

        @Override
        protected Integer doInBackground(Integer... milliseconds) {
            long longMS = milliseconds[0];

            // Sleep for the given amount of time
            try {
                // cancel(true) interrupts this sleep. The exception is swallowed so the method
                // still returns, and isCancelled() then makes the result 0.
                Thread.sleep(longMS);
            } catch (InterruptedException e) {
                // continue
            }
            // if cancelled, return 0, else 1
            return isCancelled() ? 0 : 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Exit early if the activity has been destroyed
            MainActivity activity = (null != activitityRef) ? activitityRef.get() : null;
            if (!AbstractFragment.isLiveActivity(activity)) {
                return;
            }

            // If it was successful, go to the home activity
            if (!mCancelled) {
                activity.onInitStepDone();
            }
            // Clears the activity's handle so a later onPause does not try to cancel a task that
            // has already finished.
            activity.mDelayTask = null;
        }

        @Override
        protected void onCancelled() {
            // Sets the flag that onPostExecute checks before counting a step.
            mCancelled = true;
        }
    }
}
