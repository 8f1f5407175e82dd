/*
 * Describes a third-party app that links can be handed to. parseJSON builds one from a church's
 * config, and isValidUrl and normalizeUrl match a link against the app's scheme and any extra
 * accepted prefixes. openApp either launches the app on the rewritten URL or, when its package is
 * not installed, shows a dialog offering the store page. Button titles and the failure message
 * start from string resources in the constructor, and per-app or church values can replace them.
 */
package com.vallenor.library.externalapps;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;
import com.vallenor.library.util.Utils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExternalApp {

	protected final String id;
	protected final String name;

	/**
	 * Extra link prefixes that count as this app's URLs; null when the config has none or an empty
	 * array. normalizeUrl swaps a matched prefix for scheme.
	 */
	protected String[] acceptedURLs;
	protected String appPackage;
	protected String scheme;
	protected String closeButtonTitle;
	protected String downloadButtonTitle;
	/**
	 * Kept as a format string with %%storename%% and %%appname%% already turned into %1$s and %2$s
	 * by setFailureInstructionsMessage.
	 */
	protected String failureInstructionsMessage;

	protected final LibApplication application;

	private static final String TAG = ExternalApp.class.getSimpleName();

	public ExternalApp(String id, String name) {
		this.application = LibApplication.getInstance();
		this.id = id;
		this.name = name;

		this.closeButtonTitle = application.getString(R.string.cancel);
		this.downloadButtonTitle = application.getString(R.string.external_apps_download_button_default_title);
		setFailureInstructionsMessage(application.getString(R.string.external_apps_failure_instructions_default));
	}

	/**
	 * Returns null when id, appName, appScheme or androidAppPackage is missing (getString throws
	 * and the catch logs it), or when the package is blank; e.g. "androidAppPackage": " " gives
	 * null.
	 */
	public static ExternalApp parseJSON(Church church, JSONObject json) {
		try {
			String id = json.getString("id");
			String name = json.getString("appName");
			String scheme = json.getString("appScheme");
			String pkg = json.getString("androidAppPackage");

			if (StringUtils.isNotBlank(pkg)) {
				ExternalApp app = new ExternalApp(id, name);

				// optString falls back to the church default when the key is absent; if that
				// default is null, the resource value set by the constructor stays.
				String closeBtnTitle = json.optString("closeBtnTitle", church.getDefaultCloseBtnTitle());
				String downloadBtnTitle = json.optString("downloadBtnTitle", church.getDefaultDownloadBtnTitle());
				String failureInstMsg = json.optString("failureInstructionsMessage", church.getDefaultFailureInstructionsMessage());

				JSONArray acceptedURLs = json.optJSONArray("acceptedURLs");

				app.scheme = scheme;
				app.appPackage = pkg;

				if (closeBtnTitle != null) {
					app.closeButtonTitle = closeBtnTitle;
				}

				if (downloadBtnTitle != null) {
					app.downloadButtonTitle = downloadBtnTitle;
				}

				if (failureInstMsg != null) {
					app.setFailureInstructionsMessage(failureInstMsg);
				}

				// An absent or empty array leaves acceptedURLs null, so isValidUrl then checks the
				// scheme alone.
				if (acceptedURLs != null && acceptedURLs.length() > 0) {
					List<String> tmp = new ArrayList<>();
					for (int i = 0; i < acceptedURLs.length(); i++) {
						tmp.add(acceptedURLs.getString(i));
					}
					app.acceptedURLs = tmp.toArray(new String[]{});
				}

				return app;
			}
		} catch (Exception e) {
			Log.w(TAG, e);
		}
		return null;
	}

	public String[] getAcceptedURLs() {
		return acceptedURLs;
	}

	public String getAppPackage() {
		return appPackage;
	}

	public String getCloseButtonTitle() {
		return closeButtonTitle;
	}

	public String getDownloadButtonTitle() {
		return downloadButtonTitle;
	}

	public String getFailureInstructionsMessage() {
		// Fills %1$s with the store name and %2$s with the app name. Any other format specifier or
		// a bare % in the message makes String.format throw.
		return String.format(failureInstructionsMessage, "Play Store", name);
	}

	public String getFailureInstructionsTitle() {
		return application.getString(R.string.external_apps_instructions_title, name);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getScheme() {
		return scheme;
	}

	/**
	 * The scheme is checked before the extra prefixes, and a null url gives false.
	 */
	public boolean isValidUrl(String url) {
		if (url != null) {
			if (url.startsWith(scheme)) {
				return true;
			}

			if (acceptedURLs != null) {
				for (String acceptedUrl : acceptedURLs) {
					if (url.startsWith(acceptedUrl)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	public String normalizeUrl(String url) {
		if (url != null) {
			if (url.startsWith(scheme)) {
				return url;
			}

			if (acceptedURLs != null) {
				for (String acceptedUrl : acceptedURLs) {
					if (url.startsWith(acceptedUrl)) {
                        return scheme + url.substring(acceptedUrl.length());
					}
				}
			}
		}
		return null;
	}

	/**
	 * Passes the bare scheme, which normalizeUrl returns unchanged.
	 */
	public void openApp(LibAbstractActivity activity) {
		openApp(activity, getScheme());
	}

	public void openApp(LibAbstractActivity activity, String url) {
		String normalizedUrl = normalizeUrl(url);

		// Installation is judged by package name, not by whether anything handles the URL; the
		// new-task flag starts the app in its own task.
		if (Utils.isAppInstalled(activity, getAppPackage())) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(normalizedUrl));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} else {
			// The download button opens the store listing for appPackage through the application
			// context, and the close button only dismisses the dialog.
			activity.showDialog(new MaterialAlertDialogBuilder(activity)
					.setTitle(getFailureInstructionsTitle())
					.setMessage(getFailureInstructionsMessage())
					.setPositiveButton(getDownloadButtonTitle(), (dialog, which) -> DeviceUtil.openStore(application, getAppPackage()))
					.setNegativeButton(getCloseButtonTitle(), null));
		}
	}

	/**
	 * E.g. "Get %%appname%% from %%storename%%" is stored as "Get %2$s from %1$s".
	 */
	public void setFailureInstructionsMessage(String failureInstructionsMessage) {
		this.failureInstructionsMessage = failureInstructionsMessage
				.replace("%%storename%%", "%1$s")
				.replace("%%appname%%", "%2$s");
	}
}
