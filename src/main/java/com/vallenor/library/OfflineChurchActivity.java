/*
 * Contact screen for the current church, tinting the header with its theme color and showing its
 * name as the title. Each contact button is hidden, together with its spacer, when the church is
 * missing or the matching value is blank, and the phone button also needs the device to support
 * calls. The Facebook and Twitter handlers pass the church URL and an event name to goUrl.
 */
package com.vallenor.library;

import android.os.Bundle;
import android.view.View;

import com.vallenor.library.model.Church;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;

public class OfflineChurchActivity extends LibAbstractActivity implements LibAbstractActivity.PortraitOnlyActivity {

    private static final String TAG = "OfflineChurchActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
        setupContactButtons();
    }

    /**
     * When the church is null, every contact button is hidden. The website button has no spacer,
     * so only the button itself is hidden.
     */
    protected void setupContactButtons() {
        View twitterButton = findViewById(R.id.twitter_button);
        View facebookButton = findViewById(R.id.facebook_button);
        View phoneButton = findViewById(R.id.phone_button);
        View emailButton = findViewById(R.id.email_button);
        View websiteButton = findViewById(R.id.web_button);

        View twitterSpacer = findViewById(R.id.twitter_spacer);
    	View facebookSpacer = findViewById(R.id.facebook_spacer);
    	View phoneSpacer = findViewById(R.id.phone_spacer);
    	View emailSpacer = findViewById(R.id.email_spacer);

		Church church = app.getCurrentChurch();

		if (church != null) {
	        findViewById(R.id.header).setBackgroundColor(church.getThemeColor());
		    setTitle(church.getName());
		}

	    if ((church == null) || StringUtils.isBlank(church.getTwitterURL())) {
	        twitterButton.setVisibility(View.GONE);
	        twitterSpacer.setVisibility(View.GONE);
	    }

	    if ((church == null) || StringUtils.isBlank(church.getFacebookURL())) {
	        facebookButton.setVisibility(View.GONE);
	        facebookSpacer.setVisibility(View.GONE);
	    }

        // A phone number alone is not enough: the device must also report phone ability, otherwise
        // the button is hidden.
        if (!DeviceUtil.hasPhoneAbility(this.app) || (church == null) || StringUtils.isBlank(church.getPhone())) {
            phoneButton.setVisibility(View.GONE);
            phoneSpacer.setVisibility(View.GONE);
        }

        if ((church == null) || StringUtils.isBlank(church.getEmail())) {
            emailButton.setVisibility(View.GONE);
            emailSpacer.setVisibility(View.GONE);
        }

        if ((church == null) || StringUtils.isBlank(church.getWebsite())) {
            websiteButton.setVisibility(View.GONE);
        }
    }

    public void visitChurchFacebook(View view) {
        goUrl(this.getChurch().getFacebookURL(), "VisitFacebook");
    }

    public void visitChurchTwitter(View view) {
        goUrl(this.getChurch().getTwitterURL(), "VisitTwitter");
    }
}
