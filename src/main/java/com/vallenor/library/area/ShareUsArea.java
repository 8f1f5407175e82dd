/*
 * An area that opens a share flow for the app when activated, instead of showing a fragment.
 * getInstance builds one whose id equals its type, with a localized title and the SHARE_ICON_ID
 * font icon. activate always returns true, and the area is kept out of the more menu.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.ShareHelper;

public class ShareUsArea extends AbstractArea {
	private static final String TAG = "ShareUsArea";

	private static final boolean DEBUG = false;

	public static final String AREA_TYPE = "share";

	public static final int SHARE_ICON_ID = 0xF064;

	public ShareUsArea(Church church, String id) {
		super(church, AREA_TYPE, id);
	}

	public static ShareUsArea getInstance(Church church) {
		ShareUsArea ret = new ShareUsArea(church, AREA_TYPE);
		LibApplication libApp = LibApplication.getInstance();
		String title = libApp.getString(R.string.menu_share_this_app);
		ret.setTitle(title);
		ret.setFAIcon(ShareUsArea.SHARE_ICON_ID);
		return ret;
	}

	@Override
	public boolean activate(ChurchActivity activity, Bundle extras) {
		openShareDialog(activity);
		return true;
	}

	@Override
	public boolean isShowInMoreMenu() {

		return false;
	}

	/**
	 * The subject comes from a string resource, and the share text and download link come from the
	 * application for the activity's church. ShareHelper gets the same text in three places.
	 */
	private void openShareDialog(LibAbstractActivity activity) {
		String text;
		String subject;

		subject = activity.getString(R.string.text_share_us_subject);
		String appLink = getApplication().getAppDownloadLink(activity.getChurch());

		text = getApplication().getAppShareText(activity.getChurch());
		new ShareHelper(activity, R.string.menu_share_this_app, subject,
				text, text, text, appLink).share();
	}
}
