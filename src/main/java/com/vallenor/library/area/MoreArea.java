/*
 * Defines the "more" menu area, which shows a MoreFragment built from the area's arguments and
 * reports itself as shown in the more menu. getDefault builds one whose id equals its type, with a
 * localized title and a font icon decoded from ICON_CODE.
 */
package com.vallenor.library.area;

import com.vallenor.library.R;
import com.vallenor.library.fragment.MoreFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;

import org.jetbrains.annotations.Nullable;

public class MoreArea extends AbstractArea implements AbstractArea.FragmentProviderArea<MoreFragment> {

	public static final String AREA_TYPE = "more";

	private static final String ICON_CODE = "fa:f0c9";

	public MoreArea(Church church, String id) {
		super(church, AREA_TYPE, id);
	}

	public static MoreArea getDefault(Church church) {
		MoreArea more = new MoreArea(church, AREA_TYPE);
		more.setTitle(church.getContext().getString(R.string.menu_more));
		more.setIcon(Icon.decode(ICON_CODE));
		return more;
	}

	@Nullable
	@Override
	public MoreFragment getFragment() {
		return MoreFragment.newInstance(getArguments());
	}

	@Override
	public boolean isShowInMoreMenu() {
		return true;
	}
}
