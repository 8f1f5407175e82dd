/*
 * Defines the "my-details" area, which stays out of the more menu and more list. When activated,
 * it builds a fresh MyDetailsFragment from the area's arguments and hands it to the activity's
 * user bottom sheet as a USER_PROFILE sheet.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;
import com.vallenor.library.thub.MyDetailsFragment;

import org.w3c.dom.Element;

public class UserDetailsArea extends AbstractArea {

	public static final String AREA_USER_DETAILS_TYPE = "my-details";

	public static final Icon profileIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xf007);

	public UserDetailsArea(Church church) {
		super(church, AREA_USER_DETAILS_TYPE, AREA_USER_DETAILS_TYPE);
		setTitle("My Details");
	}

	@Override
	public boolean activate(ChurchActivity context, Bundle arguments) {
		// Each activation builds a new fragment through getFragment. Opening is delegated entirely
		// to the activity, which receives the USER_PROFILE sheet type and the flags true and
		// false.
		context.openUserBottomSheet(getFragment(), ChurchActivity.BOTTOM_SHEET_TYPE.USER_PROFILE, true, false);
		return false;
	}

	@Override
	public void initFromXML(Element areaElement) {
		super.initFromXML(areaElement);
	}

	@Override
	public boolean isShowInMoreMenu() {
		return false;
	}

	@Override
	public boolean isShowInMoreList() {
		return false;
	}

	/**
	 * Returns a new instance on every call, built from the current area arguments, so two calls
	 * never share one fragment.
	 */
	public MyDetailsFragment getFragment() {
		return MyDetailsFragment.newInstance(getArguments());
	}

}
