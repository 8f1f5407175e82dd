package com.vallenor.library.thub;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.vallenor.library.R;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.area.GivingArea;
import com.vallenor.library.area.GivingHistoryArea;
import com.vallenor.library.area.UserDetailsArea;
import com.vallenor.library.area.UserProfileArea;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.viewmodel.FeedAreaViewModel;
import com.vallenor.library.viewmodel.UnreadAlertsViewModel;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Profile sheet with alerts badge, quick give, my details, giving history and support email; each
 * control is hidden when its area or data is absent.
 */
public class UserProfileFragment extends AbstractUserDetailsFragment<UserProfileArea> {
    private static final boolean DEBUG = false;
    private static final String TAG = UserProfileFragment.class.getSimpleName();

    private AlertsArea alertsArea;
    private UserDetailsArea userDetailsArea;
    private GivingArea givingArea;
    private GivingHistoryArea givingHistoryArea;

    private Toolbar toolbar;
    private View badgeView;
    private View quickGiveButton;
    private TextView titleView;
    private TextView methodView;
    private TextView amountView;
    private TextView fundView;
    private TextView titleCenteredView;
    private TextView amountCenteredView;

    private UnreadAlertsViewModel unreadAlertsViewModel;
    private FeedAreaViewModel<GivingHistoryArea, GivingHistoryItem> givingHistoryAreaViewModel;
    private LiveData<GivingHistoryArea> givingHistoryAreaLiveData;
    private String quickGiveURl;

