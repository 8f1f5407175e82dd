/*
 * Area for the notification settings screen. getFragment makes a new NotificationSettingsFragment
 * on each call and hands it the area's arguments. The constant type string serves as both its type
 * and its id, and the area is kept out of the more menu.
 */
package com.vallenor.library.area;

import com.vallenor.library.fragment.NotificationSettingsFragment;
import com.vallenor.library.model.Church;

import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;

public class NotificationsSettingsArea extends AbstractArea implements AbstractArea.FragmentProviderArea<NotificationSettingsFragment> {

	public static final String AREA_NOTIFICATIONS_SETTINGS_TYPE = "notification-settings";

	public NotificationsSettingsArea(Church church) {
		super(church, AREA_NOTIFICATIONS_SETTINGS_TYPE, AREA_NOTIFICATIONS_SETTINGS_TYPE);
	}

	@Nullable
	@Override
	public NotificationSettingsFragment getFragment() {
		NotificationSettingsFragment result = new NotificationSettingsFragment();
		result.setArguments(getArguments());
		return result;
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
