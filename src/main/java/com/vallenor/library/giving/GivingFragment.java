/*
 * Runs a five-step giving flow: an amount keypad, then four stacked bottom sheets for recurrence,
 * fund, payment method and confirmation. Each choice stores a value, writes a summary into the
 * next sheet's header and calls goStep. goStep hides the sheets past the new step and expands, and
 * makes draggable, those up to it. The field step is the shared state read by back presses, header
 * taps and the sheet callbacks, and tapping a sheet's header or hiding it returns to the step
 * before it. The payment sheet slides between a pager of saved methods, a new-method type picker
 * and a child fragment whose result selects a method.
 */
package com.vallenor.library.giving;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.GivingArea;
import com.vallenor.library.fragment.AbstractFragment;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.PanelsAnimationUtils;
import com.vallenor.library.util.ThemeHelper;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the state of the whole flow: the typed amount, the recurrence, fund and payment method
 * picks, and the current step. The platform creates it through the public no-argument constructor,
 * with arguments supplied by newInstance.
 */
public class GivingFragment extends AbstractFragment<GivingArea, ChurchActivity> implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = GivingFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Must stay one character long: the amount is parsed with substring(1), which skips exactly
     * this symbol.
     */
    private static final String CURRENTY_SYMBOL = "$";
    /**
     * Sentinel for nothing typed. The keypad treats it as empty, and a backspace that would leave
     * only the symbol resets to it.
     */
    private static final String EMPTY_AMOUNT = CURRENTY_SYMBOL + "0";
    /**
     * Upper bound checked after every key press, and a press that goes above it is undone, so
     * 10000 itself is accepted but 10000.5 is not.
     */
    private static final double MAX_AMOUNT = 10000;

    /**
     * Negative so they never collide with the digit keys 0 to 9 passed to amountKeyboardPress.
     */
    private static final int KEY_DOT = -1;
    private static final int KEY_BACKSPACE = -2;

    /**
     * Step order matters: goStep and hideSteps compare steps with < and >, and the values index
     * behaviors and containers, whose slot 0 stays empty because the amount panel is not a sheet.
     */
    private static final int STEP_AMOUNT = 0;
    private static final int STEP_RECURRING = 1;
    private static final int STEP_FUND = 2;
    private static final int STEP_PAYMENT_METHOD = 3;
    private static final int STEP_CONFIRM = 4;
    /**
     * Array length for behaviors and containers, one more than the highest step.
     */
    private static final int STEP_SIZE = 5;

    private Button closeButton;
    private TextView step_1_amount;
    private TextView step_1_cover_fees_amount;
    private SwitchMaterial step_1_cover_fees;
    private Button step_1_ok;
    private View step_2_header;
    private TextView step_2_amount;
    private Button step_2_oneTime;
    private Button step_2_everyWeek;
    private Button step_2_everyTwoWeeks;
    private Button step_2_everyMonth;
    private View step_3_header;
    private TextView step_3_recurring_type;
    private ScrollView step_3_scroll_content;
    private LinearLayout step_3_funds;
    private View step_3_scroll_button;
    private View step_4_header;
    private TextView step_4_fund;
    private View step_4_select;
    private View step_4_new_payment_selector;
    private View step_4_new_payment_container;
    private TabLayout step_4_cards_tabs_layout;
    private Button step_4_ok;
    private ViewPager2 step_4_cards;
    private View step_5_header;
    private TextView step_5_payment_method;
    private TextView step_5_title;
    private TextView step_5_message;
    private Button step_5_ok;

    /**
     * Switches the payment sheet between sub-panels 0, 1 and 2: the saved-method pager, the
     * new-method type picker and the container for the new-method fragment, in the order passed to
     * its constructor.
     */
    private PanelsAnimationUtils step4_animationsUtils;

    private PaymentMethodPagerAdapter paymentMethodPagerAdapter;

    /**
     * Current step. goStep sets it before any sheet moves, and back handling and the sheet
     * callbacks read it.
     */
    private int step = STEP_AMOUNT;
    /**
     * Recurrence choices; each label is shown in the fund sheet's header and put into the
     * confirmation message.
     */
    private enum RECURRING {
        ONE_TIME("One-Time"),
        EVERY_WEEK("Every Week"),
        EVERY_TWO_WEEKS("Every Two Weeks"),
        EVERY_MONTH("Every Month");

        String label;

        RECURRING(String label) {
            this.label = label;
        }
    }

    /**
     * Null until a recurrence button is pressed. setPaymentMethod reads its label, and the flow
     * only reaches that method after the recurrence step.
     */
    private RECURRING recurringType;
    /**
     * Key in funds of the fund picked last.
     */
    private int fund;
    /**
     * Index into the adapter's payment method list of the method shown on the confirmation sheet.
     */
    private int paymentMethod;

    /**
     * Indexed by step and filled in onCreateView for steps 1 to 4 only.
     */
    private GivingStepsBottomSheetBehavior[] behaviors = new GivingStepsBottomSheetBehavior[STEP_SIZE];
    private View[] containers = new View[STEP_SIZE];
    /**
     * Maps each fund key to its display name. addFund also checks it so a key never gets a second
     * button.
     */
    private final Map<Integer, String> funds = new HashMap<>();
    /**
     * Shared by every sheet behavior; it must exist before addDraggable copies it into each one.
     */
    private GivingStepsBottomSheetBehavior.ActiveSheetHolder activeSheetHolder;
    private GivingStepsBottomSheetBehavior.BottomSheetCallback behaviorCallback;
    /**
     * Its size right after each insertion gives a new behavior its step number, so the sheets must
     * be registered in step order.
     */
    private Map<View, GivingStepsBottomSheetBehavior> viewBehaviorMap = new HashMap<>();

    @Override
    public void onResume() {
        super.onResume();
    }

    public GivingFragment() {
        super();
    }

    /**
     * Factory that attaches the arguments, so the platform can later rebuild the fragment through
     * the no-argument constructor.
     */
    public static GivingFragment newInstance(Bundle args) {
        GivingFragment fragment = new GivingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Always the currency symbol followed by digits, with at most one dot, at most two decimals
     * and never above MAX_AMOUNT. EMPTY_AMOUNT means nothing has been entered.
     */
    private String amountString = EMPTY_AMOUNT;

    /**
     * Turns a keypad button into a key code. A view with any other id is ignored before
     * amountKeyboardPress runs.
     */
    private final View.OnClickListener calculatorOnClickListenr = view -> {
        int key = 0;
        final int id = view.getId();
        if (id == R.id.number_0) {
            key = 0;
        } else if (id == R.id.number_1) {
            key = 1;
        } else if (id == R.id.number_2) {
            key = 2;
        } else if (id == R.id.number_3) {
            key = 3;
        } else if (id == R.id.number_4) {
            key = 4;
        } else if (id == R.id.number_5) {
            key = 5;
        } else if (id == R.id.number_6) {
            key = 6;
        } else if (id == R.id.number_7) {
            key = 7;
        } else if (id == R.id.number_8) {
            key = 8;
        } else if (id == R.id.number_9) {
            key = 9;
        } else if (id == R.id.dot) {
            key = KEY_DOT;
        } else if (id == R.id.backspace) {
            key = KEY_BACKSPACE;
        } else {
            return;
        }

        amountKeyboardPress(key);
    };

    /**
     * Edits amountString for one key, undoes the edit if it passes MAX_AMOUNT, then redraws the
     * amount text and the give button.
     */
    private void amountKeyboardPress(int key) {
        // Kept so that an edit going over the maximum can be rolled back.
        final String previousAmountString = amountString;
        if (key == KEY_DOT) {
            // A second dot is ignored. From empty this gives $0., which then accepts decimals, so
            // $0. followed by 5 gives $0.5.
            if (amountString.indexOf('.') == -1) {
                amountString = (amountString + ".");
            }
        } else if (key == KEY_BACKSPACE) {
            if (!EMPTY_AMOUNT.equals(amountString)) {
                // Length 2 is the symbol plus one digit, such as $5, so deleting it falls back to
                // EMPTY_AMOUNT instead of a bare symbol. $52 becomes $5, and $0. becomes $0, which
                // equals the empty value.
                if (amountString.length() <= 2) {
                    amountString = EMPTY_AMOUNT;
                } else {
                    amountString = amountString.substring(0, amountString.length() - 1);
                }
            }
        } else {
            if (!EMPTY_AMOUNT.equals(amountString)) {
                // At most two decimal digits
                final int dotIndex = amountString.indexOf('.');
                // A digit is appended while there is no dot or fewer than two digits follow it.
                // With $52.3 the dot is at 3 and 3 > 5 - 3, so 4 gives $52.34; then 3 > 6 - 3
                // fails and further digits are dropped.
                if (dotIndex == -1 || dotIndex > amountString.length() - 3) {
                    amountString = (amountString + key);
                }
            } else if (key != 0) {
                amountString = (CURRENTY_SYMBOL + key);
            }
        }

        // Max amount
        final double amount = Double.parseDouble(amountString.substring(1));
        // Example: $1000 plus 0 gives 10000 and is kept; another 0 gives 100000, so the previous
        // $10000 is restored.
        if (amount > MAX_AMOUNT) {
            amountString = previousAmountString;
        }

        // Empty shows no text and a disabled plain button. Otherwise the button shows the amount
        // and is enabled only for a value above zero, so $0. or $0.0 leaves it disabled.
        if (EMPTY_AMOUNT.equals(amountString)) {
            step_1_amount.setText(null);
            step_1_ok.setEnabled(false);
            step_1_ok.setText(getString(R.string.giving_amount_give_button_give));
        } else {
            step_1_amount.setText(amountString);
            step_1_ok.setEnabled(Double.parseDouble(amountString.substring(1)) > 0);
            step_1_ok.setText(getString(R.string.giving_amount_give_button_give_amount, amountString));
        }
    }

    /**
     * Each fund button carries its key as its tag, set in addFund.
     */
    private final View.OnClickListener fundsOnClickListener = view -> {
        final Integer fund = (Integer) view.getTag();
        setFund(fund);
    };

    /**
     * Formats a fixed fee of 0.44 into the cover-fees label.
     */
    private void displayFees() {
        final double fee = 0.44;
        final String feeMessage = getString(R.string.giving_amount_cover_fees_amount, fee);
        step_1_cover_fees_amount.setText(feeMessage);
    }

    /**
     * Turns one step container into a sheet behavior: hidden and not draggable, fitted to its
     * content, holding the shared holder, a name, its step number, its position among its parent's
     * children and the header as its handle. goStep later expands it and enables dragging. The
     * container's parent must be a CoordinatorLayout, or the cast fails.
     */
    private GivingStepsBottomSheetBehavior addDraggable(View container, View header, String tag) {
        final GivingStepsBottomSheetBehavior behavior = GivingStepsBottomSheetBehavior.from(container);
        viewBehaviorMap.put(container, behavior);

        behavior.activeSheetHolder = activeSheetHolder;
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        behavior.setFitToContents(true);
        behavior.name = tag;
        // Gives step 1 to the first container registered, then 2, 3 and 4, because the map already
        // holds this container.
        behavior.step = viewBehaviorMap.size();
        behavior.sheetChildIndex = ((CoordinatorLayout) container.getParent()).indexOfChild(container);
        behavior.handle = header;
        behavior.setDraggable(false);
        final View parent = (View) container.getParent();
        // Setting a click listener makes the parent clickable, so the two calls below must come
        // after it to leave the parent neither clickable nor focusable.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DEBUG) Log.e(TAG, "Click on parent " + parent.getClass().getSimpleName());
            }
        });
        parent.setClickable(false);
        parent.setFocusable(false);

        // The shared callback must already exist; onCreateView creates it just before the first
        // call.
        behavior.addBottomSheetCallback(behaviorCallback);

        return behavior;
    }

    private View.OnTouchListener headersOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            Log.e(TAG, "onTouch() action: " + motionEvent.getAction());

            final int id = view.getId();
            int viewStep = 0;
            if (id == R.id.giving_step_2_header_bar) {
                viewStep = STEP_RECURRING;
            } else if (id == R.id.giving_step_3_header_bar) {
                viewStep = STEP_FUND;
            } else if (id == R.id.giving_step_4_header_bar) {
                viewStep = STEP_PAYMENT_METHOD;
            } else if (id == R.id.giving_step_5_header_bar) {
                viewStep = STEP_CONFIRM;
            } else {
                return false;
            }

            allowDragging(viewStep);

            return false;
        }
    };

    private void allowDragging(int stepToDrag) {
    }

    /**
     * Tapping a sheet's header returns to the step before that sheet, which hides it and every
     * later sheet. For example, the fund header (step 2) leads to goStep(1), leaving only the
     * recurrence sheet open.
     */
    private final View.OnClickListener headersOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final int id = view.getId();
            int viewStep = 0;
            if (id == R.id.giving_step_2_header_bar) {
                viewStep = STEP_RECURRING - 1;
            } else if (id == R.id.giving_step_3_header_bar) {
                viewStep = STEP_FUND - 1;
            } else if (id == R.id.giving_step_4_header_bar) {
                viewStep = STEP_PAYMENT_METHOD - 1;
            } else if (id == R.id.giving_step_5_header_bar) {
                viewStep = STEP_CONFIRM - 1;
            } else {
                return;
            }

            goStep(viewStep);

        }

    };

    /**
     * Moves the flow to newStep. Later sheets are hidden first, then every sheet from step 1 up to
     * newStep is expanded and made draggable, with one step's sheet opened only when all earlier
     * ones are. For example, goStep(2) hides the confirmation and payment sheets and expands the
     * recurrence and fund sheets.
     */
    private void goStep(int newStep) {
        // The close button works only on the amount step; on any other step, back moves one sheet
        // down.
        closeButton.setEnabled(newStep == STEP_AMOUNT);

        // Assigned before any sheet moves, so sheets hidden here report a step above the new one.
        // The hidden-state callback ignores those sheets instead of stepping back again.
        step = newStep;
        hideSteps(step);

        if (step > STEP_AMOUNT) {
            // The state is set only when it differs, so sheets that are already open are left
            // alone.
            if (behaviors[STEP_RECURRING].getState() != BottomSheetBehavior.STATE_EXPANDED) {
                behaviors[STEP_RECURRING].setState(BottomSheetBehavior.STATE_EXPANDED);
            }
            behaviors[STEP_RECURRING].setDraggable(true);

            if (step > STEP_RECURRING) {
                if (behaviors[STEP_FUND].getState() != BottomSheetBehavior.STATE_EXPANDED) {
                    behaviors[STEP_FUND].setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                behaviors[STEP_FUND].setDraggable(true);

                if (step > STEP_FUND) {
                    if (behaviors[STEP_PAYMENT_METHOD].getState() != BottomSheetBehavior.STATE_EXPANDED) {
                        behaviors[STEP_PAYMENT_METHOD].setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                    behaviors[STEP_PAYMENT_METHOD].setDraggable(true);
                    // Entering the payment step itself resets the pager to its first card and the
                    // sheet to its first sub-panel. Later steps leave both as they were.
                    if (step == STEP_PAYMENT_METHOD) {
                        step_4_cards.setCurrentItem(0);
                        step4_animationsUtils.animateToStep(0);
                    }

                    if (step > STEP_PAYMENT_METHOD) {
                        if (behaviors[STEP_CONFIRM].getState() != BottomSheetBehavior.STATE_EXPANDED) {
                            behaviors[STEP_CONFIRM].setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                        behaviors[STEP_CONFIRM].setDraggable(true);
                    }
                }
            }

        }
        allowDragging(step);
    }

    /**
     * Hides every sheet whose step is above newStep, starting from the confirmation sheet, and
     * locks its dragging. newStep 4 hides nothing and 0 hides all four.
     */
    private void hideSteps(int newStep) {
        if (newStep < STEP_CONFIRM) {
            if (behaviors[STEP_CONFIRM].getState() != BottomSheetBehavior.STATE_HIDDEN) {
                behaviors[STEP_CONFIRM].setState(BottomSheetBehavior.STATE_HIDDEN);
            }
            behaviors[STEP_CONFIRM].setDraggable(false);
            if (newStep < STEP_PAYMENT_METHOD) {
                if (behaviors[STEP_PAYMENT_METHOD].getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    behaviors[STEP_PAYMENT_METHOD].setState(BottomSheetBehavior.STATE_HIDDEN);
                }
                behaviors[STEP_PAYMENT_METHOD].setDraggable(false);
                if (newStep < STEP_FUND) {
                    if (behaviors[STEP_FUND].getState() != BottomSheetBehavior.STATE_HIDDEN) {
                        behaviors[STEP_FUND].setState(BottomSheetBehavior.STATE_HIDDEN);
                    }
                    behaviors[STEP_FUND].setDraggable(false);
                    if (newStep < STEP_RECURRING) {
                        if (behaviors[STEP_RECURRING].getState() != BottomSheetBehavior.STATE_HIDDEN) {
                            behaviors[STEP_RECURRING].setState(BottomSheetBehavior.STATE_HIDDEN);
                        }
                        behaviors[STEP_RECURRING].setDraggable(false);
                    }
                }
            }
        }
    }

    /**
     * Looks up every view, wires listeners, fills funds and payment methods, then builds the sheet
     * behaviors and shows the amount step. The order matters: the adapter must exist before
     * retrievePaymentMethods, the shared holder and callback before addDraggable, and all four
     * behaviors before goStep, which indexes them.
     */
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_giving, container, false);

        closeButton = rootView.findViewById(R.id.close);
        final View step1 = rootView.findViewById(R.id.step_1);
        step_1_amount = step1.findViewById(R.id.step_1_amount);
        step_1_cover_fees_amount = step1.findViewById(R.id.step_1_cover_fees_amount);
        step_1_cover_fees = step1.findViewById(R.id.step_1_cover_fees);
        step_1_ok = step1.findViewById(R.id.step_1_ok);
        final View step2 = rootView.findViewById(R.id.step_2);
        containers[STEP_RECURRING] = step2;

        step_2_header = rootView.findViewById(R.id.giving_step_2_header_bar);
        step_2_amount = step_2_header.findViewById(R.id.step_2_amount);
        step_2_oneTime = step2.findViewById(R.id.step_2_one_time);
        step_2_everyWeek = step2.findViewById(R.id.step_2_every_week);
        step_2_everyTwoWeeks = step2.findViewById(R.id.step_2_every_two_weeks);
        step_2_everyMonth = step2.findViewById(R.id.step_2_every_month);
        final View step3 = rootView.findViewById(R.id.step_3);
        containers[STEP_FUND] = step3;

        step_3_header = rootView.findViewById(R.id.giving_step_3_header_bar);
        step_3_recurring_type = step_3_header.findViewById(R.id.step_3_recurring_type);
        // The fund button list sits inside the scroll view; fundsScrollCheck compares their
        // heights.
        step_3_funds = ((ScrollView) step3.findViewById(R.id.step_3_scroll_content)).findViewById(R.id.step_3_funds);
        step_3_scroll_content = step3.findViewById(R.id.step_3_scroll_content);
        step_3_scroll_button = step3.findViewById(R.id.step_3_scroll_button);

        final View step4 = rootView.findViewById(R.id.step_4);
        containers[STEP_PAYMENT_METHOD] = step4;

        step_4_header = step4.findViewById(R.id.giving_step_4_header_bar);
        step_4_fund = step_4_header.findViewById(R.id.step_4_fund);
        step_4_select = step4.findViewById(R.id.step_4_select);
        step_4_new_payment_selector = step4.findViewById(R.id.step_4_new_payment_selector);
        step_4_new_payment_container = step4.findViewById(R.id.step_4_new_payment_container);
        step4_animationsUtils = new PanelsAnimationUtils(owner, PanelsAnimationUtils.ORIENTATION.HORIZONTAL, step_4_select, step_4_new_payment_selector, step_4_new_payment_container);
        step_4_cards = step_4_select.findViewById(R.id.step_4_cards);
        step_4_cards_tabs_layout = step_4_select.findViewById(R.id.step_4_cards_tab_layout);
        step_4_ok = step_4_select.findViewById(R.id.step_4_ok);
        final View step5 = rootView.findViewById(R.id.step_5);
        containers[STEP_CONFIRM] = step5;

        step_5_header = step5.findViewById(R.id.giving_step_5_header_bar);
        step_5_payment_method = step_5_header.findViewById(R.id.step_5_payment_method);
        step_5_title = step5.findViewById(R.id.step_5_title);
        step_5_message = step5.findViewById(R.id.step_5_message);
        step_5_ok = step5.findViewById(R.id.step_5_ok);

        // The close button goes to the activity's back handling, not to this fragment's
        // step-by-step back.
        closeButton.setOnClickListener(view -> owner.onBackPressed());

        final View.OnClickListener calculatorOnClickListenr = this.calculatorOnClickListenr;
        step1.findViewById(R.id.number_1).setOnClickListener(calculatorOnClickListenr);
        step1.findViewById(R.id.number_2).setOnClickListener(calculatorOnClickListenr);
        step1.findViewById(R.id.number_3).setOnClickListener(calculatorOnClickListenr);
        step1.findViewById(R.id.number_4).setOnClickListener(calculatorOnClickListenr);
        step1.findViewById(R.id.number_5).setOnClickListener(calculatorOnClickListenr);
        step1.findViewById(R.id.number_6).setOnClickListener(calculatorOnClickListenr);
        step1.findViewById(R.id.number_7).setOnClickListener(calculatorOnClickListenr);
        step1.findViewById(R.id.number_8).setOnClickListener(calculatorOnClickListenr);
        step1.findViewById(R.id.number_9).setOnClickListener(calculatorOnClickListenr);
        step1.findViewById(R.id.dot).setOnClickListener(calculatorOnClickListenr);
        step1.findViewById(R.id.number_0).setOnClickListener(calculatorOnClickListenr);
        step1.findViewById(R.id.backspace).setOnClickListener(calculatorOnClickListenr);
        // @TODO Cover fees listener
        displayFees();
        step_1_ok.setOnClickListener(this);
        step_2_oneTime.setOnClickListener(this);
        step_2_everyWeek.setOnClickListener(this);
        step_2_everyTwoWeeks.setOnClickListener(this);
        step_2_everyMonth.setOnClickListener(this);

        // Keeps the give button's label in step with the selected page.
        step_4_cards.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                setPaymentMethodButton();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        paymentMethodPagerAdapter = new PaymentMethodPagerAdapter();
        step_4_cards.setAdapter(paymentMethodPagerAdapter);
        // Creates one untitled tab per pager page and keeps the tab selection in sync with the
        // pager.
        new TabLayoutMediator(step_4_cards_tabs_layout, step_4_cards, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {

            }
        }).attach();
        // The new-method panel's own back button uses the same in-fragment back handling as the
        // system back key.
        step4.findViewById(R.id.new_method_back_button).setOnClickListener(view -> {
            onBackPressed();
        });

        final ViewTreeObserver viewTreeObserver = step_3_scroll_content.getViewTreeObserver();
        // One-shot: runs after the first layout, when measured heights exist, then removes itself.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                step_3_scroll_content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                fundsScrollCheck();
            }
        });
        // Rechecks the scroll button on every scroll of the fund list.
        final ViewTreeObserver.OnScrollChangedListener fundsScrollListener = () -> fundsScrollCheck();
        // Tied to attachment: a detached view's getViewTreeObserver() is no longer the window's.
        step_3_scroll_content.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().addOnScrollChangedListener(fundsScrollListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnScrollChangedListener(fundsScrollListener);
            }
        });
        // Scrolls the fund list down; the scroll listener hides the button once the end is
        // reached.
        step_3_scroll_button.setOnClickListener(view -> step_3_scroll_content.arrowScroll(View.FOCUS_DOWN));

        // Matches sub-panel 0 of step4_animationsUtils, so only the pager is visible at first.
        step_4_select.setVisibility(View.VISIBLE);
        step_4_new_payment_selector.setVisibility(View.GONE);
        step_4_new_payment_container.setVisibility(View.GONE);

        final View.OnClickListener thisOnClickListener = this;
        step_4_new_payment_selector.findViewById(R.id.payment_type_credit_card).setOnClickListener(thisOnClickListener);
        step_4_new_payment_selector.findViewById(R.id.payment_type_bank_account).setOnClickListener(thisOnClickListener);

        // ViewPager2's first child is its internal RecyclerView. With clipping off and 32dp of
        // padding on each side, the neighbouring cards show at the edges, 20dp apart through the
        // transformer. An offscreen limit of 2 keeps nearby pages laid out.
        RecyclerView recyclerView = (RecyclerView)step_4_cards.getChildAt( 0 );
        recyclerView.setClipToPadding( false );
        final int padding = (int) ThemeHelper.dipToPixels(32);
        step_4_cards.getChildAt( 0 ).setPadding( padding, 0, padding, 0 );
        final int halfMargin = (int) ThemeHelper.dipToPixels(10);
        step_4_cards.setPageTransformer(new MarginPageTransformer(halfMargin * 2));
        step_4_cards.setOffscreenPageLimit(2);

        step_4_ok.setOnClickListener(this);
        step_5_ok.setOnClickListener(this);

        // A new-method child fragment reports the index of the method to use, and Bundle.getInt
        // gives 0 if the key is missing. The listener is tied to this fragment's lifecycle.
        getChildFragmentManager().setFragmentResultListener(NEW_PAYMENT_METHOD_REQUEST_KEY, this, (requestKey, result) -> {
            final int methodIndex = result.getInt(NEW_PAYMENT_METHOD_RESULT);
            setPaymentMethod(methodIndex);
        });

        // Resets the amount. The backspace press below changes nothing on the empty value but
        // draws the empty state: blank text and a disabled plain give button.
        amountString = EMPTY_AMOUNT;
        retrieveFunds();
        retrievePaymentMethods();
        amountKeyboardPress(KEY_BACKSPACE);

        activeSheetHolder = new GivingStepsBottomSheetBehavior.ActiveSheetHolder();
        // Shared by all four sheets; it finds the step a sheet belongs to by scanning containers.
        behaviorCallback = new GivingStepsBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // When the user hides a sheet, the scan checks slots 1 to 3, so the confirmation
                // sheet is recognised by the loop ending at 4. For example, at step 3, hiding the
                // fund sheet (2) calls goStep(1).
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    int sheetStep = 1;
                    for (; sheetStep < 4; ++ sheetStep) {
                        if (containers[sheetStep] == bottomSheet) {
                            break;
                        }
                    }

                    // Sheets above the current step were hidden by goStep itself and are ignored.
                    if (sheetStep <= step) {
                        goStep(sheetStep - 1);
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                int sheetStep = 1;
                for (; sheetStep < 4; ++ sheetStep) {
                    if (containers[sheetStep] == bottomSheet) {
                        break;
                    }
                }

                // Drag the sheets stacked above along with this one
                if (sheetStep < step) {
                    // Example: at step 3, dragging the recurrence sheet (1) moves the tops of
                    // sheets 2 and 3 to its own top.
                    final int top = bottomSheet.getTop();
                    for (int conteinerStep = sheetStep + 1; conteinerStep <= step; ++ conteinerStep) {
                        containers[conteinerStep].setTop(top);
                    }
                }
            }
        };

        // Registered in step order so each behavior's step number, taken from the size of
        // viewBehaviorMap, matches its index here.
        behaviors[STEP_RECURRING] = addDraggable(step2, step_2_header, "RECURRING");
        behaviors[STEP_FUND] = addDraggable(step3, step_3_header, "FUND");
        behaviors[STEP_PAYMENT_METHOD] = addDraggable(step4, step_4_header, "PAYMENT_METHOD");
        behaviors[STEP_CONFIRM] = addDraggable(step5, step_5_header, "CONFIRM");

        step_2_header.setOnClickListener(headersOnClickListener);
        step_3_header.setOnClickListener(headersOnClickListener);
        step_4_header.setOnClickListener(headersOnClickListener);
        step_5_header.setOnClickListener(headersOnClickListener);

        // Starts on the amount step with all four sheets hidden and the close button enabled.
        goStep(STEP_AMOUNT);
        return rootView;
    }

    /**
     * Steps back one sheet, except on the payment step. There it first walks the sub-panels back
     * toward the pager, and the new-method fragment in sub-panel 2 gets the press first. Only on
     * the amount step does it fall through to the base class; otherwise it returns true.
     */
    @Override
    public boolean onBackPressed() {
        if (step > STEP_AMOUNT) {
            if (step == STEP_PAYMENT_METHOD) {
                final int subpage = step4_animationsUtils.getStep();
                if (subpage > 0) {
                    if (subpage == 2) {
                        final AbstractFragment newPaymentMethodFragment = (AbstractFragment) getChildFragmentManager().findFragmentById(R.id.step_4_new_payment_container);
                        if (newPaymentMethodFragment != null) {
                            // If the child consumed the press, the sheet stays on sub-panel 2;
                            // otherwise it moves back to the type picker.
                            if (newPaymentMethodFragment.onBackPressed()) {
                                return true;
                            }
                        }
                    }
                    step4_animationsUtils.animateToStep(subpage - 1);
                    return true;
                }
            }
            goStep(step - 1);
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Dispatches every button of the flow that uses this fragment as listener: the give-amount
     * button, the four recurrence buttons, the payment OK button, the two new-method type buttons
     * and the confirm button.
     */
    @Override
    public void onClick(View view) {
        final int id = view.getId();

        if (id == R.id.step_1_ok) {
            setAmount();
        }
        if (id == R.id.step_2_one_time) {
            setRecurring(RECURRING.ONE_TIME);
        }
        if (id == R.id.step_2_every_week) {
            setRecurring(RECURRING.EVERY_WEEK);
        }
        if (id == R.id.step_2_every_two_weeks) {
            setRecurring(RECURRING.EVERY_TWO_WEEKS);
        }
        if (id == R.id.step_2_every_month) {
            setRecurring(RECURRING.EVERY_MONTH);
        } else if (id == R.id.step_4_ok) {
            // Pages at or past the end of the saved-method list open the new-method type picker
            // (sub-panel 1) instead of choosing a method.
            int curentItem = step_4_cards.getCurrentItem();
            if (curentItem < paymentMethodPagerAdapter.getPaymentMethods().size()) {
                setPaymentMethod(curentItem);
            } else {
                step4_animationsUtils.animateToStep(1);
            }
        } else if (id == R.id.payment_type_credit_card) {
            // The chosen new-method fragment replaces whatever was in the container, then the
            // sheet slides to it.
            getChildFragmentManager().beginTransaction().replace(R.id.step_4_new_payment_container, new NewCreditCardFragment()).commit();
            step4_animationsUtils.animateToStep(2);
        } else if (id == R.id.payment_type_bank_account) {
            getChildFragmentManager().beginTransaction().replace(R.id.step_4_new_payment_container, new NewBankAccountFragment()).commit();
            step4_animationsUtils.animateToStep(2);
        } else if (id == R.id.step_5_ok) {
            give();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        goStep(STEP_CONFIRM);
    }

    private void give() {
        DeviceUtil.vibrate(owner.getApplication());
    }

    /**
     * Rebuilds the fund map with keys 0 to 5; addFund also adds a button for each key not yet
     * present.
     */
    private void retrieveFunds() {
        funds.clear();
        addFund("Offering", 0);
        addFund("Building", 1);
        addFund("Missions", 2);
        addFund("Missions", 3);
        addFund("Missions", 4);
        addFund("Missions", 5);
    }

    /**
     * Refills the adapter with one card and one bank account, then notifies the pager. It must run
     * after the adapter is created.
     */
    private void retrievePaymentMethods() {
        paymentMethodPagerAdapter.getPaymentMethods().clear();
        paymentMethodPagerAdapter.addCreditCard("VISA", "Pat Example", "4242 4242 4242 4242", "02/24");
        paymentMethodPagerAdapter.addBankAccount("Bank of America", "4242 4242 4242 4242", "6161616161");

        paymentMethodPagerAdapter.notifyDataSetChanged();

    }

    /**
     * Hides the scroll button once the visible bottom reaches the end of the list. With a list 800
     * high in a view 500 high, scrollY 300 gives 800 and hides it, while scrollY 100 gives 600 and
     * shows it.
     */
    private void fundsScrollCheck() {
        if (step_3_scroll_content.getScrollY() + step_3_scroll_content.getMeasuredHeight() >= step_3_funds.getMeasuredHeight()) {
            step_3_scroll_button.setVisibility(View.GONE);
        } else {
            step_3_scroll_button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds a fund and its button, and does nothing for a key already present, so each key gets one
     * button. The button's tag is the key that fundsOnClickListener reads.
     */
    private void addFund(String name, int index) {
        final Integer fundKey = Integer.valueOf(index);
        if (funds.containsKey(fundKey)) return;

        funds.put(fundKey, name);

        // Inflated against the list to get its layout params but not attached, then added
        // explicitly.
        final View fundView = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_giving_fund, step_3_funds, false);
        final Button fundButton = fundView.findViewById(R.id.fund_button);
        fundButton.setText(name);
        fundButton.setTag(fundKey);
        fundButton.setOnClickListener(fundsOnClickListener);
        step_3_funds.addView(fundView);
    }

    /**
     * Request and result keys shared with the new-method child fragments; the result carries an
     * int method index.
     */
    public static final String NEW_PAYMENT_METHOD_REQUEST_KEY = "GivingFragment.NEW_PAYMENT_METHOD_REQUEST_KEY";
    public static final String NEW_PAYMENT_METHOD_RESULT = "GivingFragment.NEW_PAYMENT_METHOD_RESULT";
    /**
     * Stores the recurrence, shows its label in the fund sheet header, resets the payment sheet to
     * its first card and sub-panel, then opens the fund step.
     */
    private void setRecurring(RECURRING recurringType) {
        this.recurringType = recurringType;
        step_3_recurring_type.setText(recurringType.label);
        step_4_cards.setCurrentItem(0);
        step4_animationsUtils.animateToStep(0);
        goStep(STEP_FUND);

    }

    /**
     * Copies the typed amount into the recurrence sheet header and opens that step.
     */
    private void setAmount() {
        step_2_amount.setText(amountString);
        goStep(STEP_RECURRING);
    }

    /**
     * Receives the tag from a fund button. It shows the fund's name in the payment sheet header
     * and refreshes the give button's label before opening the payment step.
     */
    private void setFund(Integer fund) {
        this.fund = fund;
        step_4_fund.setText(funds.get(fund));
        setPaymentMethodButton();
        goStep(STEP_PAYMENT_METHOD);
    }

    /**
     * Fills the confirmation sheet for the method at this index and opens it. The index must be
     * valid for the adapter's list, the card or account number must have at least four characters,
     * and recurringType must already be set.
     */
    private void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
        final PaymentMethod method = paymentMethodPagerAdapter.getPaymentMethods().get(paymentMethod);
        String account;
        if (method.isCreditCard) {
            // Both kinds of method show only the last four characters of their number.
            account = getString(R.string.giving_confirm_header_details, method.cardNumber.substring(method.cardNumber.length() - 4));
        } else {
            account = getString(R.string.giving_confirm_header_details, method.accountNumber.substring(method.accountNumber.length() - 4));
        }
        step_5_payment_method.setText(account);
        step_5_title.setText(getString(R.string.giving_confirm_title, amountString));
        // The message combines the amount, the value of getChurch().getName(), the recurrence
        // label, the method kind and the account detail, and is rendered from HTML.
        step_5_message.setText(Html.fromHtml(getString(R.string.giving_confirm_message, amountString, getChurch().getName(), recurringType.label, getString(method.isCreditCard ? R.string.giving_confirm_message_credit_card :  R.string.giving_confirm_message_bank_acount), account)));

        goStep(STEP_CONFIRM);
    }

    /**
     * The last pager page shows the next label; any other page shows a give label with the current
     * amount.
     */
    private void setPaymentMethodButton() {
        final int currentItem = step_4_cards.getCurrentItem();
        if (currentItem == step_4_cards.getAdapter().getItemCount()-1) {
            step_4_ok.setText(getString(R.string.giving_button_next));
        } else {
            step_4_ok.setText(Html.escapeHtml(getString(R.string.giving_method_give_button_give_amount, amountString)));
        }
    }

}
