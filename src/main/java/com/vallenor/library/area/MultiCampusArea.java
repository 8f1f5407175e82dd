/*
 * An area without a fragment. Activating it opens the multicampus members dialog for its church
 * and returns true to report the activation as handled, and its type is whatever nodeName the
 * caller passes.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.model.Church;

public class MultiCampusArea extends AbstractArea {

	public static final String AREA_TYPE = "multicampus";

	public MultiCampusArea(Church church, String nodeName, String id) {
		super(church, nodeName, id);
	}

	@Override
	public boolean activate(ChurchActivity activity, Bundle extras) {
		getApplication().getMulticampusUtils().openMembersDialog(activity, getChurch(), true);
		return true;
	}
}
