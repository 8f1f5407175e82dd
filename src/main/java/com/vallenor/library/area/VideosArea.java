/*
 * Defines the video feed area. It builds Video entries from feed XML elements and adds an author
 * name to each entry after the base parsing. The area answers to its own "video" type and to
 * "video-detail" through getTypeAlias. Its list fragment and a per-item detail fragment are both
 * created from Bundle arguments.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.fragment.videos.VideoDetailFragment;
import com.vallenor.library.fragment.videos.VideosFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.RecentEntry;
import com.vallenor.library.model.Video;
import com.vallenor.library.util.XMLUtils;

import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VideosArea extends AbstractStylableFeedArea<Video, VideosFragment>
		implements AbstractFeedArea.ItemDetailFragmentProvider<VideoDetailFragment> {

	private static final String TAG = "VideosArea";

	private static final boolean DEBUG = false;

	public static final String AREA_TYPE = "video";

	public static final String VIDEO_DETAIL_AREA_TYPE = "video-detail";

	/**
	 * Lets the "video-detail" type resolve to this area as well as AREA_TYPE.
	 */
	private static final String[] alias =  {
        VIDEO_DETAIL_AREA_TYPE
	};

	/**
	 * @param church
	 * @param areaTitle The initial title of this area.
	 */
	public VideosArea(Church church, String areaTitle) {
		// The default feed URL comes from a string resource formatted with the church id.
		super(church, AREA_TYPE, areaTitle, LibApplication.getInstance().getString(R.string.default_church_videos_url, church.getId()));
	}

	@Override
	protected Video buildEntryFromXML(Church church, Element element) {
		// Returns an empty Video for the church. Its fields are filled later by parseEntryDetails.
		return new Video(church);
	}

	@Override
	protected RecentEntry parseEntryDetails(RecentEntry recentEntry, Church church, Element element, String prefixTag, boolean lightParsing) {
		RecentEntry entry = super.parseEntryDetails(recentEntry, church, element, prefixTag, lightParsing);
		// If the base parsing yields null, the null is returned without reading authors.
		if (entry != null) {
			Video video = (Video) entry;
			NodeList children = element.getChildNodes();
			// Only direct children of the entry element are scanned, so an author element nested
			// deeper is not read.
			for (int i = 0; i < children.getLength(); i++) {
				Node node = children.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element child = (Element) node;
					String tagName = child.getTagName();
					switch (tagName) {
						case "author":
							// getElementsByTagName searches every descendant of the author
							// element, and only the first name found is used. An author without
							// any name leaves the video's author unset.
							NodeList items = child.getElementsByTagName("name");
							if (items.getLength() > 0) {
								String mediaAuthor = items.item(0).getTextContent();
								mediaAuthor = XMLUtils.getFromXML(mediaAuthor);
								video.setAuthor(mediaAuthor);
							}
							break;
					}
				}
			}
		}

		return entry;
	}

	@Override
	public String[] getTypeAlias() {
		return alias;
	}

	@Override
	@Nullable
	public VideosFragment getFragment() {
		return VideosFragment.newInstance(getArguments());
	}

	@Override
	public FragmentProviderArea<VideoDetailFragment> getItemDetailFragmentProvider(Bundle arguments) {
		// The provider captures the given arguments and builds a new VideoDetailFragment each time
		// it is called.
		return () -> VideoDetailFragment.newInstance(arguments);
	}
}
