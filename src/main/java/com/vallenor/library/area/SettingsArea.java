/*
 * A generic settings-like area whose type the caller chooses; the constants name the types it is
 * used for, from about and settings to contact and share links. getFragment always builds a plain
 * SettingsFragment and casts it to F. The area reports "show-settings" as an id alias and is kept
 * out of the more menu. initFromXML adds nothing to the base parsing.
 */
package com.vallenor.library.area;

import com.vallenor.library.fragment.SettingsFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;

import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;

public class SettingsArea<F extends SettingsFragment> extends AbstractArea implements AbstractArea.FragmentProviderArea<F> {

	public static final String AREA_ABOUT_TYPE = "about";
	public static final String AREA_SETTINGS_TYPE = "settings";
	private static final String AREA_SHOW_SETTINGS_ID = "show-settings";
	public static final String CONTACT_SUPPORT_AREA_TYPE = "ContactSupport";
	public static final String EMAIL_US_AREA_TYPE = "EmailUs";
	public static final String VISIT_WEBSITE_AREA_TYPE = "VisitWebsite";
	public static final String VISIT_FACEBOOK_AREA_TYPE = "VisitFacebook";
	public static final String VISIT_TWITTER_AREA_TYPE = "VisitTwitter";
	public static final String RATE_AREA_TYPE = "Rate";
	public static final String CALL_US_AREA_TYPE = "CallUs";
	public static final String VISIT_ABOUT_CHURCHLINK_AREA_NAME = "VisitChurchLinkWebsite";

	private static final String[] idAlias = new String[]{AREA_SHOW_SETTINGS_ID};
	public static final Icon contactSupportIcon = new Icon(Icon.TYPE.FONTAWESOME_FONT, 0xF0E0);

	public SettingsArea(Church church, String areaType, String id) {
		super(church, areaType, id);
	}

	@Nullable
	@Override
	public F getFragment() {
		// Because of erasure the cast is unchecked, so the object is a plain SettingsFragment
		// whatever F is. Code that holds it in a variable of a narrower F type gets a
		// ClassCastException at that point.
		SettingsFragment result = new SettingsFragment();
		result.setArguments(getArguments());
		//noinspection unchecked
		return (F) result;
	}

	@Override
	public String[] getIdAlias() {
		return idAlias;
	}

	@Override
	public void initFromXML(Element element) {
		super.initFromXML(element);

	}

	@Override
	public boolean isShowInMoreMenu() {
		return false;
	}

}
