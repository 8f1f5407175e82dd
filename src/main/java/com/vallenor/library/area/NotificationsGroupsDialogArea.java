/*
 * An area whose activation shows the notification-groups dialog for its church instead of a
 * fragment. The constant type string serves as both its type and its id, and the area is left out
 * of the more menu. initFromXML adds nothing to the base parsing.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.fragment.NotificationsGroupDialog;
import com.vallenor.library.model.Church;

import org.w3c.dom.Element;

public class NotificationsGroupsDialogArea extends AbstractArea {

	public static final String AREA_SHOW_NOTIFICATIONS_GROUPS_DIALOG_TYPE = "show-group-notifications";

	public NotificationsGroupsDialogArea(Church church) {
		super(church, AREA_SHOW_NOTIFICATIONS_GROUPS_DIALOG_TYPE, AREA_SHOW_NOTIFICATIONS_GROUPS_DIALOG_TYPE);
	}

	@Override
	public boolean activate(ChurchActivity activity, Bundle extras) {
		new NotificationsGroupDialog().showDialog(activity, getChurch());
		return true;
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
