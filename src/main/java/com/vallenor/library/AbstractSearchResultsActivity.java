package com.vallenor.library;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.vallenor.library.util.ColorUtil;
import com.vallenor.library.view.NpaLinearLayoutManager;
import com.vallenor.library.viewmodel.AbstractChurchSearchViewModel;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.snackbar.Snackbar;

/**
 * Shows the results of a church search, either by text
 * or near the user's location, in a paged list.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
abstract public class AbstractSearchResultsActivity<T, A extends PagedListAdapter<T,? extends RecyclerView.ViewHolder>, VM extends AbstractChurchSearchViewModel<T>>
        extends LibAbstractActivity
        implements LibAbstractActivity.PortraitOnlyActivity {

    private final static String TAG = AbstractSearchResultsActivity.class.getSimpleName();
    private final static boolean DEBUG = false;

    /** Attributes **/

    /** Intent extra: search text field **/
    public static final String XTRA_SEARCH_TEXT = "com.vallenor.SearchActivity.extra.SEARCH_TEXT";
    /** Intent extra: search mode field **/
    public static final String XTRA_SEARCH_MODE = "com.vallenor.SearchActivity.extra.SEARCH_MODE";

    /** Intent extra: search mode **/
    public static final String SEARCH_MODE_NEAR_ME = "SEARCH_MODE_NEAR_ME";

    /** Members **/

    private SwipeRefreshLayout mSwipeRefreshLayout;
    // Kept so that createLayoutManager can return the existing manager instead of building a new
    // one.
    private LinearLayoutManager mLayoutManager;
    private RecyclerView.RecycledViewPool mRecycledViewPool;
    // Its searchParams and results drive the list. It is created in onCreate, so the searches
    // fired from onStart can rely on it.
    protected AbstractChurchSearchViewModel<T> viewModel;
    private FusedLocationProviderClient fusedLocationClient;
    protected String searchText;
    protected boolean nearMeMode;
    protected boolean hasLocation;
    // Stays null until a last location is found. reloadSearch sends it as is.
    protected Location location = null;
    // Blocks repeated navigation to a church while one is already starting. It is reset in
    // onStart.
    protected boolean goChurchPending;
    protected RecyclerView recyclerView;
    protected A adapter;
    protected TextView emptyView;
    protected View waitSpinner;


    /** Methods **/

    @SuppressLint("MissingPermission")
    private void setupLocationAndSearch () {
        // Can proceed only if the location is available
        fusedLocationClient.getLastLocation().addOnCompleteListener(task -> {
            // A null result means no last known location. The search is still reloaded below
            // without one.
            Location location = task.isSuccessful() ? task.getResult() : null;
            if (location != null) {
                // The Task will have the most recent location as its result.
                this.location = location;
                this.hasLocation = true;
            } else {
                Snackbar.make(getRootLayout(),
                        R.string.activity_search_results_snack_message_waiting_for_location,
                        Snackbar.LENGTH_LONG)
                        .show();
            }
            // Runs in both branches, so a text search goes ahead even when no location is known.
            reloadSearch();
        });
    }

    protected abstract Class<VM> getViewModelClass();

    protected abstract void onResultsChanged(PagedList<T> items);

    // postValue hands the params to the main thread. If several posts arrive before dispatch, only
    // the latest is delivered.
    protected void reloadSearch() {
        // (Re)make the menu
        supportInvalidateOptionsMenu();
        // Set its value
        viewModel.searchParams.postValue(new AbstractChurchSearchViewModel.ChurchSearchParams(searchText, location));
    }

    protected void showRefreshing(boolean show) {
        // The full-screen spinner always gives way to the swipe indicator once the network status
        // reports.
        setWaitSpinnerVisible(false);
        mSwipeRefreshLayout.setRefreshing(show);
    }

    protected void setWaitSpinnerVisible(boolean show) {
        waitSpinner.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    @Override
    public int getMenuBackColor() {
        // Get default bar color from resources
        return getResources().getColor(R.color.tabBarBackgroundColor);
    }

    @Override
    public int getMenuItemColor() {
        // Guess if th background is dark based on "relative brightness"
        return ColorUtil.isDarkColor(getResources().getColor(R.color.tabBarBackgroundColor)) ? Color.WHITE : Color.BLACK;
    }

    @Override
    public ColorFilter getMenuItemColorFilter(int itemColor) {
        // SRC_ATOP paints the item color over the icon's opaque pixels only, keeping its shape.
        return new PorterDuffColorFilter(itemColor, PorterDuff.Mode.SRC_ATOP);
    }

    // Only the first call goes through until onStart clears the flag. The spinner covers the
    // screen while the church opens.
    public void goChurchFromSearch(String churchId) {
        if (!goChurchPending) {
            goChurchPending = true;
            setWaitSpinnerVisible(true);
            LibAbstractActivity.goChurchFromSearch(this, churchId);
        }
    }

    public boolean hasLocationPermission() {
        // Either coarse or fine permission is enough to ask for the last location.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ;
    }


    /**
     * The creation of the activity
     * @param savedInstanceState the state
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup content view and associated callback for swipe to refresh
        setContentView(R.layout.activity_search_results);

        setUpIndicator();

        // Retrieves the search parameters from the Intent
        searchText = getIntent().getStringExtra(XTRA_SEARCH_TEXT);
        // A missing extra becomes an empty string, so the search params never carry null text.
        if (searchText == null) {
            searchText = "";
        }
        // Calling equals on the constant makes a missing mode extra mean "not near me".
        nearMeMode = SEARCH_MODE_NEAR_ME.equals(getIntent().getStringExtra(XTRA_SEARCH_MODE));

        // Retrieve the swipe to refresh layout
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh);
        // Setup recycler view
        recyclerView = findViewById(R.id.itemsRecyclerView);
        // Improve scrolling performance (only if it won't change anyway)
        recyclerView.setHasFixedSize(true);
        // Use a linear layout manager
        mLayoutManager = createLayoutManager();
        // A null from an overriding createLayoutManager leaves the recycler's current manager in
        // place.
        if (mLayoutManager != null) recyclerView.setLayoutManager(mLayoutManager);
        // Configure the recycled view pool
        if (mRecycledViewPool != null) {
            // A pool already held is shared with the new recycler view. Otherwise this view's pool
            // is kept for reuse.
            recyclerView.setRecycledViewPool(mRecycledViewPool);
        } else {
            mRecycledViewPool = recyclerView.getRecycledViewPool();
        }
        // Setup the empty view
        emptyView = findViewById(R.id.empty);
        // Setup the wait spinner
        waitSpinner = findViewById(R.id.waitSpinnerProgressBar);
        TextView waitSpinnerTextView = waitSpinner.findViewById(R.id.progressMessage);
        waitSpinnerTextView.setText(R.string.activity_search_results_message_searching_churches);
        waitSpinnerTextView.setVisibility(View.VISIBLE);

        // Set the title
        setTitle(R.string.activity_search_results_title);

        // Setup fused location client
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Setup the layout
        emptyView.setVisibility(View.GONE);

        // Setup colors - Null if not yet populated
        if (church != null) {
            // Set the wait spinner colors
            getThemeHelper().setProgressBarTheme(waitSpinner.findViewById(R.id.progressBar));
        }

        // Setups recyclerview and adapters if needed
        if (adapter == null) adapter = createAdapter();
        // Setting the same adapter again would reset the list, so it is only set when it differs.
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }

        // Create view model
        viewModel = new ViewModelProvider(this).get(getViewModelClass());
        // Observeres the network status
        viewModel.networkStatus.observe(this, status -> {
            switch (status) {
                case RUNNING:
                    showRefreshing(true);
                    break;
                case SUCCESS:
                    showRefreshing(false);
                    break;
                case FAILED:
                    showRefreshing(false);
                    showErrorSnackbar(getRootLayout(), "ERRORS in SEARCH", "");
                    break;
            }
        });
        // Retrieves a new search when the user swipes down to refresh the items.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // Invalidating the current data source reloads the same search parameters.
            viewModel.results.getValue().getDataSource().invalidate();
        });

        // Observe changes in the results
        viewModel.results.observe(this, this::onResultsChanged);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Coming back to the activity re-enables church taps and drops the navigation spinner.
        goChurchPending = false;
        setWaitSpinnerVisible(false);

        // The location is fetched only until one is found. Later starts keep the current results.
        if (!hasLocation) {
            // Show the wait spinner until the location is known
            setWaitSpinnerVisible(true);
            // Check again for permissions as this might be a new [first] activity
            if (!hasLocationPermission()) {
                getPermissionsUtils().checkLocationPermission(
                        // Permission granted
                        this::setupLocationAndSearch,
                        // Permission denied
                        () -> {
                            // Near-me results make no sense without location, so the activity
                            // closes. A text search carries on without one.
                            if (nearMeMode) {
                                warningToast(R.string.activity_search_results_location_no_permissions_exit);
                                finish();
                            } else {
                                warningToast(R.string.activity_search_results_location_no_permissions);
                                reloadSearch();
                            }
                        },
                        R.string.activity_search_results_location_fine_rationale,
                        R.string.activity_search_results_location_coarse_rationale);
            } else {
                // Can proceed only if the location is available
                setupLocationAndSearch();
            }
        }
    }

    @Override
    public boolean shouldDisplayHomeUp() {
        return true;
    }

    protected abstract A createAdapter();

    protected LinearLayoutManager createLayoutManager() {
        // Return a linear layout manager (uses NPA to handle RV in scrollview)
        // First check if we need to create it
        if ( (mLayoutManager == null) || ! NpaLinearLayoutManager.class.equals(mLayoutManager.getClass())) {
                LinearLayoutManager res = new NpaLinearLayoutManager(this);
                res.setOrientation(RecyclerView.VERTICAL);
                return res;
        } else {
            return mLayoutManager;
        }
    }
}
