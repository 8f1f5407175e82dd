/*
 * Area that shows a web page in a PageViewFragment. The page URL comes from the "url" attribute of
 * the area XML, or from setFakeAreaData for areas built in code. getArguments adds that URL under
 * two browser keys, and getFragment passes those arguments on. So the URL must be set before a
 * fragment is made, or the fragment gets a null URL.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.vallenor.library.fragment.PageViewFragment;
import com.vallenor.library.model.Church;

import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;

public class PageViewArea extends AbstractArea implements AbstractArea.FragmentProviderArea<PageViewFragment> {

	private String linkUrl;

	public static final String AREA_TYPE = "pageview";

	public PageViewArea(Church church, String id) {
		super(church, "pageview", id);
	}

	@NonNull
	@Override
	public Bundle getArguments() {
		// Both keys get the same URL, so a reader of either key sees the same page.
		Bundle ret = super.getArguments();
		ret.putString("com.vallenor.library.WebBrowserActivity.XTRA_URL", linkUrl);
		ret.putString("com.vallenor.library.fragment.WebBrowserFragment.ARG_URL", linkUrl);
		return ret;
	}

	@Nullable
	@Override
	public PageViewFragment getFragment() {
		PageViewFragment fragment = new PageViewFragment();
		fragment.setArguments(getArguments());
		return fragment;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	@Override
	public void initFromXML(@NonNull Element element) {
		super.initFromXML(element);
		linkUrl = element.getAttribute("url");
	}

	public void setFakeAreaData(String fakePageViewURL) {
		linkUrl = fakePageViewURL;

	}
}
