package com.vallenor.library.externalapps;

import com.vallenor.library.R;
import com.vallenor.library.model.Church;

/**
 * The YouVersion Bible app, opened from Bible areas set to it and from the Bible screen's menu.
 * When the church lists an external app for the same scheme, its settings (package, titles,
 * message, accepted URLs) are used; otherwise the built-in ones, with the church's default button
 * titles and message when it has them.
 */
public class YouVersionBibleApp extends ExternalApp {

    public static final String APP_ID = "youversion";
    public static final String APP_NAME = "YouVersion Bible";
    public static final String APP_SCHEME = "youversion://";
    public static final String APP_PACKAGE = "com.sirma.mobile.bible.android";
    private static final String[] APP_ACCEPTED_URLS = new String[]{"https://www.bible.com/", "https://bible.com/"};

    private static final String TAG = YouVersionBibleApp.class.getSimpleName();

    private YouVersionBibleApp() {
        super(APP_ID, APP_NAME);
        scheme = APP_SCHEME;
        appPackage = APP_PACKAGE;
        acceptedURLs = APP_ACCEPTED_URLS;
        setFailureInstructionsMessage(application.getString(R.string.external_apps_failure_instructions_default));
    }

    /**
     * The app for the given church; a new instance each call.
     */
    public static YouVersionBibleApp getExternalApp(Church church) {
        YouVersionBibleApp app = new YouVersionBibleApp();
        if (church == null) {
            return app;
        }

        if (church.getDefaultCloseBtnTitle() != null) {
            app.closeButtonTitle = church.getDefaultCloseBtnTitle();
        }
        if (church.getDefaultDownloadBtnTitle() != null) {
            app.downloadButtonTitle = church.getDefaultDownloadBtnTitle();
        }
        if (church.getDefaultFailureInstructionsMessage() != null) {
            app.setFailureInstructionsMessage(church.getDefaultFailureInstructionsMessage());
        }

        ExternalApp configured = church.getExternalAppForUrl(APP_SCHEME);
        if (configured != null) {
            app.appPackage = configured.appPackage;
            app.closeButtonTitle = configured.closeButtonTitle;
            app.downloadButtonTitle = configured.downloadButtonTitle;
            if (configured.failureInstructionsMessage != null) {
                app.failureInstructionsMessage = configured.failureInstructionsMessage;
            }
            if (configured.acceptedURLs != null) {
                app.acceptedURLs = configured.acceptedURLs;
            }
        }
        return app;
    }
}
