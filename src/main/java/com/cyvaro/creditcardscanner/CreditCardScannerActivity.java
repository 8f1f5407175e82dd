package com.cyvaro.creditcardscanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.vallenor.library.R;
import com.vallenor.library.util.CreditCardNumberValidation;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a card's number and expiry date through the camera and returns them as the extras
 * {@link #RESULT_CREDIT_CARD_NUMBER} ("4242 4242 4242 4242") and {@link #RESULT_CREDIT_CARD_EXP_DATE}
 * ("MM/YY") with RESULT_OK. The text read is drawn over the card window as it is found. A number
 * is taken once it has been read the same in {@link #FRAMES_TO_CONFIRM} frames and passes the
 * issuer and Luhn checks; the scan ends when the date is confirmed too, or when the number has
 * stayed alone for {@link #FRAMES_WITHOUT_DATE} more frames (the extra for the date is then left
 * out). Closing the screen returns RESULT_CANCELED. No card data is kept or sent anywhere.
 */
public class CreditCardScannerActivity extends AppCompatActivity implements CardTextSource.Listener {

    public static final String RESULT_CREDIT_CARD_NUMBER = "CreditCardScannerActivity.RESULT_CREDIT_CARD_NUMBER";
    public static final String RESULT_CREDIT_CARD_EXP_DATE = "CreditCardScannerActivity.RESULT_CREDIT_CARD_EXP_DATE";

    static final int FRAMES_TO_CONFIRM = 3;
    static final int FRAMES_WITHOUT_DATE = 30;

    /**
     * 13 to 19 digits, in groups separated by single spaces or not at all.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("(?:\\d[ ]?){12,18}\\d");
    /**
     * MM/YY, also read with spaces around the slash or with a four-digit year.
     */
    private static final Pattern DATE_PATTERN = Pattern.compile("(?<!\\d)(0[1-9]|1[0-2])\\s*/\\s*(?:20)?(\\d{2})(?!\\d)");

    /**
     * Creates the camera text source; the plain stand-in by default.
     */
    public interface CardTextSourceFactory {
        CardTextSource create(Activity activity);
    }

    public static CardTextSourceFactory cardTextSourceFactory = activity -> new NoCameraCardTextSource();

    private CardTextSource source;
    private CardOverlayView overlayView;
    private TextView messageView;

    private String candidateNumber;
    private int numberFrames;
    private String candidateDate;
    private int dateFrames;
    private String confirmedNumber;
    private String confirmedDate;
    private int framesSinceNumber;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card_scanner);

        overlayView = findViewById(R.id.credit_card_scanner_overlay);
        messageView = findViewById(R.id.credit_card_scanner_message);
        findViewById(R.id.credit_card_scanner_close).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        messageView.setText(R.string.credit_card_scanner_hint);
        source = cardTextSourceFactory.create(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        source.start(this);
    }

    @Override
    protected void onPause() {
        source.stop();
        super.onPause();
    }

    @Override
    public void onUnavailable(String reason) {
        messageView.setText(getString(R.string.credit_card_scanner_unavailable, reason));
        messageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFrame(List<CardTextSource.TextLine> lines) {
        if (isFinishing()) {
            return;
        }
        String frameNumber = null;
        String frameDate = null;
        final List<CardOverlayView.RecognizedText> recognized = new ArrayList<>();

        for (CardTextSource.TextLine line : lines) {
            if (line == null || line.text == null) {
                continue;
            }
            if (frameNumber == null) {
                final String number = findNumber(line.text);
                if (number != null) {
                    frameNumber = number;
                    if (line.corners != null && line.corners.length == 4) {
                        recognized.add(new CardOverlayView.RecognizedText(number, line.corners, CardOverlayView.TEXT_TYPE.CC_NUMBER));
                    }
                    continue;
                }
            }
            if (frameDate == null) {
                final String date = findDate(line.text);
                if (date != null) {
                    frameDate = date;
                    if (line.corners != null && line.corners.length == 4) {
                        recognized.add(new CardOverlayView.RecognizedText(date, line.corners, CardOverlayView.TEXT_TYPE.EXP_DATE));
                    }
                }
            }
        }
        overlayView.addText(recognized);

        if (confirmedNumber == null && frameNumber != null) {
            if (frameNumber.equals(candidateNumber)) {
                numberFrames++;
            } else {
                candidateNumber = frameNumber;
                numberFrames = 1;
            }
            if (numberFrames >= FRAMES_TO_CONFIRM) {
                confirmedNumber = candidateNumber;
            }
        }
        if (confirmedDate == null && frameDate != null) {
            if (frameDate.equals(candidateDate)) {
                dateFrames++;
            } else {
                candidateDate = frameDate;
                dateFrames = 1;
            }
            if (dateFrames >= FRAMES_TO_CONFIRM) {
                confirmedDate = candidateDate;
            }
        }

        if (confirmedNumber != null) {
            framesSinceNumber++;
            if (confirmedDate != null || framesSinceNumber > FRAMES_WITHOUT_DATE) {
                returnResult();
            }
        }
    }

    private void returnResult() {
        final Intent data = new Intent();
        data.putExtra(RESULT_CREDIT_CARD_NUMBER, confirmedNumber);
        if (confirmedDate != null) {
            data.putExtra(RESULT_CREDIT_CARD_EXP_DATE, confirmedDate);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The card number in a line of text, grouped by fours ("4242 4242 4242 4242"), or null when
     * the line holds no number that passes the card checks.
     */
    static String findNumber(String text) {
        final Matcher matcher = NUMBER_PATTERN.matcher(text);
        while (matcher.find()) {
            final String digits = matcher.group().replace(" ", "");
            if (CreditCardNumberValidation.validateCreditCardNumber(digits)) {
                final StringBuilder grouped = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i > 0 && i % 4 == 0) {
                        grouped.append(' ');
                    }
                    grouped.append(digits.charAt(i));
                }
                return grouped.toString();
            }
        }
        return null;
    }

    /**
     * The expiry date in a line of text as "MM/YY", or null when there is none that has not
     * passed yet.
     */
    static String findDate(String text) {
        final Matcher matcher = DATE_PATTERN.matcher(text);
        while (matcher.find()) {
            final String date = matcher.group(1) + "/" + matcher.group(2);
            if (CreditCardNumberValidation.validateCreditCardDate(date)) {
                return date;
            }
        }
        return null;
    }
}