    public static UserProfileFragment newInstance(Bundle args) {
        UserProfileFragment fragment = new UserProfileFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The badge shows only for a positive count; null or zero hides it. It is registered only when
     * alertsArea exists, which is also the only case where badgeView is set.
     */
    private final Observer<Number> unreadAlertsObserver = new Observer<Number>() {
        @Override
        public void onChanged(Number unreadAlerts) {
            badgeView.setVisibility((unreadAlerts != null) && (unreadAlerts.intValue() > 0) ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Hook up button clicks
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.quick_give_button) {
            // Launch quick give
            owner.goUrl(quickGiveURl, null, null, null, true);
        } else if (v.getId() == R.id.my_details_button) {
            // Launch my details
            owner.selectArea(userDetailsArea, null);
        } else if (v.getId() == R.id.giving_history_button) {
            // Launch my gifts
            owner.selectArea(givingHistoryArea, null);
        } else if (v.getId() == R.id.help_support_button) {
            // Email support
            owner.sendEmail(getChurch().getEmail(), "EmailUs", null);
        } else {
            // Clicks not handled here go to the base fragment.
            super.onClick(v);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Areas are looked up by type string; any of them may be null, and the checks below hide
        // the matching controls.
        alertsArea = (AlertsArea) getChurch().getAreaByType("alert");
        userDetailsArea = (UserDetailsArea) getChurch().getAreaByType("my-details");
        givingArea = (GivingArea) getChurch().getAreaByType("giving");
        givingHistoryArea = (GivingHistoryArea) getChurch().getAreaByType("giving-history");

        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);

        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(null);

        toolbar.setNavigationOnClickListener(v -> {
            owner.onBackPressed();
        });

        // The alerts menu, and so badgeView, exists only when the church has an alerts area.
        if (alertsArea != null) {
            toolbar.inflateMenu(R.menu.menu_user_profile);

            MenuItem alertsMenuItem = toolbar.getMenu().findItem(R.id.menu_alerts);
            ViewGroup alertsActionViewGroup = (ViewGroup) alertsMenuItem.getActionView();
            badgeView = alertsActionViewGroup.findViewById(R.id.menu_alerts_badge);
            badgeView.setVisibility(View.GONE);

            // The listener goes on the action view because a custom action view takes the click
            // itself instead of the menu item.
            alertsMenuItem.getActionView().setOnClickListener(v -> {
                owner.closeUserBottomSheetAndOpenArea(alertsArea);
            });
        }

        if (userDetailsArea != null) {
            View myDetailsButton = view.findViewById(R.id.my_details_button);
            myDetailsButton.setOnClickListener(this);
        } else {
            View myDetailsButton = view.findViewById(R.id.my_details_button);
            myDetailsButton.setVisibility(View.GONE);
        }

        quickGiveButton = view.findViewById(R.id.quick_give_button);
        titleView = quickGiveButton.findViewById(R.id.quick_give_button_title);
        methodView = quickGiveButton.findViewById(R.id.quick_give_button_visa);
        amountView = quickGiveButton.findViewById(R.id.quick_give_button_amount);
        fundView = quickGiveButton.findViewById(R.id.quick_give_button_fund);
        titleCenteredView = quickGiveButton.findViewById(R.id.quick_give_button_title_centered);
        amountCenteredView = quickGiveButton.findViewById(R.id.quick_give_button_amount_centered);

        // Initially only the centered title and amount are shown
        titleView.setVisibility(View.GONE);
        methodView.setVisibility(View.GONE);
        amountView.setVisibility(View.GONE);
        fundView.setVisibility(View.GONE);
        titleCenteredView.setVisibility(View.VISIBLE);
        amountCenteredView.setVisibility(View.VISIBLE);

        quickGiveButton.setOnClickListener(this);

        // Initialize the view model on the Giving History area for retrieving quick give button data
        if (givingHistoryArea != null) {
            // This view model is created to retrieve the latest gift on the Giving History area in order to
            // update the quick give button with the name of the fund and amount of the last gift.
            givingHistoryAreaViewModel = new ViewModelProvider(this).get(FeedAreaViewModel.class);
            givingHistoryAreaLiveData = givingHistoryAreaViewModel.getArea();
            givingHistoryAreaViewModel.selectArea(getChurch(), givingHistoryArea.getId());

            // Tied to the view lifecycle; the lambda's givingHistoryArea is the emitted area, not
            // the field.
            givingHistoryAreaLiveData.observe(getViewLifecycleOwner(), givingHistoryArea -> {
                // Display the quick give button
                quickGiveURl = givingHistoryArea.getQuickGiveUrl();
                // Without a quick give URL both the quick give and giving history buttons are
                // hidden.
                if (quickGiveURl != null) {
                    quickGiveButton.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.giving_history_button).setVisibility(View.VISIBLE);

                    if (givingHistoryArea.getEntriesCount() > 0) {
                        // There is a gift, get it
                        GivingHistoryItem giOut = givingHistoryArea.getEntries().get(0);
                        Currency currency = null;
                        try {
                            // An unknown code throws and is only logged; the formatter then keeps
                            // the default locale's currency.
                            currency = Currency.getInstance(giOut.getCurrency().toUpperCase(Locale.ROOT));
                        } catch (Exception ex) {
                            Log.w(TAG, "ID: " + giOut.getId() + ", CURRENCY " + giOut.getCurrency());
                        }

                        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
                        if (currency != null) {
                            numberFormat.setCurrency(currency);
                        }

                        String lines = "";
                        String linesAccessibility = "";

                        String brand = giOut.getBrand();
                        if (brand == null) {
                            brand = "";
                        } else if (brand.length() > 15) {
                            brand = brand.substring(0, 13) + "\u2026";
                        }

                        // Card and bank payments share a format, e.g. brand "VISA" with card4
                        // "1234" gives "VISA *1234".
                        if ("card".equals(giOut.getPaymentType())) {
                            lines = String.format("%1$s *%2$s", brand, giOut.getCard4());
                            linesAccessibility = giOut.getBrand() + " *" + giOut.getCard4();
                        } else if ("bank".equals(giOut.getPaymentType())) {
                            lines = String.format("%1$s *%2$s", brand, giOut.getCard4());
                            linesAccessibility = giOut.getBrand() + " *" + giOut.getCard4();
                        } else {
                            // Other types show at most 5 characters of the payment type, e.g.
                            // "transfer" becomes "trans", followed by the untruncated brand.
                            lines = String.format("%1$.5s *%2$s", giOut.getPaymentType(), giOut.getBrand());
                            linesAccessibility = giOut.getPaymentType() + " / " + brand;
                        }

                        // Every format includes " *", so lines always has at least two characters.
                        // The result is sentence case, e.g. "VISA *1234" becomes "Visa *1234".
                        lines = lines.substring(0, 1).toUpperCase() + lines.substring(1).toLowerCase();

                        // Update the data in the giving button
                        methodView.setText(lines);
                        // The hint holds the unformatted and uncased text.
                        methodView.setHint(linesAccessibility);

                        // With a fund, amount and fund go in the side views; without one, the
                        // amount stays centered.
                        if (StringUtils.isNotBlank(giOut.getFund())) {
                            fundView.setText(giOut.getFund());
                            amountView.setText(numberFormat.format(giOut.getAmount()));

                            amountView.setVisibility(View.VISIBLE);
                            fundView.setVisibility(View.VISIBLE);

                            amountCenteredView.setVisibility(View.GONE);
                        } else {
                            amountCenteredView.setText(numberFormat.format(giOut.getAmount()));

                            amountView.setVisibility(View.GONE);
                            fundView.setVisibility(View.GONE);

                            amountCenteredView.setVisibility(View.VISIBLE);
                        }

                        // Once a gift is shown, the title moves from the centered view to the top
                        // one.
                        titleCenteredView.setVisibility(View.GONE);
                        titleView.setVisibility(View.VISIBLE);
                        methodView.setVisibility(View.VISIBLE);
                    } else {
                        // No giving history, show an example
                        titleView.setVisibility(View.GONE);
                        methodView.setVisibility(View.GONE);
                        amountView.setVisibility(View.GONE);
                        fundView.setVisibility(View.GONE);

                        titleCenteredView.setVisibility(View.VISIBLE);
                        amountCenteredView.setVisibility(View.VISIBLE);
                        // The example amount is a fixed string and is not formatted for the
                        // locale.
                        amountCenteredView.setText("$100.00");
                    }
                } else {
                    // Hide the quick give button
                    quickGiveButton.setVisibility(View.GONE);

                    View giHistButton = view.findViewById(R.id.giving_history_button);
                    giHistButton.setVisibility(View.GONE);
                }
            });

            // The listener is set even though the observer may hide this button later.
            View giHistButton = view.findViewById(R.id.giving_history_button);
            giHistButton.setOnClickListener(this);
        } else {
            // Hide the quick give button
            quickGiveButton.setVisibility(View.GONE);

            View giHistButton = view.findViewById(R.id.giving_history_button);
            giHistButton.setVisibility(View.GONE);
        }

        View helpSupportButton = view.findViewById(R.id.help_support_button);
        // The support button only appears when the church has an email to send to.
        if (StringUtils.isBlank(getChurch().getEmail())) {
            helpSupportButton.setVisibility(View.GONE);
        } else {
            helpSupportButton.setOnClickListener(this);
        }

        // Get the view model for unread alerts
        if (alertsArea != null) {
            // The unread count comes from an application-wide view model.
            unreadAlertsViewModel = application.getUnreadAlertsViewModel();
            LiveData<Number> unreadAlerts = unreadAlertsViewModel.getUnreadAlerts();
            unreadAlerts.observe(getViewLifecycleOwner(), unreadAlertsObserver);

            // A load is started only when alerts haven't been loaded yet.
            if (!alertsArea.isLoaded()) {
                alertsArea.loadEntriesAsync();
            }
        }

        return view;
    }
}
